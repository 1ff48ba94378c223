/*
 * Hosts the app's hybrid shell: the activity loads the H5 page from API.weburlurl() into a Tencent
 * X5 WebView and registers JSInterface under the name Android. Through it the page can start
 * payments, WeChat login, sharing and mini programs, QR device binding, Bluetooth measurement
 * screens, phone dialing and speech. Native results go back to the page as javascript: URLs, and
 * string arguments pass through toJsStringLiteral. A Baidu locator fills latitude and longitude,
 * which launch intents copy as strings, while login fields live in App.settings. Permission
 * prompts share queXianDialog and return through onRequestPermissionsResult to EasyPermissions
 * callbacks that branch on request-code constants.
 */
package cn.welsaren.health;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.welsaren.health.BuleAll.XueTang.TestMachineActivity;
import cn.welsaren.health.BuleAll.XueYA.TestXueYaBlueToothActivity;
import cn.welsaren.health.Event.FirstEvent;
import cn.welsaren.health.Event.UPAPK_Entry;
import cn.welsaren.health.OKHttpUtils.API;
import cn.welsaren.health.OKHttpUtils.CallBackUtil;
import cn.welsaren.health.OKHttpUtils.OkhttpUtil;
import cn.welsaren.health.bean.OrderPay_Entry;
import cn.welsaren.health.bean.User_Entry;
import cn.welsaren.health.bean.WX_Pay_Entry;
import cn.welsaren.health.util.APKVersionCodeUtils;
import cn.welsaren.health.util.AT_UpApk_Dialog;
import cn.welsaren.health.util.CENTER_Dialog;
import cn.welsaren.health.util.LogE;
import cn.welsaren.health.util.UpdateAPK;
import cn.welsaren.health.util.ViewUtils;
import cn.welsaren.health.util.Y_Toast;
import cn.welsaren.health.yundong.StepGifActivityNew;
import cn.welsaren.health.zhibo.LiveStreamActivity;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alipay.sdk.app.PayTask;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dalvinor.android.GB_DalviNorStatic;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.google.gson.Gson;
import com.google.zxing.client.android.CaptureActivity2;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.CacheManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.evvelor.lpble.Contents;
import com.evvelor.lpble.data.entity.UserEntity;
import com.evvelor.lpble.ui.XinDianAcitvity;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Opens the blood-pressure Bluetooth screen behind a notice dialog. Nothing is shown when
     * GB_NetWorkUtils.checkNetWork() returns false. A second call while the previous dialog is
     * still showing returns early, so repeated taps from the page never stack dialogs.
     */
    public void AbluePressure() {
        GB_DalviNorStatic.welcomeToDalviNor(getPackageName(), this);
        //获取当前网络状态
        if (GB_NetWorkUtils.checkNetWork()) {
            if (alertDialog != null && alertDialog.isShowing()) {
                return;

            }
            // The only button closes the dialog and opens TestXueYaBlueToothActivity; there is no
            // cancel button, so leaving without opening the screen relies on the default back or
            // outside-tap dismissal.
            alertDialog = new AlertDialog.Builder(MainActivity.this)
                    .setTitle("温馨提示")
                    .setMessage("蓝牙链接血压仪需要您开启定位权限并打开定位才能正常链接")
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //关闭dialog
                            dialogInterface.dismiss();
                            // The current coordinates are passed as strings; before the Baidu
                            // locator delivers its first fix both are "0.0".
                            Intent intent = new Intent(MainActivity.this, TestXueYaBlueToothActivity.class);
                            intent.putExtra("latitude", "" + latitude);
                            intent.putExtra("longitude", "" + longitude);
                            startActivity(intent);
                        }
                    })
                    .create();
            alertDialog.show();
        }
    }

    /**
     * Shows a single-choice dialog built from array, with the first item pre-checked, and launches
     * the glucose meter screen as soon as any item is tapped; the dialog is dismissed first so it
     * does not remain when the user returns.
     */
    public void AblueBlood() {
        new AlertDialog.Builder(this).setTitle("测量类型")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(array, 0, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Each index maps to a one-based period code in "shiduan": which 0 gives
                        // "1", 1 gives "2", 2 gives "3". For example, tapping the second entry
                        // sends "2" together with the current coordinates.
                        if (which == 1) {
                            Intent intent = new Intent(MainActivity.this, TestMachineActivity.class);
                            intent.putExtra("latitude", "" + latitude);
                            intent.putExtra("longitude", "" + longitude);
                            intent.putExtra("shiduan", "2");
                            startActivity(intent);
                        }

                        if (which == 2) {
                            Intent intent = new Intent(MainActivity.this, TestMachineActivity.class);
                            intent.putExtra("latitude", "" + latitude);
                            intent.putExtra("longitude", "" + longitude);
                            intent.putExtra("shiduan", "3");
                            startActivity(intent);
                        }
                        if (which == 0) {
                            Intent intent = new Intent(MainActivity.this, TestMachineActivity.class);
                            intent.putExtra("latitude", "" + latitude);
                            intent.putExtra("longitude", "" + longitude);
                            intent.putExtra("shiduan", "1");
                            startActivity(intent);

                        }
                    }

                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss(); ///关闭dialog
            }
        }).show();

    }


    /**
     * Settings-redirect dialog built by TiaoZhuan_Dialog; startScanActivity and API_bind_device
     * dismiss it only after checking it exists, because it stays null until that dialog has been
     * shown once.
     */
    CENTER_Dialog center_dialog;
    /**
     * Notice dialog of the blood-pressure flow, kept in a field so AbluePressure can tell whether
     * one is already on screen.
     */
    AlertDialog alertDialog;

    /**
     * Asks for confirmation, then opens the ECG screen with a UserEntity assembled from the stored
     * login fields plus the page's raw data string. Confirming while no "userid" is stored just
     * closes the dialog, so the screen opens only for a logged-in user.
     */
    public void AheartManage(String data) {

        queXianDialog = new AlertDialog.Builder(MainActivity.this)
                .setMessage("需要定位权限来更精准的获取心电图数据")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        queXianDialog.dismiss();

                    }
                })
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        queXianDialog.dismiss();
                        //无登录信息阻止进入
                        if (App.settings.getString("userid", "").isEmpty()) {
                            return;
                        }
                        Intent intent = new Intent(MainActivity.this, XinDianAcitvity.class);

                        // The stored id must parse as a long, so a non-numeric value makes
                        // parseLong throw here. Gender uses the raw "xd_gender" code saved by
                        // userInit rather than the translated "gender" text, and the last
                        // constructor argument is an empty string.
                        UserEntity userEntity = new UserEntity(Long.parseLong(App.settings.getString("userid", "")),
                                "" + App.settings.getString("name", ""),
                                "" + App.settings.getString("phone", ""),
                                "" + App.settings.getString("xd_gender", ""),
                                "" + App.settings.getString("birthday", ""),
                                "");
                        LogE.LogCs("userEntity  " + userEntity.toString());
                        intent.putExtra("userEntity", userEntity);
                        intent.putExtra("data", data);
                        startActivity(intent);
                    }
                }).create();
        queXianDialog.show();

    }

    /**
     * WeChat API handle created and registered in initData and shared by login, sharing, payment
     * and withdraw; those paths therefore depend on initData having reached this assignment.
     */
    private IWXAPI api;

    /**
     * Request code passed to EasyPermissions when the camera is requested before QR scanning.
     */
    public static final int Int_CAMERA = 200;

    /**
     * The "type" value the activity was launched with, or empty; onPageFinished sends it to the
     * page once through alipushToh5.
     */
    public String types = "";


    /**
     * EventBus subscriber that forwards the event's message to the page's alipushToh5 function.
     * With no thread mode given it runs on the thread that posted the event, and it needs webView,
     * which is set between onCreate and onDestroy.
     */
    @Subscribe
    public void FirstEvent(FirstEvent event) {
        LogE.LogCs("Main FirstEvent" + event.getStrMsg().toString());
        webView.loadUrl("javascript:alipushToh5(" + toJsStringLiteral(event.getStrMsg()) + ")");
    }

    /**
     * Hands a WeChat authorisation code to the page's wxLoginToH5 function; escaping keeps any
     * quote or backslash in the code from ending the JavaScript string early.
     */
    public void wxLoginToH5(String code) {
        LogE.LogCs("javacallJs   wxLoginToH5方法");
        webView.loadUrl("javascript:wxLoginToH5(" + toJsStringLiteral(code) + ")");
    }

    private static String toJsStringLiteral(String value) {
        // String.valueOf turns a null argument into the four letters null, so a missing value
        // reaches the page as the string 'null' instead of failing here.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.' || c == ',' || c == ':' || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * Asks the page to reload its order list with status '0'; login_wx and the payment result
     * paths issue the same call.
     */
    public void javacallJs() {
        LogE.LogCs("javacallJs   方法");
        webView.loadUrl("javascript:genOrderToOrderList('0')");
    }


    /**
     * Records "MainActivity" in Constants.Show_Actovity each time the activity comes to the
     * foreground, so other code can read which screen is current.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Constants.Show_Actovity = "MainActivity";
        Log.d("MainActivity", "onResume: ");
    }


    /**
     * Sets up the screen in a fixed order: the static instance is published first, the layout is
     * inflated before any findViewById, the activity subscribes to EventBus, and only then are the
     * WebView, location client and speech engine initialised.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        webView = findViewById(R.id.activity_web_webView);
        // A native button in the layout starts the same remote-medicine login request that the
        // page reaches through tochunyuDoctor.
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.Api_login();
            }
        });

        ViewUtils.topMaragin(this, webView);
        // initData must run after webView has been found, because it configures and loads it;
        // initBaidu then fills latitude and longitude in the background while the page loads.
        initData();
        initBaidu();
        Speech();
    }


    /**
     * Creates the speech engine and, once the asynchronous init callback reports success, switches
     * it to Chinese. When init fails the language is never set and nothing is shown; the toast
     * appears only when init succeeds but setLanguage returns neither LANG_AVAILABLE nor
     * LANG_COUNTRY_AVAILABLE.
     */
    public void Speech() {
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {
                // 若返回的结果为TextToSpeech.SUCCESS，则表示朗读器初始化成功
                if (status == TextToSpeech.SUCCESS) {
                    // 设置语言
                    int result = textToSpeech.setLanguage(Locale.CHINA);

                    // 语言不可用时提示不支持当前语音库
                    if (result != TextToSpeech.LANG_COUNTRY_AVAILABLE
                            && result != TextToSpeech.LANG_AVAILABLE) {
                        Toast.makeText(MainActivity.this,
                                "TTS暂时不支持这种语音的朗读！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public TextToSpeech textToSpeech;

    /**
     * Receives Baidu location fixes and copies the first usable one into latitude and longitude; a
     * null location, or a call arriving while mLocClient is null, is ignored.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location == null) {
                return;
            }
            if (mLocClient == null) {
                return;
            }
            //Stop the location request from LocationClient when the orientation results are obtained to save power.
            mLocClient.stop();
            // Because the client is stopped just above, only this first fix is stored, and later
            // screens reuse these values until the activity is recreated.
            latitude = location.getLatitude();
            longitude = location.getLongitude();

        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

    private LocationClient mLocClient;


    /**
     * Starts a Baidu LocationClient with GPS on and coordinates in Baidu's bd09ll system, so the
     * stored values are in that system. The 1000 ms scan span would repeat requests every second,
     * but MyLocationListenner stops the client at the first fix.
     */
    public void initBaidu() {

        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(new MyLocationListenner());
        LocationClientOption option = new LocationClientOption();

        //Turn on GPS
        option.setOpenGps(true);

        //Set the coordinate type
        option.setCoorType("bd09ll");

        //Set the interval between location requests
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        //Start locating; the location is delivered to the listener
        mLocClient.start();

    }

    public String type;
    /**
     * Last known position; both stay 0.0 until the first fix arrives and are sent to the
     * measurement screens as strings.
     */
    double latitude = 0.0D;
    double longitude = 0.0D;

    // 用来计算返回键的点击间隔时间
    private long exitTime = 0;
    /**
     * Created on the main thread while the activity is constructed, so its messages run there. The
     * Alipay worker threads post what == 1 with the payV2 result map; the handler logs it and asks
     * the page to refresh its order list whatever the payment outcome was.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {


                LogE.LogAllE(" 支付宝返回结果  " + msg.obj.toString());
                webView.loadUrl("javascript:genOrderToOrderList('0')");

            }


        }

        ;

    };
    public AT_UpApk_Dialog at_upApk_dialog;

    /**
     * Holds the last update-check response; upAPK and up read the version, tips, force flag and
     * download URL from it, so they rely on Api_UPAPK having filled it with a code-100 answer
     * first.
     */
    UPAPK_Entry upapk_entry = new UPAPK_Entry();


    /**
     * Storage plus fine location, checked together by GPD_120 and QX_Read_GPS; both must be held
     * for the locate callbacks to run without a prompt.
     */
    String[] WRITE_GPS = {

            Manifest.permission.WRITE_EXTERNAL_STORAGE,

            Manifest.permission.ACCESS_FINE_LOCATION

    };

    /**
     * Storage only, required before the update download in checkPerm1 and rechecked after the user
     * returns from the settings page.
     */
    String[] WRITE_parames = {

            Manifest.permission.WRITE_EXTERNAL_STORAGE,

    };
    /**
     * Camera only, checked before opening the QR scanner.
     */
    String[] CAMERA_parames = {

            Manifest.permission.CAMERA,
    };


    /**
     * Single dialog slot reused by every permission prompt and by the ECG confirmation; each
     * builder overwrites it, and the button handlers dismiss whatever dialog the field holds at
     * click time.
     */
    AlertDialog queXianDialog;


    /**
     * Registers the WeChat API, then configures and loads the H5 page. When WeChat is not
     * installed it returns before any WebView setup, so the page is not loaded, no bridge is
     * registered and no file chooser is attached.
     */
    private void initData() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "用户未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        setAttribute(webView);
        setClient();
        LogE.LogCs("webview地址  " + API.weburlurl());
        LogE.LogCs("malldata     " + API.malldata());
        LogE.LogCs("getIntent()    " + getIntent().getStringExtra("type"));
        webView.loadUrl(API.weburlurl());

        // A non-null "type" extra selects the longer path: the push channel is initialised, the
        // value is stored in types and sent to the page, a back-key handler is attached, and the
        // push device id is bound when a token is stored.
        if (!(getIntent().getStringExtra("type") == null)) {
            App.getIntance().initCloudChannel(getApplicationContext());
            LogE.LogCs("BBB");
            types = getIntent().getStringExtra("type");
            LogE.LogCs("types     " + types);
            // This call is issued right after loadUrl started the page, so the page may not yet
            // define the function; onPageFinished sends alipushToh5 with the same types value once
            // more, guarded by isok.
            webView.loadUrl("javascript:alipushToh5(" + toJsStringLiteral(types) + ")");
            LogE.LogCs("走了吗");
            // Handles back only on key-down: it steps back through WebView history when possible
            // and otherwise returns false, letting onKeyDown run the double-press exit.
            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {  //表示按返回键
                            // 返回
                            webView.goBack();
                            return true;
                        }
                    }
                    return false;
                }
            });
            Open_Album();

            // An empty token means no login is stored, so the push device id is sent to the server
            // only for a logged-in user.
            if (!App.settings.getString("token", "").equals("")) {
                String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
                LogE.LogE("MainActivity：初始化" + deviceId);
                API_bind_aliyun_device(deviceId);

            }
            // This branch passes the plain string 'android', while onPageFinished calls the same
            // page function with the push device id as its first argument.
            webView.loadUrl("javascript:getDeviceTypeToH5('android')");


        } else {
            LogE.LogCs("AAA");
            Open_Album();

        }
    }

    /**
     * Static reference set in onCreate; Api_login uses it as the Context of its intent.
     */
    public static MainActivity mainActivity;
    public WebView webView;

    /**
     * Methods the page calls as Android.name(...) once setAttribute registers this object. Each
     * receives one string from JavaScript, usually JSON, and hands it to a method of the activity;
     * none returns a value to the page.
     */
    private class JSInterface {

        /**
         * Opens a WeChat merchant-transfer business view for a withdrawal. Only package_info is
         * read from the JSON; merchant id, app id and package are URL-encoded into the query. A
         * missing field, bad JSON or encoding error is caught and dropped without any message.
         */
        @JavascriptInterface
        public void withdraw(String data) {
            LogE.LogCs("withdraw  "+data);

            try {
                JSONObject jsonObject = new JSONObject(data);
                String package_info = jsonObject.getString("package_info");

                WXOpenBusinessView.Req req = new WXOpenBusinessView.Req();
                req.businessType = "requestMerchantTransfer";
                req.query = "mchId="+URLEncoder.encode("YOUR_WX_MCH_ID", "UTF-8")
                        +"&appId="+URLEncoder.encode("YOUR_WX_APP_ID", "UTF-8")
                        +"&package="+URLEncoder.encode(package_info, "UTF-8");

                api.sendReq(req);
            }catch (Exception e){
            }

        }

        /**
         * Payment request in the shape payAll expects, with separate wxpay_string, alipay_string
         * and unionpay_string fields.
         */
        @JavascriptInterface
        public void payOrderAdd(String code) {
            LogE.LogCs("支付返回数据  " + code);
            payAll(code);
        }

        /**
         * Login result JSON; userInit stores the user fields and binds the push device.
         */
        @JavascriptInterface
        public void loginSms(String code) {
            LogE.LogCs("登陆返回数据");
            userInit(code);
        }


        /**
         * Remembers the device type for API_bind_device, then opens the QR scanner once the camera
         * permission is held.
         */
        @JavascriptInterface
        public void bindDevice(String code) {
            LogE.LogCs("设备信息  " + code);
            type = code;
            Photo_QuanXian();
        }

        /**
         * Expects JSON with a phone field, which callPhone puts into the dialer.
         */
        @JavascriptInterface
        public void callService(String code) {
            LogE.LogCs("拨打电话  " + code);
            callPhone(code);
        }

        /**
         * Payment request in the shape OrderpayAll expects: payment_method plus pay_string, an
         * object for WeChat and a string for the other methods.
         */
        @JavascriptInterface
        public void payOrderPay(String code) {
            LogE.LogCs("订单支付  " + code);
            OrderpayAll(code);
        }

        /**
         * Shares a link with a fixed title and description; only shareUrl is read.
         */
        @JavascriptInterface
        public void inviteFromMobile(String code) {
            LogE.LogCs("个人信息分享  " + code);
            WXShare(code);


        }

        /**
         * Shares using title and shareUrl nested under data, with an optional shareType choosing
         * the scene.
         */
        @JavascriptInterface
        public void share(String code) {
            LogE.LogCs("分享 1 " + code);
            WXShare2(code);
        }

        /**
         * Shares with title, shareUrl and desc read from the top level of the JSON.
         */
        @JavascriptInterface
        public void shareApp(String code) {
            LogE.LogCs("分享App  " + code);
            WXShare3(code);
        }


        /**
         * Posts the logout device request, then clears the stored userid and token; other saved
         * profile fields stay in App.settings and the argument is not read.
         */
        @JavascriptInterface
        public void logout(String code) {

            Api_aliyun_device_id();
            App.editor.putString("userid", "");
            App.editor.putString("token", "");
            App.editor.apply();

        }


        @JavascriptInterface
        public void hytSport(String code) {
            LogE.LogCs("跳转运动  " + code);
            Intent intent = new Intent(MainActivity.this, StepGifActivityNew.class);
            startActivity(intent);
        }

        /**
         * Opens the live stream screen, passing the page's string unchanged as zhiBoID.
         */
        @JavascriptInterface
        public void hytZhiBo(String code) {
            LogE.LogCs("跳转直播  " + code);
            Intent intent = new Intent(MainActivity.this, LiveStreamActivity.class).putExtra("zhiBoID", code);
            startActivity(intent);

        }

        /**
         * Deletes the WebView cache files and databases and confirms with a toast; the argument is
         * only logged.
         */
        @JavascriptInterface
        public void clearData(String code) {
            LogE.LogCs("清楚缓存JS交互" + code);
            clearWebView();
        }


        /**
         * Starts the remote-medicine login request; the argument is only logged.
         */
        @JavascriptInterface
        public void tochunyuDoctor(String code) {
            LogE.LogCs("远程医疗JS交互" + code);
            Api_login();
        }

        /**
         * Opens the WeChat mini program carrying the stored userid; the argument is only logged.
         */
        @JavascriptInterface
        public void wxSteps(String code) {
            LogE.LogCs("计步" + code);

            wx_XiaoChengXu();
        }


        /**
         * Runs the locate flow that ends in the page's requestLocateAfter callback, prompting for
         * storage and location first when either is missing.
         */
        @JavascriptInterface
        public void requestLocate(String code) {
            LogE.LogCs("获取定位" + code);

            QX_Read_GPS();

        }
        /**
         * Same as requestLocate but ends in requestLocateAfterFirstAid and uses request code
         * GPD_Baidu_1003.
         */
        @JavascriptInterface
        public void toFirstAid(String code){
            LogE.LogCs("120跳转" + code);

            GPD_120();

        }


        /**
         * 蓝牙心电仪
         */
        @JavascriptInterface
        public void heartManage(String tCode) {

            LogE.LogCs("蓝牙心电仪" + tCode);
            // The page's string is forwarded unchanged and becomes the ECG screen's "data" extra.
            AheartManage(tCode);
        }

        /**
         * 蓝牙血压计
         */
        @JavascriptInterface
        public void bluePressure(String tCode) {
            LogE.LogCs("蓝牙血压计+ +" + tCode);
            AbluePressure();
        }

        /**
         * 蓝牙血糖
         */
        @JavascriptInterface
        public void blueBlood(String tCode) {
            LogE.LogCs("测血糖" + tCode);
            AblueBlood();
        }

        /**
         * 微信登陆
         */
        @JavascriptInterface
        public void wxLogin(String tCode) {
            // Only starts the WeChat authorisation; the returned code reaches the page later
            // through wxLoginToH5.
            LogE.LogCs("微信登陆" + tCode);
            awxLogin();
        }

        /**
         * 跳转应用设置页
         */
        @JavascriptInterface
        public void toHarmonyOS(String tCode) {
            LogE.LogCs("跳转设置" + tCode);
            // Opens this app's system details page, where the user can change its permissions.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }

        /**
         * 跳转商城
         */
        @JavascriptInterface
        public void toShop(String tCode) {
            LogE.LogCs("跳转商城" + tCode);
            // Expects JSON with web_url and opens that address in ShopActivity; input without that
            // key is printed as an exception and nothing opens.
            Intent intent = new Intent(MainActivity.this, ShopActivity.class);
            try {
                JSONObject jsonObject = new JSONObject("" + tCode);
                intent.putExtra("web_url", jsonObject.getString("web_url"));
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * web_url   跳转名医讲控制层
         */
        @JavascriptInterface
        public void LiveBroadcast(String tCode) {
            LogE.LogCs("名医说" + tCode);
            // Behaves exactly like toShop: web_url is opened in ShopActivity.
            Intent intent = new Intent(MainActivity.this, ShopActivity.class);
            try {
                JSONObject jsonObject = new JSONObject("" + tCode);
                intent.putExtra("web_url", jsonObject.getString("web_url"));
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * 语音读出短句
         */
        @JavascriptInterface
        public void voice(String text) {
            LogE.LogCs("语音读 ：" + text);


            // QUEUE_ADD appends to whatever is already being spoken instead of interrupting it;
            // the "" + prefix turns a null argument into the text null.
            textToSpeech.speak("" + text, TextToSpeech.QUEUE_ADD, null);
        }

    }

    /**
     * Checks storage and location together and, when both are held, tells the page through
     * requestLocateAfterFirstAid to continue. Otherwise it explains why and requests them with
     * GPD_Baidu_1003; only a grant is answered, in onPermissionsGranted, while a denial sends the
     * page no callback, unlike QX_Read_GPS.
     */
    public void GPD_120() {
        if (EasyPermissions.hasPermissions(this, WRITE_GPS)) {
            // Have permission, do the thing!
            try {
                LogE.LogCs("已经有权限了");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:requestLocateAfterFirstAid()");
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Cancel only closes the prompt, so the page receives nothing and has to ask again.
            queXianDialog = new AlertDialog.Builder(MainActivity.this)
                    .setMessage("需要定位和存储权限来获取您的定位以便于更精准的急救")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            queXianDialog.dismiss();

                        }
                    })
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            queXianDialog.dismiss();
                            // Request one permission
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    WRITE_GPS,
                                    GPD_Baidu_1003);
                        }
                    }).create();
            queXianDialog.show();
        }
    }


    /**
     * Same refresh as javacallJs: the page reloads its order list with status '0'.
     */
    public void login_wx() {
        LogE.LogCs("javacallJs   方法");
        webView.loadUrl("javascript:genOrderToOrderList('0')");
    }

    /**
     * Sends a WeChat authorisation request with the snsapi_userinfo scope and a fixed state value,
     * which WeChat echoes back with its response.
     */
    public void awxLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "hyt_wx_login";
        api.sendReq(req);
    }

    /**
     * Uses its own IWXAPI created here rather than the shared api field, and launches the mini
     * program named by userName.
     */
    public void wx_XiaoChengXu() {
        LogE.LogCs("跳转微信小程序");
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";
        // The path carries only the stored userid; before login it becomes "?userid=" with an
        // empty value.
        req.path = "?userid=" + App.settings.getString("userid", "");
        req.miniprogramType = 0; //正式版
        LogE.LogCs("req.path  " + req.path);
        LogE.LogCs(" req.miniprogramType  " + req.miniprogramType);
        iwxapi.sendReq(req);
    }

    /**
     * 清除WebView缓存
     */
    private void clearWebView() {
        //清除webview资源缓存
        File cacheFileBaseDir = CacheManager.getCacheFileBaseDir();
        // Deletes each direct child of the X5 cache directory and then the directory itself,
        // before dropping the two WebView databases; onDestroy repeats the same steps without the
        // toast.
        if (cacheFileBaseDir != null && cacheFileBaseDir.exists() && cacheFileBaseDir.isDirectory()) {
            for (File file : cacheFileBaseDir.listFiles()) {
                file.delete();
            }
            cacheFileBaseDir.delete();
        }

        //清理WebView内部缓存数据库
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
        Y_Toast.ToastOne("清除缓存成功");

    }


    /**
     * Shares a web page link where title serves as both title and description and the thumbnail
     * comes from the app logo.
     */
    public void WXShare2(String code) {
        try {
            JSONObject jsonObject = new JSONObject(code);
            JSONObject data = jsonObject.getJSONObject("data");
            String shareUrl = data.getString("shareUrl");
            String title = data.getString("title");
            int shareType;
            try {
                // A missing or non-integer shareType falls back to 0; for example
                // {"data":{"shareUrl":"u","title":"t"}} shares with scene 0. A missing shareUrl or
                // title instead abandons the whole share in the outer catch.
                shareType = data.getInt("shareType");
            }catch (Exception e){
                shareType=0;
                LogE.LogCs(" 解析出错 "+shareType);
            }


            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            LogE.LogCs("" + webpage.webpageUrl);
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = title;
            msg.setThumbImage(ViewUtils.drawableToBitamp(Contents.App_Logo));
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            LogE.LogCs(" scene " + shareType);
            req.message = msg;
            req.scene = shareType;//0是聊天界面 1是朋友圈 2是收藏
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares with a separate title and description read from the top level of the JSON, with the
     * app logo as thumbnail.
     */
    public void WXShare3(String code) {
        try {
            JSONObject jsonObject = new JSONObject(code);
            String title = jsonObject.getString("title");//标题
            String shareUrl = jsonObject.getString("shareUrl");
            String desc = jsonObject.getString("desc");//简介
            int shareType = jsonObject.getInt("shareType");//0是聊天界面 1是朋友圈 2是收藏
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            LogE.LogCs("" + webpage.webpageUrl);
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = desc;
            msg.setThumbImage(ViewUtils.drawableToBitamp(Contents.App_Logo));
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // The scene is fixed at 0 whatever shareType holds; shareType must still be present as
            // an integer, otherwise the share is abandoned and the error logged.
            req.scene = 0;
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            LogE.LogCs("分享报错" + e.toString());
        }
    }

    /**
     * Only shareUrl is read; title and description are constant text, and bad JSON just prints a
     * stack trace.
     */
    public void WXShare(String code) {
        try {
            JSONObject jsonObject = new JSONObject(code);
            String shareUrl = jsonObject.getString("shareUrl");
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            LogE.LogCs("" + webpage.webpageUrl);
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "个人分享";
            msg.description = "这是个什么";
            msg.setThumbImage(ViewUtils.drawableToBitamp(Contents.App_Logo));
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = 0;
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without CALL_PHONE it only requests the permission with code 1 and returns; the number is
     * not kept, so the page has to call again after the grant. With the permission held it opens
     * the dialer prefilled with the number.
     */
    public void callPhone(String code) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            //未开启拨打电话权限
            //申请拨打电话权限,1是标识码
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(code);
                String phone = jsonObject.getString("phone");
                // ACTION_DIAL shows the number in the dialer without placing the call, so the user
                // still confirms it.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Opens the QR scanner with request code 401, whose result onActivityResult passes to
     * API_bind_device, and closes the settings dialog if one exists.
     */
    private void startScanActivity() {
        LogE.LogCs("扫一扫");
        Intent intent = new Intent(this, CaptureActivity2.class);
        intent.putExtra("use_defualt_isbn_activity", true);
        startActivityForResult(intent, 401);
        if (center_dialog != null)
            center_dialog.dismiss();
    }

    /**
     * Parses the page's login JSON with Gson, saves the profile to App.settings and binds the push
     * device id to the account. Every value is stored with "" +, so a missing field is saved as
     * the text null.
     */
    public void userInit(String code) {

        User_Entry user_entry = new User_Entry();

        Gson gson = new Gson();
        user_entry = gson.fromJson(code, User_Entry.class);

        App.editor.putString("userid", "" + user_entry.getUserid());
        App.editor.putString("token", "" + user_entry.getToken());
        App.editor.putString("name", "" + user_entry.getName());
        App.editor.putString("height", "" + user_entry.getHeight());
        App.editor.putString("weight", "" + user_entry.getWeight());
        App.editor.putString("birthday", "" + user_entry.getBirthday());

        // Sex code "1" is stored as 男 and every other value as 女; the raw code is saved separately
        // as xd_gender for the ECG screen. Login JSON without sex leaves getSex() null, and this
        // line then throws.
        if(user_entry.getSex().equals("1")){
            App.editor.putString("gender", "男");
        }else {
            App.editor.putString("gender", "女");
        }
        App.editor.putString("phone", "" + user_entry.getMobile());
        App.editor.putString("xd_gender", "" + user_entry.getSex());
        App.editor.apply();


        // The push device id is bound on every login, after the profile has been written through
        // apply().
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();

        LogE.LogE("MainActivity:用户存储" + deviceId);
        API_bind_aliyun_device(deviceId);


    }

    /**
     * Dispatches a payment by payment_method. WeChat needs the app installed and reads the
     * pay_string object through Gson; Alipay runs payV2 on a worker thread and reports through
     * mHandler; UnionPay needs the wallet installed and gets pay_string as its order argument. An
     * unknown method shows a toast; JSON errors, including a missing payment_method, are only
     * printed.
     */
    public void OrderpayAll(String code) {
        //{payment_method="wxpay","pay_string": {}}
        try {
            JSONObject jsonObject = new JSONObject(code);
            if (jsonObject.getString("payment_method").equals("wxpay")) {

                if (!api.isWXAppInstalled()) {
                    Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                    return;
                } else {

                    OrderPay_Entry orderPay_entry = new OrderPay_Entry();
                    Gson gson = new Gson();
                    // The same JSON is parsed twice: once as a JSONObject to pick the method and
                    // again into OrderPay_Entry for the WeChat fields.
                    orderPay_entry = gson.fromJson(code, OrderPay_Entry.class);
                    final PayReq req = new PayReq();
                    req.appId = "YOUR_WX_APP_ID";
                    req.nonceStr = orderPay_entry.getPay_string().getNoncestr();
                    req.partnerId = orderPay_entry.getPay_string().getPartnerid();
                    req.prepayId = orderPay_entry.getPay_string().getPrepayid();
                    req.packageValue = "Sign=WXPay";
                    // packageValue is the fixed "Sign=WXPay" and the timestamp is converted to a
                    // string; the other fields come straight from pay_string.
                    req.timeStamp = String.valueOf(orderPay_entry.getPay_string().getTimestamp());
                    req.sign = orderPay_entry.getPay_string().getSign();
                    api.sendReq(req);

                }
            } else if (jsonObject.getString("payment_method").equals("alipay")) {

                final String orderInfo = jsonObject.getString("pay_string");   // 订单信息

                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(MainActivity.this);
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };

                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                // The worker posts what == 1 to mHandler, which refreshes the page's order list on
                // the main thread.
                payThread.start();


            } else if (jsonObject.getString("payment_method").equals("unionpay")) {

                if (!UPPayAssistEx.checkWalletInstalled(this)) {
                    Y_Toast.ToastOne("没有安装云闪付");
                    return;

                }
                // The mode argument "00" is passed as given; onActivityResult reads the outcome
                // under request code 10 from the pay_result extra.
                UPPayAssistEx.startPayByJAR(MainActivity.this, PayActivity.class, null, null, jsonObject.getString("pay_string"), "00");

            } else {
                Y_Toast.ToastOne("网络不太通畅");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Offers the same three payment paths as OrderpayAll but parses the whole JSON into
     * WX_Pay_Entry and reads a separate field per method. Nothing here is inside a try block, so
     * malformed JSON or a missing payment_method propagates out of the bridge call.
     */
    public void payAll(String code) {

        WX_Pay_Entry wx_pay_entry = new WX_Pay_Entry();

        Gson gson = new Gson();
        wx_pay_entry = gson.fromJson(code, WX_Pay_Entry.class);
        LogE.LogCs("是什么支付  " + wx_pay_entry.getPayment_method());
        if (wx_pay_entry.getPayment_method().equals("wxpay")) {

            if (!api.isWXAppInstalled()) {
                Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                return;
            } else {

                final PayReq req = new PayReq();
                req.appId = "YOUR_WX_APP_ID";
                req.nonceStr = wx_pay_entry.getWxpay_string().getNoncestr();
                req.partnerId = wx_pay_entry.getWxpay_string().getPartnerid();
                req.prepayId = wx_pay_entry.getWxpay_string().getPrepayid();
                req.packageValue = "Sign=WXPay";
                req.timeStamp = String.valueOf(wx_pay_entry.getWxpay_string().getTimestamp());
                req.sign = wx_pay_entry.getWxpay_string().getSign();
                api.sendReq(req);

            }


        } else if (wx_pay_entry.getPayment_method().equals("alipay")) {

            // alipay_string is the complete order string handed to payV2; the result map reaches
            // mHandler just as in OrderpayAll.
            final String orderInfo = wx_pay_entry.getAlipay_string();   // 订单信息

            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(MainActivity.this);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();


        } else if (wx_pay_entry.getPayment_method().equals("unionpay")) {
            if (!UPPayAssistEx.checkWalletInstalled(this)) {
                Y_Toast.ToastOne("没有安装云闪付");
                return;

            }

            // The wallet check above returns with a toast when UnionPay is missing; otherwise
            // unionpay_string is the order argument and the outcome returns under request code 10.
            UPPayAssistEx.startPayByJAR(MainActivity.this, PayActivity.class, null, null, wx_pay_entry.getUnionpay_string(), "00");

        } else {
            Y_Toast.ToastOne("网络不太通畅");
        }
    }

    /**
     * Request code of the storage-and-location prompt in QX_Read_GPS; both onPermissionsGranted
     * and onPermissionsDenied answer it with requestLocateAfter.
     */
    public static final int CunChu_DingWei = 10002;

    /**
     * Request code of the first-aid location prompt in GPD_120; only a grant leads to
     * requestLocateAfterFirstAid.
     */
    public static final int GPD_Baidu_1003 = 10003;


    /**
     * Tears down the WebView, unsubscribes from EventBus, and then deletes the same cache files
     * and databases as clearWebView without the toast; webView is null from this point on.
     */
    @Override
    protected void onDestroy() {

        Log.d("MainActivity", "onDestroy: ");
        super.onDestroy();
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        EventBus.getDefault().unregister(this);
        File cacheFileBaseDir = CacheManager.getCacheFileBaseDir();
        if (cacheFileBaseDir != null && cacheFileBaseDir.exists() && cacheFileBaseDir.isDirectory()) {
            for (File file : cacheFileBaseDir.listFiles()) {
                file.delete();
            }
            cacheFileBaseDir.delete();
        }

        //清理WebView内部缓存数据库
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
    }


    /**
     * Posts the current version and a fixed type to the update endpoint. A code of 100 with
     * update_flag 1 shows the update dialog, any other code shows the server's msg, and network
     * failures are only logged or ignored.
     */
    public void Api_UPAPK() {
        Map<String, String> params = new HashMap<>();
        params.put("app_version", "" + APKVersionCodeUtils.getVersionInfo(this, 1));
        params.put("type", "welsaren_h3_v2");
        OkhttpUtil.okHttpPost(API.check_update, params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                LogE.LogCs("版本升级  " + response);

                upapk_entry = gson.fromJson(response, UPAPK_Entry.class);
                if (upapk_entry.getCode() == 100) {
                    if (upapk_entry.getData().getUpdate_flag() == 1) {
                        upAPK();
                    }
                } else {
                    Toast.makeText(MainActivity.this, "" + upapk_entry.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void Errordata(String msg) {

                LogE.LogE("请求失败");

            }
        });
    }

    /**
     * Builds the update dialog from upapk_entry. With forceupdate 1 the cancel button is hidden
     * and the dialog cannot be cancelled; otherwise cancel is shown and only outside taps are
     * ignored. The confirm button goes through checkPerm1, so storage is checked before any
     * download.
     */
    public void upAPK() {

        at_upApk_dialog = new AT_UpApk_Dialog(this);

        View view = View.inflate(this, R.layout.at_up_apk, null);

        //发现新版本
        ((TextView) view.findViewById(R.id.at_up_titil)).setText("发现新版本v" + upapk_entry.getData().getVersion());

        ((TextView) view.findViewById(R.id.at_updatecontent)).setText("" + upapk_entry.getData().getUpdate_tips());


        final TextView back = view.findViewById(R.id.at_up_back);

        if (upapk_entry.getData().getForceupdate() == 1) {

            back.setVisibility(View.GONE);
            at_upApk_dialog.setCancelable(false);//点击大小不消失

        } else {

            back.setVisibility(View.VISIBLE);
            at_upApk_dialog.setCanceledOnTouchOutside(false);//点击大小不消失
        }

        view.findViewById(R.id.at_gzh_fz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPerm1();
            }
        });
        //取消
        view.findViewById(R.id.at_up_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                at_upApk_dialog.dismiss();
            }
        });
        at_upApk_dialog.setContentView(view);
        
        at_upApk_dialog.show();


    }


    /**
     * Starts UpdateAPK's download dialog with the stored URL and closes the update dialog;
     * onActivityResult installs UpdateAPK.SAVE_FILE when request code 10001 returns OK.
     */
    public void up() {
        new UpdateAPK(MainActivity.this, "" + upapk_entry.getData().getUpdate_url()).showDownloadDialog();
        at_upApk_dialog.dismiss();
    }

    /**
     * Works like GPD_120 but with request code CunChu_DingWei and callback requestLocateAfter.
     * Because onPermissionsDenied also calls requestLocateAfter for this code, the page hears back
     * after either a grant or a denial from the system prompt.
     */
    public void QX_Read_GPS() {
        if (EasyPermissions.hasPermissions(this, WRITE_GPS)) {
            // Have permission, do the thing!
            try {
                LogE.LogCs("已经有权限了");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:requestLocateAfter()");
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            queXianDialog = new AlertDialog.Builder(MainActivity.this)
                    .setMessage("需要存储权限")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            queXianDialog.dismiss();

                        }
                    })
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            queXianDialog.dismiss();
                            // Request one permission
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    WRITE_GPS,
                                    CunChu_DingWei);
                        }
                    }).create();
            queXianDialog.show();
        }
    }


    /**
     * EasyPermissions re-runs this method once every permission for request code 100 is granted,
     * so accepting the storage prompt leads straight on to the download through up().
     */
    @AfterPermissionGranted(Int_WRITE_EXTERNAL_STORAGE)
    public void checkPerm1() {
        if (EasyPermissions.hasPermissions(this, WRITE_parames)) {
            // Have permission, do the thing!
            try {
                up();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            queXianDialog = new AlertDialog.Builder(MainActivity.this)
                    .setMessage("需要存储权限")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            queXianDialog.dismiss();

                        }
                    })
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            queXianDialog.dismiss();
                            // Request one permission
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    WRITE_parames,
                                    Int_WRITE_EXTERNAL_STORAGE);
                        }
                    }).create();
            queXianDialog.show();
        }
    }


    /**
     * Called by EasyPermissions with the permissions granted for a request. Only CunChu_DingWei
     * and GPD_Baidu_1003 get a follow-up here; the storage request is resumed by the annotation on
     * checkPerm1 instead.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        LogE.LogCs("定位成功 " + requestCode);
        if (requestCode == CunChu_DingWei) {
            webView.loadUrl("javascript:requestLocateAfter()");
        }
        if (requestCode == GPD_Baidu_1003) {
            webView.loadUrl("javascript:requestLocateAfterFirstAid()");
        }

    }


    /**
     * Called with the denied permissions. The plain locate flow still answers the page; if any
     * denied permission is marked never ask again, the page refreshes its order list and a dialog
     * offers the settings page.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        LogE.LogCs("如果失败了" + requestCode);


        if (requestCode == CunChu_DingWei) {
            webView.loadUrl("javascript:requestLocateAfter()");
        }

        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            webView.loadUrl("javascript:genOrderToOrderList('0')");
            TiaoZhuan_Dialog();
        }


    }

    /**
     * Offers to open the app's settings page. Coming back with request code 16061 rechecks storage
     * in onActivityResult and shows this dialog again while storage is still missing.
     */
    public void TiaoZhuan_Dialog() {

        View view = View.inflate(this, R.layout.at_qx_tiaozhuan, null);

        view.findViewById(R.id.at_bay_btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                center_dialog.dismiss();
                // 跳转到应用设置页开启权限
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", App.getIntance().getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 16061);


            }
        });
        view.findViewById(R.id.at_bay_btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                center_dialog.dismiss();
            }
        });
        // The dialog is created after the button listeners are attached; that order works because
        // the listeners read center_dialog only when clicked. setCancelable(false) leaves the two
        // buttons as the only way to close it.
        center_dialog = new CENTER_Dialog(this);

        center_dialog.setContentView(view);
        center_dialog.setCancelable(false);
        center_dialog.show();
    }

    /**
     * Sends the Aliyun push device id to the server; the reply is parsed only for logging and
     * failures are ignored, so nothing on screen depends on it.
     */
    public void API_bind_aliyun_device(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("aliyun_device_id", "" + code);
        LogE.LogE("MainActivity：API_bind_aliyun_device " + code);
        OkhttpUtil.okHttpPost(API.bind_aliyun_device, params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    LogE.LogCs("Json==  " + jsonObject);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Errordata(String msg) {
                LogE.LogE("请求失败");

            }
        });
    }


    /**
     * Binds a scanned device of the current type. The scan text is used as is unless it is JSON
     * with an IMEI field: {"IMEI":"X1"} sends X1, while plain X1 fails to parse and is sent
     * unchanged.
     */
    public void API_bind_device(String code) {
        Map<String, String> params = new HashMap<>();


        try {
            JSONObject jsonObject = new JSONObject(code);
            code = jsonObject.getString("IMEI");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("type", "" + type);
        params.put("serial_number", "" + code);
        OkhttpUtil.okHttpPost(API.bind_device, params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogE.LogE("cjn " + call + "   " + e.toString());


            }

            @Override
            public void onResponse(String response) {

                LogE.LogCs("@@@@@@@@@@@@@222222222222222");
                try {


                    JSONObject jsonObject = new JSONObject(response);
                    // Status 1 counts as success and needs no action; any other status shows the
                    // server's msg and closes the settings dialog if present.
                    if (jsonObject.getInt("status") == 1) {

                    } else {
                        if (center_dialog != null)
                            center_dialog.dismiss();
                        //失败
                        Y_Toast.ToastOne("" + jsonObject.getString("msg"));

                    }
                    // The device-list reload runs after success and failure alike, posted to the
                    // UI thread; a response that is not JSON or lacks status skips it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogE.LogCs("aaaaaaa");
                            webView.loadUrl("javascript:appGetDeviceList()");
                        }
                    });

                } catch (Exception e) {
                    LogE.LogCs("11111111111" + e.toString());
                    e.printStackTrace();

                }
            }

            @Override
            public void Errordata(String msg) {
                LogE.LogE("请求失败");

            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    /**
     * Dispatches on request codes: 401 is the scanner, 10 the UnionPay result, 10001 the APK
     * install, 16061 the return from settings, and 2003 the file chooser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        LogE.LogCs("应用返回" + requestCode + "       " + resultCode);
        if (requestCode == 401) {

            if (resultCode == Activity.RESULT_OK) {
                // CaptureIsbn holds the scanned text; an empty scan or a cancelled scanner binds
                // nothing.
                String scanIsbn = data.getStringExtra("CaptureIsbn");
                if (!TextUtils.isEmpty(scanIsbn)) {
                    LogE.LogCs("解析到的内容为 " + scanIsbn);

                    API_bind_device(scanIsbn);

                }
            }
        }

        // Every pay_result value matching success, fail or cancel, in any letter case, triggers
        // the same order-list refresh.
        if (requestCode == 10) {

            String payResult = data.getExtras().getString("pay_result");
            LogE.LogCs("  str  " + payResult);
            if (payResult.equalsIgnoreCase("success")) {
                webView.loadUrl("javascript:genOrderToOrderList('0')");


            } else if (payResult.equalsIgnoreCase("fail")) {
                webView.loadUrl("javascript:genOrderToOrderList('0')");


            } else if (payResult.equalsIgnoreCase("cancel")) {
                webView.loadUrl("javascript:genOrderToOrderList('0')");

            }

        }
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {

            // Exposes the downloaded APK through the FileProvider authority cn.welsaren.health.img
            // and grants read access to the installer that opens it.
            Uri photoURI = FileProvider.getUriForFile(MainActivity.this, "cn.welsaren.health.img", new File(UpdateAPK.SAVE_FILE));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(photoURI, "application/vnd.android.package-archive");
            startActivity(intent);
        }


        // Returning from settings still without storage brings the settings dialog back.
        if (requestCode == 16061 && !EasyPermissions.hasPermissions(this, WRITE_parames)) {

            TiaoZhuan_Dialog();
        }
        if (requestCode == 2003) {

            Uri result = null;
            // With no pending callback there is nothing to answer, so the result is discarded.
            if (uploadMessage == null && uploadMessageAboveL == null) {
                return;

            }
            // result stays null on cancel or missing data; the single-URI callback then receives
            // null, which ends the page's pending upload.
            if (data != null && resultCode == RESULT_OK) result = data.getData();

            // The array callback from onShowFileChooser takes priority and is answered by
            // onActivityResultAboveL.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }

        }

    }

    /**
     * Pending file-chooser callbacks: the single-URI form comes from the openFileChooser overloads
     * and the array form from onShowFileChooser; each is answered once and then reset to null.
     */
    ValueCallback<Uri> uploadMessage;
    ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * Attaches the chrome client that turns every file-input request from the page into an image
     * picker and grants geolocation to the page.
     */
    public void Open_Album() {
        webView.setWebChromeClient(new WebChromeClient() {

            // These openFileChooser overloads cover the older callback forms; each stores the
            // single-URI callback and opens the same image chooser.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                        String capture) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            // Returning true tells the WebView that this activity will answer filePathCallback,
            // which onActivityResultAboveL does; fileChooserParams are ignored, so every request
            // becomes an image pick.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }

            //获取地理位置权限配置，默认关闭，此处需开启，否则无法获取到具体地点坐标
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                // Grants geolocation to whatever origin asks; the last argument false means the
                // grant is not remembered, so this runs again on the next request.
                callback.invoke(origin, true, false);
            }
        });
    }



    /**
     * Opens a system chooser for openable images with request code 2003.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 2003);

    }

    /**
     * Answers a pending chooser with null and clears it, checking the single-URI callback first.
     */
    private void cancelFilePathCallback() {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        } else if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    /**
     * Builds the URI array for the array-form callback. Multiple selections arrive in ClipData and
     * are copied item by item; a non-null data string then replaces that array with a single URI.
     * A cancelled picker or null data delivers null.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != 2003 || uploadMessageAboveL == null)
            return;

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);

        uploadMessageAboveL = null;
    }



    /**
     * Starts the QR scanner at once when the camera is held; otherwise explains why and asks
     * through EasyPermissions with code Int_CAMERA.
     */
    private void Photo_QuanXian() {
        if (EasyPermissions.hasPermissions(this, CAMERA_parames)) {
            // Have permission, do the thing!
            LogE.LogCs("已经有照相机权限");
            startScanActivity();

        } else {
            queXianDialog = new AlertDialog.Builder(MainActivity.this)
                    .setMessage("需要照相机权限扫码绑定设备完成操作")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            queXianDialog.dismiss();

                        }
                    })
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            queXianDialog.dismiss();
                            // Request one permission
                            EasyPermissions.requestPermissions(MainActivity.this,
                                    "需要照相机权限",
                                    Int_CAMERA,
                                    CAMERA_parames);
                        }
                    }).create();
            queXianDialog.show();
        }
    }

    /**
     * Configures the WebView for the H5 app: JavaScript and DOM storage on, HTTP cache off, no
     * saved passwords or form data, zoom off, a wide viewport fitted to the screen, and
     * geolocation data kept in a private database directory.
     */
    private void setAttribute(WebView webView) {
        WebSettings ws = webView.getSettings();

        ws.setSavePassword(false);
        ws.setSaveFormData(false);                            //禁用保存表单信息
        ws.setJavaScriptEnabled(true);                        //启用js脚本
        ws.setSupportZoom(false);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存
        ws.setDomStorageEnabled(true);//缓存
        // Registers JSInterface under the name Android, so its annotated methods appear as
        // window.Android.* in the page.
        webView.addJavascriptInterface(new JSInterface(), "Android");
        ws.setGeolocationEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setAppCacheEnabled(true);                  //启用应用缓存
    }


    /**
     * Installs the WebView client: links that ViewUtils.openOutsideLinkInBrowser claims are
     * handled outside, others load in place, and every finished page is sent the push device id.
     */
    private void setClient() {
        webView.setWebViewClient(new WebViewClient() {

                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                                         LogE.LogAllE("shouldOverrideUrlLoading+BBB    " + MainActivity.this.webView.getUrl() + "\n   url      " + s);
                                         // A true return means ViewUtils handled the URL, so the
                                         // WebView does not load it.
                                         if (ViewUtils.openOutsideLinkInBrowser(MainActivity.this, s)) {
                                             return true;
                                         }

                                         return super.shouldOverrideUrlLoading(webView, s);
                                     }

                                     @Override
                                     public void onLoadResource(WebView webView, String s) {
                                         super.onLoadResource(webView, s);

                                     }

                                     @Override
                                     public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                                         super.onPageStarted(webView, s, bitmap);

                                     }

                                     @Override
                                     public void onPageFinished(WebView webView, String s) {


                                         LogE.LogCs(" onPageFinished   ");

                                         LogE.LogCs("页面加载结束后的" + PushServiceFactory.getCloudPushService().getDeviceId());


                                         // The push device id is passed as an escaped string; the
                                         // bare Android after it is evaluated by JavaScript and
                                         // names the interface object registered in setAttribute.
                                         // Both calls run on every finished page, including in-app
                                         // navigation.
                                         MainActivity.this.webView.loadUrl("javascript:genOrderToOrderList(" + toJsStringLiteral(PushServiceFactory.getCloudPushService().getDeviceId()) + ",Android" + ")");
                                         MainActivity.this.webView.loadUrl("javascript:getDeviceTypeToH5(" + toJsStringLiteral(PushServiceFactory.getCloudPushService().getDeviceId()) + ",Android" + ")");
                                         // isok limits the alipushToh5 call to the first finished
                                         // page; types is empty unless the launch intent carried a
                                         // type.
                                         if (!isok) {
                                             MainActivity.this.webView.loadUrl("javascript:alipushToh5(" + toJsStringLiteral(types) + ")");

                                             LogE.LogCs("onPageFinished:" + type);
                                             isok = true;
                                         }

                                     }
                                 }
        );

    }



    boolean onerun = false;
    /**
     * Becomes true after the first onPageFinished, so alipushToh5 is not repeated on later pages.
     */
    public boolean isok = false;

    /**
     * Labels of the glucose dialog in index order; AblueBlood maps index n to period code n + 1.
     */
    final String[] array = {"空腹", "餐后两小时", "随机"};

    public static final int Int_WRITE_EXTERNAL_STORAGE = 100;


    /**
     * Back first walks the WebView history, and only with no history left does it reach the
     * double-press exit; other keys keep the default behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {  //表示按返回键
            // 返回
            webView.goBack();
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            exitAfterTwice();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Exits on a second back press within 2000 ms. Example: a press at 10000 ms with exitTime 0
     * shows the toast and sets exitTime to 10000; a press at 11500 ms is 1500 ms later, so the
     * activity finishes and the process ends through System.exit.
     */
    public void exitAfterTwice() {
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(this, "再按一次退出程序);", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();

        } else {
            finish();
            System.exit(0);//完全退出
        }
    }

    /**
     * Posts an empty request to the login endpoint and opens YuanChengYiLiao with the returned
     * data field as url; a response that is not JSON or lacks data is printed and nothing opens.
     */
    public void Api_login() {

        Map<String, String> params = new HashMap<>();

        OkhttpUtil.okHttpPost(API.login, params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {

                LogE.LogCs("去加载另一个web页面  " + response);


                try {
                    JSONObject jsonObject = new JSONObject("" + response);
                    String data = jsonObject.getString("data");

                    Intent intent = new Intent(mainActivity, YuanChengYiLiao.class);
                    intent.putExtra("url", "" + data);
                    startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }


            @Override
            public void Errordata(String msg) {

                LogE.LogE("请求失败");

            }
        });

    }

    /**
     * Posts a single space as aliyun_device_id to the device endpoint during logout; the response
     * is only logged and failures are ignored.
     */
    public void Api_aliyun_device_id() {
        Map<String, String> params = new HashMap<>();

        params.put("aliyun_device_id", " ");
        LogE.LogE("MainActivity：退出登录：" + params.get("aliyun_device_id"));
        OkhttpUtil.okHttpPost(API.aliyun_device_id, params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                LogE.LogCs("退出登录" + response);

            }

            @Override
            public void Errordata(String msg) {

                LogE.LogE("请求失败");

            }
        });
    }

}
