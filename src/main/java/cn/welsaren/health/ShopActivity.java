/*
 * Hosts a Tencent X5 WebView that loads the page named by the intent extra "web_url" and adds
 * JSInterface to it as the JavaScript object "Android", so page scripts can call into native code.
 * Those calls lead to payment, login storage, sharing, phone dialing, QR scanning, device binding,
 * permission requests and the launch of measuring activities. Native code reports back by loading
 * "javascript:..." URLs into the same WebView. State passes between steps through fields: type
 * goes from bindDevice to API_bind_device, upapk_entry from Api_UPAPK to upAPK and up, the
 * file-chooser callbacks go to onActivityResult, and latitude and longitude come from the location
 * listener. The shared preferences App.settings and App.editor also carry state.
 */
package cn.welsaren.health;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;
import android.widget.Toast;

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
import com.evvelor.lpble.ui.MainActivity2;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 商城
 */

public class ShopActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    public static final int Int_WRITE_EXTERNAL_STORAGE = 100;
    /**
     * Request code for the camera request made in Photo_QuanXian.
     */
    public static final int Int_CAMERA = 200;
    /**
     * Request code used by QX_Read_GPS; onPermissionsGranted and onPermissionsDenied both answer
     * it by calling the page's requestLocateAfter().
     */
    public static final int CunChu_DingWei = 10002;
    /**
     * Request code used by GPD_120; only the granted path reacts to it, by calling
     * requestLocateAfterFirstAid().
     */
    public static final int GPD_Baidu_1003 = 10003;
    /**
     * Taken from the layout in onCreate; onDestroy destroys it and sets it to null.
     */
    public WebView webView;
    /**
     * Device type string that the page's bindDevice call stores; API_bind_device sends it as
     * "type" once the scan result comes back.
     */
    public String type;
    /**
     * Sent once to the page's alipushToh5 on the first finished page load; it is not reassigned in
     * this class, so that call passes ''.
     */
    public String types = "";
    boolean onerun = false;
    /**
     * Becomes true on the first onPageFinished, so the alipushToh5 call there runs for one page
     * load only.
     */
    public boolean isok = false;
    /**
     * Set in onCreate to the newest instance; Api_login uses it as the Intent context.
     */
    public static ShopActivity shopActivity;
    /**
     * Built in upAPK and dismissed in up() or by its back button.
     */
    public AT_UpApk_Dialog at_upApk_dialog;
    /**
     * Holds the last parsed check_update response; upAPK and up read getData() from it, so they
     * need a successful response that carries data.
     */
    UPAPK_Entry upapk_entry = new UPAPK_Entry();
    /**
     * The dialog built by TiaoZhuan_Dialog; startScanActivity and API_bind_device dismiss it when
     * it is non-null.
     */
    CENTER_Dialog center_dialog;
    /**
     * Single-Uri callback from the openFileChooser overloads, kept until request 2003 returns; it
     * is then answered once and cleared.
     */
    ValueCallback<Uri> uploadMessage;
    /**
     * Uri[] callback from onShowFileChooser, answered and cleared in onActivityResultAboveL.
     */
    ValueCallback<Uri[]> uploadMessageAboveL;


    /**
     * The order matters: the static instance is set first, EventBus is registered before anything
     * can post, and webView is found before initData configures and loads it; location starts
     * last.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shopActivity = this;
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);//注册 EventBus，在 onDestroy 中注销
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        webView = findViewById(R.id.activity_web_webView);
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layout button skips the web page and starts the same remote-page login flow
                // as the bridge method tochunyuDoctor.
                Api_login();
            }
        });
        ViewUtils.topMaragin(this, webView);
        initData();
        initBaidu();/*百度定位*/
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the shared marker names this screen again after the user
        // returns from another activity.
        Constants.Show_Actovity = "ShopActivity";
    }

    /*百度定位*/
    public void initBaidu() {
        //创建LocationClient对象
        mLocClient = new LocationClient(this);
        // The listener keeps the first non-null fix and stops the client, so latitude and
        // longitude hold that one reading.
        mLocClient.registerLocationListener(new MyLocationListenner());//注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll");// 设置坐标类型
        // Asks for a fix every 1000 ms, but the listener stops the client after the first usable
        // one.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        // Results arrive in MyLocationListenner.onReceiveLocation.
        mLocClient.start();
    }

    /**
     * Null until initBaidu assigns it; the listener checks it before it calls stop().
     */
    private LocationClient mLocClient;// 百度地图

    /**
     * EventBus delivers FirstEvent here between register in onCreate and unregister in onDestroy;
     * the message text is placed inside single quotes, e.g. "abc" becomes
     * javascript:alipushToh5('abc').
     */
    @Subscribe
    public void FirstEvent(FirstEvent event) {//定义处理接收的方法
        LogE.LogCs("Main FirstEvent" + event.getStrMsg().toString());
        webView.loadUrl("javascript:alipushToh5('" + event.getStrMsg() + "')");
    }

    /**
     * Hands an authorization code to the page's wxLoginToH5 as a quoted string argument.
     */
    public void wxLoginToH5(String code) {/*单点登录*/
        LogE.LogCs("javacallJs   方法");
        webView.loadUrl("javascript:wxLoginToH5('" + code + "')");
    }

    /**
     * Tells the page to run genOrderToOrderList with '0'; login_wx sends the same script.
     */
    public void javacallJs() {
        LogE.LogCs("javacallJs   方法");
        webView.loadUrl("javascript:genOrderToOrderList('0')");
    }

    /**
     * Posts to the UI thread before loadUrl; mHandler passes "1", "2" or "3" here after an Alipay
     * result.
     */
    public void shopv2AddOrderAfter(final String type) {
        try {
            ShopActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogE.LogCs("shopv2AddOrderAfter   方法" + type);
                    // type is inserted without quotes, so the page gets a number literal: "1"
                    // gives javascript:shopv2AddOrderAfter(1).
                    webView.loadUrl("javascript:shopv2AddOrderAfter(" + type + ")");
                    LogE.LogCs("javascript:shopv2AddOrderAfter(" + type + ")");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    private void initData() {
        /*微信分享*/
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // The api field is created and registered here, and it must exist before awxLogin, the
        // share methods or the payment methods call sendReq or isWXAppInstalled.
        api.registerApp("YOUR_WECHAT_APP_ID");

        // setAttribute adds the "Android" bridge before the first loadUrl below, so the page can
        // reach it from its first script.
        setAttribute(webView);/*配置 webview 信息*/
        setClient();/*设置 webview 状态*/
        LogE.LogCs("getIntent()1111111    " + getIntent().getStringExtra("web_url"));
        webView.loadUrl(getIntent().getStringExtra("web_url"));

        // Back on key-down steps back through web history and consumes the key; with no history it
        // returns false, and onKeyDown then handles the key.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {// 按下某个键
                    if (keyCode == KeyEvent.KEYCODE_BACK)// 返回键
                        if (webView.canGoBack()) { // 如果有上一个页面
                            webView.goBack();// 返回上一页面
                            return true;
                        }
                }
                return false;
            }
        });
        // Installs the WebChromeClient that handles file choosing and geolocation prompts; without
        // it the page's file inputs would not reach openImageChooserActivity.
        Open_Album();/*webView    打开系统相册*/
        /*alipush*/
        if (!App.settings.getString("token", "").equals("")) {/*是否登录*/
            // Binds the push device id to the account only when a token is already stored;
            // userInit does the same after a login.
            API_bind_aliyun_device(PushServiceFactory.getCloudPushService().getDeviceId());

        }

        // Reports the platform as 'android'; onPageFinished later calls getDeviceTypeToH5 again
        // with the push device id.
        webView.loadUrl("javascript:getDeviceTypeToH5('android')");
    }

    /**
     * Turns off password and form saving, turns on JavaScript, DOM storage, database storage and
     * geolocation, and adds the JS bridge. LOAD_NO_CACHE means pages are fetched from the network
     * even though app cache is also enabled.
     */
    private void setAttribute(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);// 不保存密码
        webSettings.setSaveFormData(false);// 不保存表单数据
        webSettings.setJavaScriptEnabled(true);//启用支持 javascript
        webSettings.setSupportZoom(false);//不支持缩放
        /*缓存*/
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//网页的缓存模式进行设定
        webSettings.setDomStorageEnabled(true);//开启 DOM storage 功能
        /*  Android  （js    调用  Android 方法）*/
        webView.addJavascriptInterface(new JSInterface(), "Android");
        /*支持定位*/
        webSettings.setGeolocationEnabled(true);//启用地理定位
        //设置定位的数据库路径(这里的getDir返回应用下的文件夹)
        webSettings.setDatabaseEnabled(true);//开启数据库形式存储的API接口
        // getDir returns, creating it if needed, the app-private "database" folder, which becomes
        // the geolocation database path.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationDatabasePath(dir);  //设置数据库路径
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        webSettings.setLoadWithOverviewMode(true);//加载html页面完成进行缩放
        webSettings.setAppCacheEnabled(true);//启用或禁用缓存。
    }

    /**
     * Replaces the default WebViewClient; the pass-through overrides only call super.
     */
    private void setClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogE.LogAllE("BBB    " + webView.getUrl() + "\n   url      " + url);
                // When ViewUtils.openOutsideLinkInBrowser returns true the WebView does not load
                // the URL; otherwise default loading goes on.
                if (ViewUtils.openOutsideLinkInBrowser(ShopActivity.this, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
            }

            // Runs after every finished load, so both device-id scripts are sent again on each
            // page navigation.
            @Override
            public void onPageFinished(WebView view, String url) {
                LogE.LogCs(" onPageFinished   ");
                LogE.LogCs("页面加载结束后的" + PushServiceFactory.getCloudPushService().getDeviceId());

                // The second argument, Android, has no quotes, so in the page it names the bridge
                // object added in setAttribute, not a string.
                webView.loadUrl("javascript:genOrderToOrderList('" + PushServiceFactory.getCloudPushService().getDeviceId() + "',Android)");
                webView.loadUrl("javascript:getDeviceTypeToH5('" + PushServiceFactory.getCloudPushService().getDeviceId() + "',Android)");
                // Only the first finished page gets alipushToh5; isok is never reset in this
                // class.
                if (!isok) {
                    isok = true;
                    webView.loadUrl("javascript:alipushToh5('" + types + "')");
                }
            }


        });
    }

    /*退出 */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with web history goes back a page; back with no history on key-down finishes and
        // opens MainActivity; other keys take the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();// 返回上一页面
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            // Opens MainActivity explicitly, so leaving this screen always lands there and not on
            // whatever was below it.
            startActivity(new Intent(ShopActivity.this, MainActivity.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Two back presses within 2000 ms quit: presses at 10000 and 11500 ms differ by 1500, which is
     * not above 2000, so the second one finishes and calls System.exit(0).
     */
    public void exitAfterTwice() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {  //System.currentTimeMillis()无论何时调用，肯定大于2000
            Toast.makeText(this, "再按一次退出程序);", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            //退出程序
            finish();
            System.exit(0);
        }

    }

    /**
     * Time of the last back press that showed the toast; 0 until the first one.
     */
    private long exitTime = 0;
    /**
     * hasPermissions is true only when storage and fine location are both granted.
     */
    String[] WRITE_GPS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,

            Manifest.permission.ACCESS_FINE_LOCATION};
    String[] WRITE_parames = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    String[] CAMERA_parames = {
            Manifest.permission.CAMERA
    };

    /**
     * Already granted: the page's requestLocateAfterFirstAid runs on the UI thread. Otherwise
     * permissions are requested with GPD_Baidu_1003 and the answer comes through
     * onRequestPermissionsResult to onPermissionsGranted.
     */
    public void GPD_120() {

        if (EasyPermissions.hasPermissions(this, WRITE_GPS)) {

            try {
                //已经打开权限
                LogE.LogCs("已经有权限了");
                ShopActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        webView.loadUrl("javascript:requestLocateAfterFirstAid()");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // A plain ActivityCompat request shows no rationale, but its result still reaches
            // EasyPermissions through onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, WRITE_GPS, GPD_Baidu_1003);
        }

    }

    public void login_wx() {
        LogE.LogCs("javacallJs   方法");
        webView.loadUrl("javascript:genOrderToOrderList('0')");
    }

    /**
     * Shared WeChat API handle created in initData; wx_XiaoChengXu makes its own local handle
     * instead.
     */
    private IWXAPI api;


    /**
     * Sends an authorization request with scope snsapi_userinfo and state "hyt_wx_login"; sendReq
     * only hands it to WeChat, and nothing here waits for a reply.
     */
    public void awxLogin() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "hyt_wx_login";
        api.sendReq(req);
    }

    /**
     * Deletes the entries one level inside the X5 cache base directory, then the directory, then
     * two WebView databases; the toast appears whatever those calls returned.
     */
    private void clearWebView() {
        final File cacheDir = CacheManager.getCacheFileBaseDir();
        if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {
            for (File item : cacheDir.listFiles()) {
                item.delete();
            }
            cacheDir.delete();
        }

        // 清除数据库
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
        Y_Toast.ToastOne("清除缓存成功");
    }

    /**
     * Dialog labels; the picked index becomes the "shiduan" extra as index plus one.
     */
    final String[] array = {"空腹", "餐后两小时", "随机"};
    /**
     * Kept so AbluePressure does not open a second dialog while one is showing.
     */
    AlertDialog alertDialog;
    /**
     * Both stay 0 until the first location fix and are sent as strings, e.g. "" + 0.0 gives "0.0".
     */
    double longitude;
    double latitude = 0;

    /**
     * Picking an item closes the dialog and starts TestMachineActivity with the current
     * coordinates; the cancel button only closes it.
     */
    public void AblueBlood() {

        new AlertDialog.Builder(this)
                .setTitle("测量类型")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(array, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Example: the second item gives which 1, so shiduan is "2".
                        if (which == 1) {

                            Intent intent = new Intent(ShopActivity.this, TestMachineActivity.class);
                            intent.putExtra("latitude", latitude + "");
                            intent.putExtra("longitude", longitude + "");
                            intent.putExtra("shiduan", "2");
                            startActivity(intent);
                        }
                        if (which == 2) {
                            Intent intent = new Intent(ShopActivity.this, TestMachineActivity.class);
                            intent.putExtra("latitude", latitude + "");
                            intent.putExtra("longitude", longitude + "");
                            intent.putExtra("shiduan", "3");
                            startActivity(intent);
                        }
                        if (which == 0) {
                            Intent intent = new Intent(ShopActivity.this, TestMachineActivity.class);
                            intent.putExtra("latitude", latitude + "");
                            intent.putExtra("longitude", longitude + "");
                            intent.putExtra("shiduan", "1");
                            startActivity(intent);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public void AbluePressure() {
        // GB_DalviNorStatic.welcomeToDalviNor is always called first; the dialog opens only when
        // GB_NetWorkUtils.checkNetWork returns true, and without a network nothing is shown.
        GB_DalviNorStatic.welcomeToDalviNor(getPackageName(), ShopActivity.this);
        if (GB_NetWorkUtils.checkNetWork()) {
            if (alertDialog != null && alertDialog.isShowing()) {
                return;
            }
            // Tapping the button starts TestXueYaBlueToothActivity with the current coordinates;
            // there is no other button.
            alertDialog = new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("蓝牙链接血压仪需要您开启定位权限并打开定位才能正常链接").setPositiveButton("知道了",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(ShopActivity.this, TestXueYaBlueToothActivity.class);
                            intent.putExtra("latitude", latitude + "");
                            intent.putExtra("longitude", longitude + "");
                            startActivity(intent);
                        }
                    }).create();
            alertDialog.show();
        }
    }

    /**
     * Returns quietly with no stored userid. Otherwise the userid must parse as a long, or
     * parseLong throws NumberFormatException, and the page's raw string goes along as "data".
     */
    public void AheartManage(String data) {
        //无登录信息阻止进入
        if (App.settings.getString("userid", "").isEmpty()) {
            return;
        }
        Intent intent = new Intent(ShopActivity.this, com.evvelor.lpble.ui.MainActivity2.class);
        // The last UserEntity argument is always an empty string, and each stored field is
        // prefixed with "" so the arguments are plain Strings.
        UserEntity userEntity = new UserEntity(Long.parseLong(App.settings.getString("userid", "")),
                "" + App.settings.getString("name", ""),
                "" + App.settings.getString("phone", ""),
                "" + App.settings.getString("gender", ""),
                "" + App.settings.getString("birthday", ""),
                "");
        intent.putExtra("userEntity", userEntity);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    /**
     * Uses a new IWXAPI made with the app id only, not the registered field, to open the mini
     * program with miniprogramType 0.
     */
    public void wx_XiaoChengXu() {/*跳转微信小程序*/
        LogE.LogCs("跳转微信小程序");
        /*调用*/
        IWXAPI api = WXAPIFactory.createWXAPI(ShopActivity.this, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINIPROGRAM_ID";

        // With stored userid "42" the path is "?userid=42"; when logged out it is "?userid=".
        req.path = "?userid=" + App.settings.getString("userid", "");
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        LogE.LogCs("req.path  " + req.path);
        LogE.LogCs(" req.miniprogramType  " + req.miniprogramType);
        api.sendReq(req);

    }

    /**
     * Expects {"data":{"share_link":...,"name":...}}; name serves as both title and description. A
     * missing key or any other exception is caught and printed, and nothing is sent.
     */
    public void WXShare2(String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            String share_link = dataObject.getString("share_link");
            String name = dataObject.getString("name");
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = share_link;//从h5网页端获传递过来的参数
            LogE.LogCs("" + webpage.webpageUrl);
            WXMediaMessage msg = new WXMediaMessage(webpage);//载体WXMediaMessage
            msg.title = name;
            msg.description = name;
            msg.setThumbImage(ViewUtils.drawableToBitamp(Contents.App_Logo));

            //构造一个req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds, as a string, identifies this share request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;// 分享到微信朋友圈： WXSceneTimeline
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads title, shareUrl and desc from the top level of the JSON, and uses the fen_login mipmap
     * as the thumbnail.
     */
    public void WXShare3(String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            String title = jsonObject.getString("title");
            String shareUrl = jsonObject.getString("shareUrl");
            String desc = jsonObject.getString("desc");
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;//从h5网页端获传递过来的参数
            LogE.LogCs("" + webpage.webpageUrl);
            WXMediaMessage msg = new WXMediaMessage(webpage);//载体WXMediaMessage
            msg.title = title;
            msg.description = desc;
            msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.fen_login));
            //构造一个req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;// 分享到微信朋友圈： WXSceneTimeline
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            LogE.LogCs("分享报错" + e.toString());
        }
    }

    /**
     * Only shareUrl is read from the page; title and description are fixed strings.
     */
    public void WXShare(String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            String shareUrl = jsonObject.getString("shareUrl");
            String title = "个人分享";
            String desc = "这是个什么";

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;//从h5网页端获传递过来的参数
            LogE.LogCs("" + webpage.webpageUrl);
            WXMediaMessage msg = new WXMediaMessage(webpage);//载体WXMediaMessage
            msg.title = title;
            msg.description = desc;
            msg.setThumbImage(ViewUtils.drawableToBitamp(Contents.App_Logo));

            //构造一个req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;// 分享到微信朋友圈： WXSceneTimeline
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void callPhone(String cp) {/*电话拨打*/

        // Without CALL_PHONE this call only asks for it with request code 1 and dials nothing, so
        // the page must call again. If the user denies and ticks never-ask, onPermissionsDenied
        // shows the settings dialog.
        if (ContextCompat.checkSelfPermission(ShopActivity.this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            ActivityCompat.requestPermissions(ShopActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);

        } else {//有权限打开拨号界面，由用户确认拨打
            // Expects {"phone":...}; ACTION_DIAL opens the dialer with the number filled in, e.g.
            // "123456" gives tel:123456, and the user still confirms.
            try {
                JSONObject jsonObject = new JSONObject(cp);
                String phone = jsonObject.getString("phone");
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "" + phone);
                intent.setData(data);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*扫码开始......*/
    private void startScanActivity() {
        // Request code 401 is read in onActivityResult, where a non-empty "CaptureIsbn" result
        // leads to API_bind_device.
        LogE.LogCs("扫一扫");

        Intent intent = new Intent(this, CaptureActivity2.class);
        intent.putExtra("use_defualt_isbn_activity", true);

        startActivityForResult(intent, 401);
        if (center_dialog != null) {
            center_dialog.dismiss();
        }
    }

    /**
     * Gson fills User_Entry, and each field is stored as "" + value, so a null getter stores the
     * text "null". A getSex() of null throws before commit, so none of these edits are saved.
     */
    public void userInit(String user) {/*登录返回用户参数 */
        User_Entry user_entry = new User_Entry();
        Gson gson = new Gson();
        user_entry = gson.fromJson(user, User_Entry.class);
        App.editor.putString("userid", "" + user_entry.getUserid());
        App.editor.putString("token", "" + user_entry.getToken());
        App.editor.putString("name", "" + user_entry.getName());
        App.editor.putString("height", "" + user_entry.getHeight());
        App.editor.putString("weight", "" + user_entry.getWeight());
        App.editor.putString("birthday", "" + user_entry.getBirthday());
        // Only "1" maps to 男; any other value, including "", stores 女.
        if (user_entry.getSex().equals("1")) {
            App.editor.putString("gender", "男");
        } else {
            App.editor.putString("gender", "女");
        }

        // The token check below runs after this commit; after "" + token, the stored token is
        // empty only when the JSON token was an empty string.
        App.editor.commit();
        /*alipush*/
        if (!App.settings.getString("token", "").equals("")) {/*是否登录*/
            API_bind_aliyun_device(PushServiceFactory.getCloudPushService().getDeviceId());

        }
    }

    /**
     * Branches on data.status: WECHAT_PAY, then ALIPAY_PAY, then top-level payment_method
     * "unionpay", and otherwise a toast. A missing key throws JSONException, which is caught, and
     * no payment starts.
     */
    public void OrderpayAll(String order) {/*支付订单  新版*/
        try {
            JSONObject jsonObject = new JSONObject(order);
            JSONObject jsonData = jsonObject.getJSONObject("data");
            LogE.LogCs(" jsonData  " + jsonData);
            if (jsonData.getString("status").equals("WECHAT_PAY")) {
                LogE.LogCs("微信支付");

                if (!api.isWXAppInstalled()) {
                    Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();

                    return;
                }
                // WeChat payment fields come from data.result.jsConfig; packageValue is the fixed
                // "Sign=WXPay".
                JSONObject wx_jsonObject = jsonData.getJSONObject("result");
                JSONObject wxpay = wx_jsonObject.getJSONObject("jsConfig");
                LogE.LogCs(" wxpay  " + wxpay);
                PayReq request = new PayReq();
                request.appId = "YOUR_WECHAT_APP_ID";
                request.nonceStr = wxpay.getString("noncestr");
                request.partnerId = wxpay.getString("partnerid");
                request.prepayId = wxpay.getString("prepayid");
                request.packageValue = "Sign=WXPay";
                // The timestamp is read as an int and turned into text, e.g. 123 gives "123".
                request.timeStamp = String.valueOf(wxpay.getInt("timestamp"));
                request.sign = wxpay.getString("sign");

                api.sendReq(request);
            } else if (jsonData.getString("status").equals("ALIPAY_PAY")) {/*支付宝*/
                LogE.LogCs("支付宝支付");
                JSONObject alipay_jsonObject = jsonData.getJSONObject("result");
                // For Alipay, data.result.jsConfig is read as a ready order string and not as an
                // object.
                final String orderInfo = alipay_jsonObject.getString("jsConfig");
                // payV2 blocks until the Alipay flow ends, so it runs on its own thread and sends
                // its result map to mHandler as message 1.
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(ShopActivity.this);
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
            } else if (jsonObject.getString("payment_method").equals("unionpay")) {/*银联支付*/
                if (UPPayAssistEx.checkWalletInstalled(this)) {/*判断是否安装云闪付*/

                    // Passes the top-level pay_string to the UnionPay wallet with mode "00" and
                    // null for the two middle arguments.
                    UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, jsonObject.getString("pay_string"), "00");
                } else {
                    Y_Toast.ToastOne("没有安装云闪付");
                }
            } else {
                Y_Toast.ToastOne("网络不太通畅");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Older payment entry: Gson fills WX_Pay_Entry and payment_method picks wxpay, alipay or
     * unionpay. A null payment_method throws NullPointerException, which is not caught here.
     */
    public void payAll(String order) {/*支付订单*/
        WX_Pay_Entry wx_pay_entry = new WX_Pay_Entry();
        Gson gson = new Gson();
        wx_pay_entry = gson.fromJson(order, WX_Pay_Entry.class);
        LogE.LogCs("是什么支付  " + wx_pay_entry.getPayment_method());
        if (wx_pay_entry.getPayment_method().equals("wxpay")) {
            if (!api.isWXAppInstalled()) {
                Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();

                return;
            }
            PayReq request = new PayReq();
            request.appId = "YOUR_WECHAT_APP_ID";
            request.nonceStr = wx_pay_entry.getWxpay_string().getNoncestr();
            request.partnerId = wx_pay_entry.getWxpay_string().getPartnerid();
            request.prepayId = wx_pay_entry.getWxpay_string().getPrepayid();
            request.packageValue = "Sign=WXPay";
            request.timeStamp = String.valueOf(wx_pay_entry.getWxpay_string().getTimestamp());
            request.sign = wx_pay_entry.getWxpay_string().getSign();
            api.sendReq(request);
        } else if (wx_pay_entry.getPayment_method().equals("alipay")) {    /* // 必须异步调用*/
            final String orderInfo = wx_pay_entry.getAlipay_string();
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(ShopActivity.this);

                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    mHandler.sendMessage(msg);


                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else if (wx_pay_entry.getPayment_method().equals("unionpay")) {/*判断是否安装云闪付*/
            if (UPPayAssistEx.checkWalletInstalled(this)) {

                UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, wx_pay_entry.getUnionpay_string(), "00");
            } else {
                Y_Toast.ToastOne("没有安装云闪付");

            }
        } else {
            Y_Toast.ToastOne("网络不太通畅");
        }
    }

    /*支付回调 */
    private Handler mHandler = new Handler() {
        // The Handler is built while the activity is constructed, on the main thread, so
        // handleMessage runs there; only what == 1, the Alipay result, is handled.
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {

                    LogE.LogAllE(" 支付宝返回结果  " + msg.obj.toString());
                    LogE.LogAllE(" 支付宝返回结果111  " + msg.obj.toString().substring(14, 18));
                    // Takes characters 14 to 17 of the map's text form: if it starts
                    // "{resultStatus=9000", that gives "9000". This substring is outside the try,
                    // so text shorter than 18 characters throws StringIndexOutOfBoundsException.
                    String resultStatus = msg.obj.toString().substring(14, 18);
                    // 判断resultStatus 为9000则代表支付成功
                    try {
                        // "9000" becomes 1, "6001" becomes 2 and any other code becomes 3 in the
                        // page's shopv2AddOrderAfter.
                        if (resultStatus.equals("9000")) {
                            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                            shopv2AddOrderAfter("1");
                        } else if (resultStatus.equals("6001")) {
                            // “6001”代表支付取消
                            shopv2AddOrderAfter("2");
                        } else {
                            shopv2AddOrderAfter("3");
                        }
                    } catch (Exception e) {
                        LogE.LogCs("e   " + e.toString());
                        e.printStackTrace();
                    }
                    break;
                }


                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Stops and destroys the WebView, unregisters EventBus, then clears the X5 cache and
        // WebView databases as clearWebView does, without the toast.
        super.onDestroy();

        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        EventBus.getDefault().unregister(this);//注销 EventBus
        final File cacheDir = CacheManager.getCacheFileBaseDir();
        if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {
            for (File item : cacheDir.listFiles()) {
                item.delete();
            }
            cacheDir.delete();
        }

        // 清除数据库
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
    }

    //应用内升级
    public void Api_UPAPK() {
        // Sends the version from APKVersionCodeUtils.getVersionInfo(this, 1) and a fixed type.
        // Code 100 with update_flag 1 opens upAPK, any other code shows the server msg, and
        // transport failures are only logged.
        HashMap<String, String> param = new HashMap<>();
        param.put("app_version", "" + APKVersionCodeUtils.getVersionInfo(this, 1));
        param.put("type", "welsaren_h3_v2");

        OkhttpUtil.okHttpPost(API.check_update, param, new CallBackUtil.CallBackString() {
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
                    Toast.makeText(ShopActivity.this, "" + upapk_entry.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Errordata(String errString) {
                LogE.LogE("请求失败");
            }
        });
    }

    //等于0的时候是没有更新
    public void upAPK() {
        //添加布局
        at_upApk_dialog = new AT_UpApk_Dialog(this);
        // Needs upapk_entry filled by Api_UPAPK. forceupdate 1 hides the back button and makes the
        // dialog uncancelable; otherwise outside taps are ignored but the back key can still
        // cancel it.
        View view = View.inflate(this, R.layout.at_up_apk, null);

        TextView at_up_titil = view.findViewById(R.id.at_up_titil);
        at_up_titil.setText("发现新版本v" + upapk_entry.getData().getVersion());

        TextView at_updatecontent = view.findViewById(R.id.at_updatecontent);
        at_updatecontent.setText(upapk_entry.getData().getUpdate_tips() + "");

        TextView at_up_back = view.findViewById(R.id.at_up_back);
        //当强制更新的时候，不可点击消失
        if (upapk_entry.getData().getForceupdate() == 1) {
            at_up_back.setVisibility(View.GONE);
            //告诉系统，当强制让用户去更新，必须点击更新后，必须去更新。
            at_upApk_dialog.setCancelable(false);
        } else {
            at_up_back.setVisibility(View.VISIBLE);
            //当不强制更新的时候，可点击消失
            at_upApk_dialog.setCanceledOnTouchOutside(false);
        }
        // The update button goes through checkPerm1, so the download starts only once storage
        // permission is held.
        view.findViewById(R.id.at_gzh_fz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调用下载更新
                checkPerm1();
            }
        });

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
     * Starts the download dialog for update_url and closes the prompt; installing the saved file
     * is handled under request code 10001 in onActivityResult.
     */
    public void up() {
        UpdateAPK updateAPK = new UpdateAPK(ShopActivity.this, "" + upapk_entry.getData().getUpdate_url());
        updateAPK.showDownloadDialog();
        at_upApk_dialog.dismiss();
    }

    /*定位*/
    public void QX_Read_GPS() {

        // Same pattern as GPD_120: if granted, requestLocateAfter runs on the UI thread; if not,
        // the request uses CunChu_DingWei and both the granted and denied callbacks answer the
        // page.
        if (EasyPermissions.hasPermissions(this, WRITE_GPS)) {

            try {
                //已经打开权限
                LogE.LogCs("已经有权限了");
                ShopActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        webView.loadUrl("javascript:requestLocateAfter()");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            ActivityCompat.requestPermissions(this, WRITE_GPS, CunChu_DingWei);
        }

    }

    /**
     * Called from the update button, and again by EasyPermissions when request 100 is fully
     * granted; exceptions from up() are caught and printed.
     */
    @AfterPermissionGranted(Int_WRITE_EXTERNAL_STORAGE)
    public void checkPerm1() {
        if (EasyPermissions.hasPermissions(this, WRITE_parames)) {
            try {
                up();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ActivityCompat.requestPermissions(this, WRITE_parames, Int_WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * EasyPermissions calls this with the granted subset, and when a request is only partly
     * granted it can call this and onPermissionsDenied for the same request.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        LogE.LogCs("定位成功 " + requestCode);
        if (requestCode == CunChu_DingWei) {
            webView.loadUrl("javascript:requestLocateAfter()");
        }
        if (requestCode == GPD_Baidu_1003) {
            webView.loadUrl("javascript:requestLocateAfterFirstAid()");
        }
    }

    /**
     * For CunChu_DingWei the page's requestLocateAfter still runs, so it can go on without a
     * location. For any request code where a permission is permanently denied, the page is reset
     * to the order list and the settings dialog opens.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        LogE.LogCs("如果失败了" + requestCode);
        if (requestCode == CunChu_DingWei) {
            webView.loadUrl("javascript:requestLocateAfter()");
        }
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            webView.loadUrl("javascript:genOrderToOrderList('0')");
            TiaoZhuan_Dialog();

        }
    }

    /**
     * The first button opens this app's system settings with request code 16061; on return,
     * onActivityResult opens this dialog again while storage permission is still missing, until it
     * is granted or the second button closes it.
     */
    public void TiaoZhuan_Dialog() {
        //添加布局
        View view = View.inflate(this, R.layout.at_qx_tiaozhuan, null);

        view.findViewById(R.id.at_bay_btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                center_dialog.dismiss();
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
        center_dialog = new CENTER_Dialog(this);
        center_dialog.setContentView(view);
        // setCancelable(false) leaves the two buttons as the only way to close it.
        center_dialog.setCancelable(false);
        center_dialog.show();
    }

    /**
     * Stores the coordinates of the first non-null fix.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // 定位客户端销毁后不再处理新接收的位置
            if (location == null) {
                return;
            }
            if (mLocClient == null) {
                return;
            }
            // Stops after that first fix, and nothing in this class starts the client again, so
            // the coordinates stay fixed for this activity's life.
            mLocClient.stop();
            latitude = location.getLatitude();         //获取纬度信息
            longitude = location.getLongitude();    //获取经度信息
        }


        public void onReceivePoi(BDLocation location) {
        }
    }

    /**
     * Posts the type saved by bindDevice and the scanned serial. A status other than 1 closes
     * center_dialog and toasts msg; the page's device list refreshes either way, but not when the
     * response is not valid JSON.
     */
    public void API_bind_device(String serialNumber) { /*绑定设备*/

        HashMap<String, String> param = new HashMap<>();
        param.put("type", "" + type);
        param.put("serial_number", "" + serialNumber);
        OkhttpUtil.okHttpPost(API.bind_device, param, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") != 1) {

                        if (center_dialog != null) {
                            center_dialog.dismiss();
                        }
                        Y_Toast.ToastOne("" + jsonObject.getString("msg"));
                    }
                    // Posted to the UI thread because loadUrl must be called there, whatever
                    // thread the OkHttp callback uses.
                    ShopActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:appGetDeviceList()");

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void Errordata(String errString) {
                LogE.LogE("请求失败");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogE.LogCs("应用返回" + requestCode + "       " + resultCode);

        if (requestCode == 401 && resultCode == RESULT_OK) {//获取扫码参数
            // Runs only with RESULT_OK, and an empty scan result is ignored.
            String isbn = data.getStringExtra("CaptureIsbn");
            // 判断返回值
            if (!TextUtils.isEmpty(isbn)) {
                LogE.LogCs("解析到的内容为 " + isbn);
                API_bind_device(isbn);
            }
        }
        // No resultCode check: success, fail and cancel all send the same
        // genOrderToOrderList('0'), and any other pay_result does nothing.
        if (requestCode == 10) {
            Bundle bundle = data.getExtras();
            String payResult = bundle.getString("pay_result");
            LogE.LogCs("  str  " + payResult);
            if (payResult.equalsIgnoreCase("success")) {
                webView.loadUrl("javascript:genOrderToOrderList('0')");
            } else if (payResult.equalsIgnoreCase("fail")) {/*支付失败*/
                webView.loadUrl("javascript:genOrderToOrderList('0')");
            } else if (payResult.equalsIgnoreCase("cancel")) {/*支付取消*/
                webView.loadUrl("javascript:genOrderToOrderList('0')");
            }
        }
        //安装下载好的 apk
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            // Installs the file at UpdateAPK.SAVE_FILE; the FileProvider authority string must
            // match a provider declared in the app manifest, and the read grant lets the installer
            // open the content Uri.
            File file = new File(UpdateAPK.SAVE_FILE);
            Uri uri = FileProvider.getUriForFile(this, "cn.welsaren.health.img", file);
            Intent install_intent = new Intent(Intent.ACTION_VIEW);
            install_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install_intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(install_intent);
        }

        // Coming back from the settings screen without storage permission opens the settings
        // dialog again.
        if (requestCode == 16061) {
            if (!EasyPermissions.hasPermissions(this, WRITE_parames)) {
                TiaoZhuan_Dialog();
            }
        }


        // File-chooser result. It does nothing if no callback is waiting, prefers the Uri[]
        // callback over the single-Uri one, and sends null when the user cancels.
        if (requestCode == 2003) {
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }


    /*调用系统相册*/
    public void Open_Album() {
        // The openFileChooser overloads carry no @Override and are found by name;
        // onShowFileChooser keeps the Uri[] callback and returns true, so this class must call it
        // back.
        webView.setWebChromeClient(new WebChromeClient() {
            // For Android 3.0+

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            // For Android 4.1

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(
                    String origin, GeolocationPermissionsCallback callback) {
                // Allows the page's location request for that origin without a prompt; false asks
                // the WebView not to retain the decision.
                callback.invoke(origin, true, false);
            }
        });
    }

    /**
     * Opens an image-only content chooser under request code 2003; only one pending callback of
     * each kind is kept.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 2003);
    }


    /**
     * Answers whichever callback is waiting with null and clears it, checking the single-Uri
     * callback first.
     */
    private void cancelFilePathCallback() {
        if (null != uploadMessage) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        } else if (null != uploadMessageAboveL) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    /**
     * Several picks come from ClipData, but a non-null data string then replaces them with one
     * Uri: two clip items and no data string give length 2, and with a data string the result has
     * length 1.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 2003 || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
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
        // Called exactly once per result, with null on cancel, then cleared so a later chooser can
        // store a new callback.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    private void Photo_QuanXian() {
        // With the camera already granted the scanner starts at once; otherwise EasyPermissions
        // asks with a rationale under Int_CAMERA.
        if (EasyPermissions.hasPermissions(this, CAMERA_parames)) {
            LogE.LogCs("已经有照相机权限");

            startScanActivity();
        } else {
            EasyPermissions.requestPermissions(this, "需要照相机权限", Int_CAMERA, CAMERA_parames);
        }
    }

    /**
     * Posts an empty parameter map; the response's "data" is used as a URL for YuanChengYiLiao,
     * and JSON errors are only printed.
     */
    public void Api_login() {
        HashMap<String, String> param = new HashMap<>();

        OkhttpUtil.okHttpPost(API.login, param, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                LogE.LogCs("去加载另一个web页面  " + response);
                try {
                    JSONObject jsonObject = new JSONObject("" + response);
                    String url = jsonObject.getString("data");
                    // The static shopActivity, the last instance set in onCreate, is the Intent
                    // context here.
                    Intent intent = new Intent(ShopActivity.shopActivity, YuanChengYiLiao.class);
                    intent.putExtra("url", "" + url);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void Errordata(String errString) {
                LogE.LogE("请求失败");
            }
        });
    }

    /**
     * Posts an empty parameter map to the aliyun_device_id endpoint when the page logs out; the
     * response is only logged.
     */
    public void Api_aliyun_device_id() { /*退出登录*/

        HashMap<String, String> param = new HashMap<>();
        LogE.LogE("ShopActivity设备id" + param.get("aliyun_device_id"));
        OkhttpUtil.okHttpPost(API.aliyun_device_id, param, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                LogE.LogCs("退出登录" + response);
            }

            @Override
            public void Errordata(String errString) {
                LogE.LogE("请求失败");
            }
        });
    }

    /**
     * Sends the push device id to the server; the reply is only parsed and logged.
     */
    public void API_bind_aliyun_device(String aliyun_device_id) { /*绑定别名推送*/

        HashMap<String, String> param = new HashMap<>();
        param.put("aliyun_device_id", "" + aliyun_device_id);
        OkhttpUtil.okHttpPost(API.bind_aliyun_device, param, new CallBackUtil.CallBackString() {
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
            public void Errordata(String errString) {
                LogE.LogE("请求失败");
            }
        });
    }

    /**
     * Posts an empty parameter map and only logs the returned token response.
     */
    public void Api_ezviz_token() {/*萤石*/
        HashMap<String, String> param = new HashMap<>();
        OkhttpUtil.okHttpPost(API.ezviz_token, param, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                LogE.LogCs("萤石，token " + response);
            }

            @Override
            public void Errordata(String errString) {
                LogE.LogE("请求失败");
            }
        });
    }

    /**
     * Page-facing bridge; each method takes one string from JavaScript, logs it, and hands it to
     * an activity method.
     */
    private class JSInterface {

        /*支付*/
        @JavascriptInterface
        public void payOrderAdd(String JS_Dingdan) {
            LogE.LogCs("支付返回数据  " + JS_Dingdan);
            // Older payment entry; the JSON format handled by payAll differs from the one
            // shopv2AddOrder sends to OrderpayAll.
            payAll(JS_Dingdan);
        }

        /*登录*/
        @JavascriptInterface
        public void loginSms(String Js_user) {
            LogE.LogCs("登陆返回数据  " + Js_user);
            userInit(Js_user);
        }

        @JavascriptInterface
        public void bindDevice(String Js_user) {
            LogE.LogCs("设备信息  " + Js_user);
            // Saved before the camera check so API_bind_device can send it once the scan returns.
            type = Js_user;
            Photo_QuanXian();/*请求照相权限*/
        }

        /*拨打电话*/
        @JavascriptInterface
        public void callService(String Js_user) {
            LogE.LogCs("拨打电话  " + Js_user);
            callPhone(Js_user);
        }

        /*支付 */
        @JavascriptInterface
        public void payOrderPay(String Js_user) {
            // Only logs; no payment starts from this entry.
            LogE.LogCs("订单支付  " + Js_user);
        }

        /*个人信息*/
        @JavascriptInterface
        public void inviteFromMobile(String Js_user) {
            LogE.LogCs("个人信息分享  " + Js_user);
            WXShare(Js_user);
        }

        /*分享按钮 */
        @JavascriptInterface
        public void share(String Js_user) {
            LogE.LogCs("分享  " + Js_user);
            WXShare2(Js_user);

        }

        //分享App
        @JavascriptInterface
        public void shareApp(String Js_user) {
            LogE.LogCs("分享App  " + Js_user);
            WXShare3(Js_user);

        }

        /*退出登录*/
        @JavascriptInterface
        public void logout(String Js_user) {
            // The server call is asynchronous; userid and token are cleared locally at once, and
            // other stored profile fields stay.
            Api_aliyun_device_id();
            App.editor.putString("userid", "");
            App.editor.putString("token", "");
            App.editor.commit();
        }

        /*运动 */
        @JavascriptInterface
        public void hytSport(String Js_user) {
            LogE.LogCs("跳转运动  " + Js_user);

            // Opens the step activity; the page's string is only logged.
            final Intent intent = new Intent(ShopActivity.this, StepGifActivityNew.class);
            startActivity(intent);
        }

        /*清除缓存 */
        @JavascriptInterface
        public void clearData(String Js_user) {
            LogE.LogCs("清楚缓存JS交互" + Js_user);
            // Clears the X5 cache and WebView databases while the page stays loaded.
            clearWebView();

        }

        /*远程医疗 */
        @JavascriptInterface
        public void tochunyuDoctor(String Js_user) {
            LogE.LogCs("远程医疗JS交互" + Js_user);
            Api_login();
        }

        /*微信计步 */
        @JavascriptInterface
        public void wxSteps(String Js_user) {
            LogE.LogCs("计步" + Js_user);

            // The page's string is only logged; the mini program path uses the stored userid.
            wx_XiaoChengXu();
        }

        // 获取定位
        @JavascriptInterface
        public void requestLocate(String Js_user) {
            LogE.LogCs("获取定位" + Js_user);

            // The outcome reaches the page as requestLocateAfter(), at once if granted or after
            // the permission result.
            QX_Read_GPS();
        }

        // 蓝牙接口
        @JavascriptInterface
        public void heartManage(String Js_user) {
            LogE.LogCs("蓝牙心电仪" + Js_user);

            // The page's string is passed on as the "data" extra of the heart-management screen.
            AheartManage(Js_user);
        }

        // 蓝牙接口
        @JavascriptInterface
        public void bluePressure(String Js_user) {
            LogE.LogCs("蓝牙血压计+ +" + Js_user);
            // The page's string is only logged; the dialog opens only when a network is found.
            AbluePressure();

        }

        // 蓝牙接口
        @JavascriptInterface
        public void blueBlood(String Js_user) {
            LogE.LogCs("测血糖" + Js_user);
            // Opens the three-choice dialog; the page's string is only logged.
            AblueBlood();

        }

        @JavascriptInterface
        public void wxLogin(String Js_user) {
            LogE.LogCs("微信登陆" + Js_user);
            awxLogin();
        }

        @JavascriptInterface
        public void toFirstAid(String toFirstAid) {
            LogE.LogCs("120跳转" + toFirstAid);
            // Result reaches the page as requestLocateAfterFirstAid() when the permissions are
            // granted.
            GPD_120();
        }

        /*跳转设置*/
        @JavascriptInterface
        public void toHarmonyOS(String toHarmonyOS) {
            LogE.LogCs("跳转设置" + toHarmonyOS);
            // Opens this app's system settings page with no request code, so no result comes back
            // here.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);
            startActivity(intent);

        }

        /*支付 */
        @JavascriptInterface
        public void shopv2AddOrder(String js_shopv2AddOrder) {
            // getJSONObject("data") checks only that "data" exists; when it is missing, the
            // JSONException is caught and OrderpayAll is never called. OrderpayAll then parses the
            // same string again.
            LogE.LogCs("新商城立即购买" + js_shopv2AddOrder);
            try {
                JSONObject jsonObject = new JSONObject(js_shopv2AddOrder);
                jsonObject.getJSONObject("data");

                OrderpayAll(js_shopv2AddOrder);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
