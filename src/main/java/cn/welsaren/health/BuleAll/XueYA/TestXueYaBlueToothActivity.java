/*
 * Drives a Bluetooth LE blood-pressure reading screen. It makes sure location and Bluetooth are
 * on, scans for a device named ClinkBlood, connects through BluetoothLeClass and picks the write
 * and notify characteristics from one service. A tap on the start button writes a four-byte
 * command; once that write completes, notifications are switched on. Each notification is turned
 * into hex, checked for error markers and, for the first valid reading, posted over HTTP with the
 * coordinates passed in the intent. Callbacks from the Bluetooth stack reach the views through the
 * handler or runOnUiThread, and a successful server reply opens the result screen.
 */
package cn.welsaren.health.BuleAll.XueYA;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welsaren.health.App;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.activity.manager.BluetoothLeClass;
import com.welsaren.app.activity.manager.Utils;
import cn.welsaren.health.BuleAll.UrlManager;
import com.welsaren.app.manager.ActivityManager;
import cn.welsaren.health.BuleAll.Utils.HttpClientUtils;
import cn.welsaren.health.BuleAll.Utils.LoggerUtils;
import cn.welsaren.health.R;
import cn.welsaren.health.yundong.NavListener;
import cn.welsaren.health.yundong.Utils.NavUtils;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.nostra13.universalimageloader.utils.L;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Acts as its own click, navigation-bar and network listener. The fields below are written by
 * Bluetooth callbacks and read by UI-thread code such as onClick.
 */
public class TestXueYaBlueToothActivity extends BaseActivity implements GB_OnNetWorkListener, NavListener, View.OnClickListener {

    /**
     * Created once in connectDevice and reused afterwards; when it already exists, a later
     * connectDevice call only restarts the scan and keeps the listeners set the first time. It is
     * closed in onDestroy, onClickLeft and onBackPressed.
     */
    private BluetoothLeClass bluetoothLeClass;
    // 服务集和:
    private List<BluetoothGattService> gattServices;
    // 特征集合:
    private List<BluetoothGattCharacteristic> characteristics;
    // 写服务接口:
    private BluetoothGattCharacteristic characteristic_write;
    // 通知服务接口:
    private BluetoothGattCharacteristic characteristic_notifi;
    // 蓝牙设备对象:
    private BluetoothDevice mDevice;

    /**
     * Set in checkStart from the default adapter; connectDevice and the scan callback expect it to
     * be set already.
     */
    @SuppressLint("NewApi") private BluetoothAdapter bluetoothAdapter;
    /**
     * Listens for adapter state changes. checkStart replaces it on each pass and onDestroy
     * unregisters the last one.
     */
    BluetoothListenerReceiver receiver;

    // 收缩压高位，收缩压低位，舒张压，心率
    private String shousuo_high, shousuo_low, shuangzhnag, xinLv;
    private float showValue;

    private TextView tv_jc, tv_ly;
    private ImageView iv_ly, iv_jc;
    private Button btn_startCe;

    private TextView tv;

    // 测量值
    private String info;

    /**
     * Counts queued uploads. onNotification posts only while it is 0, so repeated readings from
     * the device give one upload per activity instance.
     */
    private int postCount = 0;
    private Boolean isRun = false;
    private String longitude = "";
    private String latitude;

    /**
     * Set to the most recently created instance in onCreate.
     */
    public static TestXueYaBlueToothActivity instance;

    boolean isEnd = false;
    boolean isEndnew = false;

    /**
     * Once an error marker sets it, it stays set, so no later notification is parsed.
     */
    private boolean isErrorRun = false;//收到错误码，无法测量

    /**
     * Built on the thread that constructs the activity, which is the main thread, so handleMessage
     * may touch views. The scan and service-discovery callbacks post here instead of changing
     * views themselves.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.e(TAG, msg.what + "");
            switch (msg.what) {
            // Sent from onLeScan when connect() returned true. The link shows as connected,
            // isEndnew is set, and a progress dialog stays up until message 666666 dismisses it.
            case 33:
                tv_ly.setText("连接完成");
                iv_ly.setImageResource(R.mipmap.lywc);
                isEndnew = true;
                tv_jc.setText("正在检测");
                try {
                    GB_ProgressUtils.getIntance().showProgressDialog("", "获取设备信息...", TestXueYaBlueToothActivity.this);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // Sent from onLeScan when connect() returned false.
            case 22:
                tv_ly.setText("断开连接");
                iv_ly.setImageResource(R.mipmap.lyjc);
                break;

            // Sent from service discovery once the expected service is found, and only then is the
            // start button enabled. onClick still checks for null because the characteristics are
            // picked after this message is sent.
            case 666666:
                btn_startCe.setEnabled(true);
                btn_startCe.setBackgroundResource(R.drawable.bg_e55757_radius);
                Log.e(TAG, "STATUS_CONNECTED666666");
                GB_ProgressUtils.getIntance().dismissProgressDialog();

                break;

            // Marks detection as done and appends the user id, token, reading, coordinates, time
            // in seconds and fixed type and is_hand fields to the list from UrlManager. For
            // example, 1700000000123 ms becomes 1700000000.
            case 6:
                iv_jc.setImageResource(R.mipmap.ztwc);
                tv_jc.setText("检测完成");
                Log.i("value", "///////////////////////////////////");
                String value = (String) msg.obj;
                List arr = UrlManager.getInstance().getArr();
                arr.add(new BasicNameValuePair("userid", App.settings.getString("userid", "")));
                arr.add(new BasicNameValuePair("token", App.settings.getString("token", "")));
                arr.add(new BasicNameValuePair("value", value));
                arr.add(new BasicNameValuePair("lng", longitude));
                arr.add(new BasicNameValuePair("lat", latitude));
                Date date = new Date();
                arr.add(new BasicNameValuePair("time", date.getTime() / 1000 + ""));
                arr.add(new BasicNameValuePair("remark", ""));
                arr.add(new BasicNameValuePair("type", "2"));
                arr.add(new BasicNameValuePair("is_hand", "0"));

                break;

            }
        };
    };
    /**
     * Called for each advertisement during a scan. Every device is logged, but only one named
     * ClinkBlood, in any letter case, is acted on; a nameless device gives null, which
     * equalsIgnoreCase treats as no match.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @SuppressLint("NewApi") @Override public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] bytes) {
            Message message;
            LoggerUtils.e(TAG, "onLeScan ： " + bluetoothDevice.getName() + " address：" + bluetoothDevice.getAddress());
            if ("ClinkBlood".equalsIgnoreCase(bluetoothDevice.getName())) {

                mDevice = bluetoothDevice;
            message = new Message();
            // The connect result only chooses the status message. The scan stops after the first
            // matching device whether or not connect succeeded, so a retry needs another
            // connectDevice call.
            if (bluetoothLeClass.connect(bluetoothDevice.getAddress())) {
                message.what = 33;
            } else {
                message.what = 22;
            }
            handler.sendMessage(message);
            bluetoothAdapter.stopLeScan(this);
        }
        }
    };

    /**
     * initFrame must set the layout and views before checkStart, because checkStart's path can
     * post handler messages that update them.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        initFrame();
        checkStart();
    }

    /**
     * 初始化框架
     */

    private void initFrame() {
        // The coordinates come only from the launching intent; a missing extra leaves the field
        // null, replacing longitude's empty default.
        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");
        setContentView(R.layout.activity_manager_test_machine);

        NavUtils.setTitle(getString(R.string.center_txueya_yiqi), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
        NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);

        tv_ly = (TextView) findViewById(R.id.tv_lyzt);
        tv_jc = (TextView) findViewById(R.id.tv_jczt);
        iv_ly = (ImageView) findViewById(R.id.iv_ly);
        iv_jc = (ImageView) findViewById(R.id.iv_jc);
        btn_startCe = (Button) findViewById(R.id.startCe);

        btn_startCe.setOnClickListener(this);
        btn_startCe.setVisibility(View.VISIBLE);

        // Keeps the screen on while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }


    @Override protected void onStart() {
        super.onStart();

    }

    /**
     * Releases the GATT connection, stops any running scan, clears the scan callback and
     * unregisters the receiver.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        LoggerUtils.e(TAG, "onDestroy");
        if (bluetoothLeClass != null) {
            bluetoothLeClass.disconnect();
            bluetoothLeClass.close();
        }
        if (bluetoothAdapter != null && mLeScanCallback != null) {
            bluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        mLeScanCallback = null;
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

    }

    /**
     * Runs checkStart again when the user returns, for example from the location settings screen
     * the dialog opened, so the flow resumes once location is on.
     */
    @Override protected void onRestart() {
        super.onRestart();
        LoggerUtils.e(TAG, "onRestart");
        checkStart();
    }

    /**
     * Starts the connection flow. Without GPS location it only shows a dialog leading to location
     * settings. With it, it registers the state receiver, then either asks the adapter to turn on
     * and leaves connectDevice to the STATE_ON broadcast, or shows the progress dialog and
     * connects at once.
     */
    private void checkStart() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("请打开位置信息,才可以使用蓝牙功能").setPositiveButton("去打开", new DialogInterface.OnClickListener() {

                @Override public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 111);

                }

            }).create().show();
        } else {
            // A new receiver is registered on every call, including from onRestart; the one
            // registered before is unregistered first.
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
            receiver = new BluetoothListenerReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(receiver, filter);
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // enable() returns before the adapter is on; the receiver's STATE_ON branch carries
            // the flow on.
            if (!bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
            } else {
                GB_ProgressUtils.getIntance().showProgressDialog("", "连接中...", TestXueYaBlueToothActivity.this);
                connectDevice();
            }
        }
    }
    @Override public void onPause() {
        super.onPause();
        LoggerUtils.e(TAG, "onPause");
    }

    /**
     * Makes the same location check as checkStart but shows a toast instead of a dialog, and opens
     * settings with the same request code 111.
     */
    @SuppressLint("NewApi") private void initGPS() {

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(TestXueYaBlueToothActivity.this, "请打开位置信息,才可以使用蓝牙功能 ", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 111);
        }

    }

    /**
     * Starts or restarts the scan. It returns early when the adapter is off, since the STATE_ON
     * broadcast calls back in, or when BluetoothLeClass already exists, so the listeners below are
     * registered only on the first full pass.
     */
    @SuppressLint("NewApi") private void connectDevice() {

        try {

            if (!bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
                return;
            }

            if (bluetoothLeClass != null) {
                bluetoothAdapter.startLeScan(mLeScanCallback);
                return;
            }
            bluetoothLeClass = new BluetoothLeClass(this);
            bluetoothLeClass.initialize();
            // Picks the first service whose UUID equals the constant below, then its write and
            // notify characteristics; other services are ignored.
            bluetoothLeClass.setOnServiceDiscoverListener(new BluetoothLeClass.OnServiceDiscoverListener() {
                @Override
                public void onServiceDiscover(BluetoothGatt gatt) {
                    Log.e(TAG, "onServiceDiscover");
                    gattServices = bluetoothLeClass.getSupportedGattServices();
                    for (BluetoothGattService s : gattServices) {
                        if (s.getUuid().toString().equalsIgnoreCase("00005970-6d75-4753-5053-676e6f6c7553")) {
                            Message msg = new Message();
                            msg.what = 666666;
                            handler.sendMessage(msg);
                            // 拥有和服务相同的uuid才去使用
                            characteristics = s.getCharacteristics(); // 特征
                            for (BluetoothGattCharacteristic b : characteristics) {
                                if (b.getUuid().toString().equalsIgnoreCase("01005970-6d75-4753-5053-676e6f6c7553")) { // 写
                                    characteristic_write = b;
                                }
                                if (b.getUuid().toString().equalsIgnoreCase("02005970-6d75-4753-5053-676e6f6c7553")) { // 通知
                                    characteristic_notifi = b;
                                }
                            }
                            break;
                        }
                    }
                }
            });
            // Handles the data path: notifications carry readings, and a completed write turns
            // notifications on.
            bluetoothLeClass.setOnDataAvailableListener(new BluetoothLeClass.OnDataAvailableListener() {
                @SuppressLint("NewApi") @Override public void onNotification(BluetoothGatt mBluetoothGatt, BluetoothGattCharacteristic descriptor) {
                    // The whole payload becomes a hex string, and the marker checks below search
                    // anywhere within it.
                    info = Utils.bytesToHexString(descriptor.getValue());
                    LoggerUtils.e(TAG, "onNotification:" + info);

                    // Either error marker sets isErrorRun and calls finish(). finish() does not
                    // stop this method, so the reading check below still runs, but the flag makes
                    // it skip the parsing.
                    if (info.contains("0501b9")) {

                        isErrorRun = true;
                        finish();

                    }
                    if (info.contains("01babf")) {

                        isErrorRun = true;
                        finish();

                    }
                    //有错误码，不执行
                    if (!isErrorRun && info.contains("0801b8")) {

                    // Reads positions 6 to 16 of the hex text, the part after the first three
                    // bytes, and splits it into two-character fields, leaving the last two
                    // characters unused. For example, 0801b800785048aa gives 00, 78, 50 and 48.
                    info = info.substring(6, 16);
                    shousuo_high = info.substring(0, 2);     //收缩压高位
                    shousuo_low = info.substring(2, 4);      //收缩压低位
                    shuangzhnag = info.substring(4, 6);
                    xinLv = info.substring(6, 8);

                    // Each pair is parsed as base 16 and kept as decimal text. Tracing the
                    // example: high becomes 0, low 120, diastolic 80 and heart rate 72.
                    shousuo_high = "" + Integer.parseInt(shousuo_high, 16);
                    shousuo_low = "" + Integer.parseInt(shousuo_low, 16);
                    shuangzhnag = "" + Integer.parseInt(shuangzhnag, 16);
                    xinLv = "" + Integer.parseInt(xinLv, 16);

                    // Only the first reading whose parsed value has at least two decimal digits
                    // (10 or more) is posted. postCount is raised as the post is queued, so later
                    // notifications only log.
                    if (postCount == 0 && shousuo_low.length() >= 2) {
                        postCount++;
                        // The upload runs on the UI thread because requestHttp shows a dialog and
                        // may finish the activity. It reads the shared fields when it runs, not
                        // when it is queued.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    requestHttp(info, shousuo_low + "", shuangzhnag + "", xinLv + "", postCount);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } else {
                        LoggerUtils.e(TAG, "shousuo_low=" + shousuo_low + "i=" + postCount);


                    }
                }

                }

                // Only logs the value read; no state changes.
                @SuppressLint("NewApi") @Override public void onCharacteristicRead(BluetoothGatt gatt,
                                                                                    BluetoothGattCharacteristic characteristic, int status) {
                    System.out.println(Utils.bytesToHexString(characteristic.getValue()));
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        System.out.println(Utils.bytesToHexString(characteristic.getValue()));

                    }
                    Utils.bytesToHexString(characteristic.getValue());
                }
                
                // Notifications are enabled only after a write completes, so no reading arrives
                // before the start button has sent its command.
                @SuppressLint("NewApi") @Override
                public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                    Log.i("tag", "vvvvvvvvvvvv" + Utils.bytesToHexString(characteristic.getValue()));
                    if (characteristic_notifi != null) {
                        bluetoothLeClass.setCharacteristicNotification(characteristic_notifi, true);
                    }
                }
            });
            // When the link drops, the UI thread closes the screen after a toast.
            bluetoothLeClass.setOnDisconnectListener(new BluetoothLeClass.OnDisconnectListener() {

                @Override
                public void onDisconnect(BluetoothGatt gatt) {
                    Log.e(TAG, "onDisconnect");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GB_ProgressUtils.getIntance().dismissProgressDialog();
                            showToast("蓝牙已经断开");
                            finish();
                        }
                    });

                }
            });

            // The scan starts last so every listener is in place before a device can connect.
            bluetoothAdapter.startLeScan(mLeScanCallback);

        } catch (NullPointerException e) {
            // Any NullPointerException in this method, for example from a null adapter, only shows
            // a toast.
            Toast.makeText(this, "确定是否有蓝牙", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The nav-bar back button pops this activity through ActivityManager and closes the GATT
     * connection; onBackPressed does the same for the system back key.
     */
    @Override public void onClickLeft() {
        ActivityManager.getInstance().popActivity();
        if (bluetoothLeClass != null) {
            bluetoothLeClass.disconnect();
            bluetoothLeClass.close();
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        if (bluetoothLeClass != null) {
            bluetoothLeClass.disconnect();
            bluetoothLeClass.close();
        }
    }

    @Override public void onClickRight() {

    }

    /**
     * Reacts to adapter power changes. When Bluetooth finishes turning on, connectDevice resumes
     * the flow that checkStart began with enable().
     */
    class BluetoothListenerReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // 0 is the default when the extra is missing. In that case the progress dialog
                    // is dismissed and a toast is shown instead of running the switch.
                    @SuppressLint("NewApi") int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    if(state==0){
                        GB_ProgressUtils.getIntance().dismissProgressDialog();
                        Toast.makeText(TestXueYaBlueToothActivity.this, "蓝牙链接已断开", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            L.e("onReceive---------蓝牙已经关闭");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            L.e("onReceive---------蓝牙已经打开");
                            connectDevice();
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            L.e("onReceive---------蓝牙正在关闭中");
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            L.e("onReceive---------蓝牙正在打开中");
                            break;
                    }
                    break;
            }
        }
    }

    @Override public void GB_requestDidFailed(int requestCode) {

    }

    /**
     * Dismisses the progress dialog and prints the reply. The reading upload goes through
     * HttpClientUtils in requestHttp, not through this listener.
     */
    @Override public void GB_requestDidSuccess(GB_Response response, int requestCode) {
        GB_ProgressUtils.getIntance().dismissProgressDialog();
        System.out.println(response.getResultStr());
    }

    /**
     * Only the start button is handled. The command is written only when the write characteristic
     * was found, and its completion reaches onCharacteristicWrite, which enables notifications.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startCe:
                Log.e(TAG, "onClick");
                byte[] buf = new byte[]{0x04, 0x00, (byte) 0xa1, (byte) 0xa5};
                if (characteristic_write != null) {
                    Log.e(TAG, "characteristic_write");
                    btn_startCe.setText("正在测量");
                    btn_startCe.setTextColor(Color.RED);
                    characteristic_write.setValue(buf);
                    bluetoothLeClass.writeCharacteristic(characteristic_write);
                }
                break;
        }
    }

    /**
     * Uploads one reading. It first repeats the error-marker check on the same text, then posts a
     * form with the values, the coordinates and a minute-precision time from getDate. Status "0"
     * in the JSON reply closes the screen; otherwise data.reminder goes to
     * TestXueYaResultActivity.
     */
    public void requestHttp(String info, String shousuo_low, String shuangzhnag, String xinLv, int id) throws Exception {
        Log.e(TAG, "requestHttp");
        //先判断错误码
        if (info.contains("01babf")) {

            isErrorRun = true;
            finish();
            return;

        }

        GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), TestXueYaBlueToothActivity.this);
        Map<String, Object> param = new HashMap<String, Object>();
        String url = UrlManager.getInstance().pressure_add();

        // high_pressure gets the second byte's value and low_pressure the third, as parsed in
        // onNotification.
        param.put("high_pressure", shousuo_low);
        param.put("low_pressure", shuangzhnag);
        param.put("heart_rate", xinLv);
        param.put("lat", latitude);
        param.put("lng", longitude);

        param.put("time", getDate(System.currentTimeMillis()));
        param.put("is_hand", "0");//是否手动        1：手动  0：系统
        param.put("remark", "");


        HttpClientUtils.getInstance().httpPostForm(param, TestXueYaBlueToothActivity.this, new HttpClientUtils.OnHttpClientListener() {
            @Override
            public void onData(boolean result, String res) {
                JSONObject jo = null;
                try {
                    GB_ProgressUtils.getIntance().dismissProgressDialog();
                    Log.e(TAG, "onData" + res);
                    jo = new JSONObject(res);
                    // A status of "0" shows the error toast and closes the screen.
                    if (jo.getString("status").equals("0")) {
                        showToast(getString(R.string.error_bluetooth));
                        finish();
                        return;
                    }
                    jo = jo.getJSONObject("data");
                    // On success the result screen opens with the reminder text, and this activity
                    // stays open.
                    Intent intent = new Intent(TestXueYaBlueToothActivity.this, TestXueYaResultActivity.class);
                    intent.putExtra("reminder", jo.getString("reminder"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed upload or an unexpected reply is shown like a status "0".
                    showToast(getString(R.string.error_bluetooth));
                    finish();
                }

            }
        }, url);
    }

    /**
     * Formats epoch milliseconds with the default time zone as yyyy-MM-dd HH:mm, dropping the
     * seconds. A new SimpleDateFormat is built on each call.
     */
    public String getDate(Long milSecond) {
        @SuppressLint("SimpleDateFormat")
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(milSecond);
        return sdf.format(date);
    }

}
