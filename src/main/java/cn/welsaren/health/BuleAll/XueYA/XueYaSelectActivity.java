/*
 * Lets the user choose between measuring blood pressure with a Bluetooth device and entering the
 * readings by hand, and passes the current coordinates to either screen. onCreate starts Baidu
 * location updates once a user id is stored. MyLocationListenner stops them at the first fix and
 * writes latitude and longitude, which onClick later copies into the launched intent as strings.
 * If no fix has arrived yet, both fields still hold 0.0 and that is what gets sent. The Bluetooth
 * path needs a network check and a dialog acknowledgement; the manual path opens at once.
 */
package cn.welsaren.health.BuleAll.XueYA;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import cn.welsaren.health.App;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.manager.ActivityManager;
import cn.welsaren.health.R;
import cn.welsaren.health.yundong.NavListener;
import cn.welsaren.health.yundong.Utils.NavUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_NetWorkUtils;

public class XueYaSelectActivity extends BaseActivity implements NavListener, GB_OnNetWorkListener, View.OnClickListener{

    /**
     * Written by the location callback and read in onClick; both start at 0.0 until the first fix
     * arrives.
     */
    double latitude = 0.0; //纬度
    double longitude; //经度
    private LocationClient mLocClient;
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //无登录信息阻止进入
        if (App.settings.getString("userid", "").isEmpty()) {
            return;
        }

        // 开启定位
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener( new MyLocationListenner() ); //注册监听函数
        //定位初始化
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // bd09ll asks for Baidu latitude/longitude coordinates; the 1000 ms scan span requests a
        // fix every second until the listener stops the client.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();

        initFrame();
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        super.onDestroy();
        // mLocClient is null when onCreate returned early for a missing user id.
        if (mLocClient != null) {
            mLocClient.stop();
        }

    }

    private void initFrame() {
        setContentView(R.layout.activity_center_xueyaselect);

        NavUtils.setTitle(getString(R.string.center_xueya_select), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
        NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);

        findViewById(R.id.machine).setOnClickListener(this);
        findViewById(R.id.enter).setOnClickListener(this);
    }

    @Override
    public void onClickLeft() {
        ActivityManager.getInstance().popActivity();
    }

    @Override
    public void onClickRight() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.machine) {

            // With no network the tap does nothing.
            if (GB_NetWorkUtils.checkNetWork()) {
                // Repeated taps while the dialog is visible do not stack a second dialog.
                if (alertDialog != null && alertDialog.isShowing()) {
                    return;
                }

                //提示需开启定位后再连接蓝牙血压仪
                alertDialog = new AlertDialog.Builder(this)
                        .setTitle("温馨提示")
                        .setMessage("蓝牙链接血压仪需要您开启定位权限并打开定位才能正常链接")
                        .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(XueYaSelectActivity.this, TestXueYaBlueToothActivity.class);
                                // String concatenation turns the double into text, e.g. 0.0
                                // becomes "0.0"; the next screen reads these as string extras.
                                intent.putExtra("latitude", latitude + "");
                                intent.putExtra("longitude", longitude + "");
                                startActivity(intent);

                            }
                        }).create();
                alertDialog.show();
            }
        }

        if (v.getId() == R.id.enter) {
            Intent intent = new Intent(XueYaSelectActivity.this, XueYaShouDongCeActivity.class);
            intent.putExtra("latitude", latitude + "");
            intent.putExtra("longitude", longitude + "");
            startActivity(intent);
        }
    }

    @Override
    public void GB_requestDidSuccess(GB_Response response, int requestCode) {

    }

    @Override
    public void GB_requestDidFailed(int requestCode) {

    }

    //收到第一次定位后停止定位并记录经纬度
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            // Guards against a callback arriving when no client was created.
            if (mLocClient == null) {
                return;
            }
            // Stopping at the first fix means later movement is not tracked; the stored
            // coordinates are those of the first reading.
            mLocClient.stop();
            // 构造定位数据
            latitude = location.getLatitude();
            longitude = location.getLongitude();

        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

}
