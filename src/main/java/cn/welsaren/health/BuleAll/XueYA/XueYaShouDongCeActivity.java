/*
 * Records a blood-pressure reading entered by hand and sends it to the server. initFrame takes the
 * latitude and longitude extras from the caller, sets up three RulerView scales for low pressure,
 * high pressure and heart rate, and copies each scale's value into a TextView. When save is
 * tapped, onClick reads those TextViews, not the rulers, to build the form. The save step needs a
 * chosen time and posts the form through GB_NetWorkUtils with this activity as listener.
 * GB_requestDidSuccess then opens TestXueYaResultActivity with the reminder URL the server
 * returns.
 */
package cn.welsaren.health.BuleAll.XueYA;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import cn.welsaren.health.App;
import com.welsaren.app.activity.BaseActivity;
import cn.welsaren.health.BuleAll.UrlManager;
import com.welsaren.app.manager.ActivityManager;
import cn.welsaren.health.BuleAll.XueYA.View.RulerListener;
import cn.welsaren.health.BuleAll.XueYA.View.RulerView;
import cn.welsaren.health.R;
import cn.welsaren.health.yundong.NavListener;
import cn.welsaren.health.yundong.Utils.NavUtils;
import com.welsaren.app.utils.UIUtils;
import com.welsaren.app.widget.datetimepicker.DateTimePickDialogUtil;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_DateUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.dalvinor.android.utils.GB_ToolUtils;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class XueYaShouDongCeActivity extends BaseActivity implements NavListener, GB_OnNetWorkListener, View.OnClickListener{
    private RulerView ruler_low;
    private RulerView ruler_height;
    private RulerView ruler_xin;
    private TextView tv_low;
    private TextView tv_height;
    private TextView tv_xin;
    private EditText remarkEdit;
    private EditText timeEdit;
    /**
     * Both hold the caller's strings and are posted unchanged as "lat" and "lng"; initFrame
     * replaces the initial "" with the extra, or with null if it is missing.
     */
    private String latitude; //纬度
    private String longitude ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFrame();
    }

    private void initFrame() {
        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");
        setContentView(R.layout.activity_center_xueyashoudong);

        NavUtils.setTitle(getString(R.string.title_manager_test_enter), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
        NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);

        ruler_low=(RulerView) findViewById(R.id.ruler_low);
        ruler_height=(RulerView) findViewById(R.id.ruler_height);
        ruler_xin=(RulerView) findViewById(R.id.ruler_xin);

        tv_low=(TextView) findViewById(R.id.tv_low);
        tv_height=(TextView) findViewById(R.id.tv_height);
        tv_xin=(TextView) findViewById(R.id.tv_xin);
        remarkEdit = (EditText)findViewById(R.id.hint_remark);
        timeEdit = (EditText)findViewById(R.id.hint_time);
        timeEdit.setOnClickListener(this);

        // The listener ignores the value passed in and shows ruler_low.getValue(1) as text;
        // onClick later relies on that text containing a dot.
        ruler_low.setListener(new RulerListener(){
            @Override
            public void onValueChange(Number value) {
                tv_low.setText(ruler_low.getValue(1)+"");
            }
        });
        // init runs on the first global layout, when the ruler has been measured; the listener
        // removes itself first, so later layout passes do not call init again.
        UIUtils.addOnGlobalLayoutListener(ruler_low,new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        UIUtils.removeOnGlobalLayoutListener(ruler_low, this);
                        ruler_low.init(10.0f,1.0f,200,60f,XueYaShouDongCeActivity.this);
                    }
                });

        ruler_height.setListener(new RulerListener(){
            @Override
            public void onValueChange(Number value) {
                tv_height.setText(ruler_height.getValue(1)+"");
            }
        });
        UIUtils.addOnGlobalLayoutListener(ruler_height,new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                UIUtils.removeOnGlobalLayoutListener(ruler_height, this);
                // Same setup as the low ruler; across the three rulers only the fourth init
                // argument differs (60, 90, 70).
                ruler_height.init(10.0f,1f,200,90f,XueYaShouDongCeActivity.this);
            }
        });

        ruler_xin.setListener(new RulerListener(){
            @Override
            public void onValueChange(Number value) {
                tv_xin.setText(ruler_xin.getValue(1)+"");
            }
        });
        UIUtils.addOnGlobalLayoutListener(ruler_xin,new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                UIUtils.removeOnGlobalLayoutListener(ruler_xin, this);
                ruler_xin.init(10.0f,1.0f,200,70f,XueYaShouDongCeActivity.this);
            }
        });

        DaoManager.getInstance().periodData(null, true);

        findViewById(R.id.layout).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void GB_requestDidSuccess(GB_Response response, int requestCode) {
        // requestCode is not checked; this screen only issues request 1.
        Log.e("cjn", "请求结果" + response.getResultStr());
        // The progress dialog shown at save is dismissed before parsing, so it also closes when
        // the response is malformed.
        GB_ProgressUtils.getIntance().dismissProgressDialog();
        JSONObject json;
        try {
            // Expects a JSON object with a "data" object holding a "reminder" string; if any of
            // these is missing, the JSONException is printed and no result screen opens.
            json = new JSONObject(response.getResultStr());
            JSONObject data = json.getJSONObject("data");
            Intent intent = new Intent(getApplicationContext(), TestXueYaResultActivity.class);
            intent.putExtra("reminder", data.getString("reminder"));
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void GB_requestDidFailed(int requestCode) {

    }

    @Override
    public void onClickLeft() {
        ActivityManager.getInstance().popActivity();
    }

    @Override
    public void onClickRight() {

    }

    /**
     * Hides the keyboard for the remark field; called when the background layout is tapped.
     */
    private void resignFirstResponder() {
        GB_ToolUtils.resignFirstResponder(this, remarkEdit);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout) {
            resignFirstResponder();
        }
        //选择时间
        if (v.getId() == R.id.hint_time) {
            DateTimePickDialogUtil dateTimePicKDialog=new DateTimePickDialogUtil(this);
            dateTimePicKDialog.dateTimePicKDialog(timeEdit);
        }
        if(v.getId() == R.id.btn_save){
            // The time is required: blank text shows an alert and nothing is sent.
            if(GB_StringUtils.isBlank(timeEdit.getText().toString())){

                GB_AlertUtils.alertMsgInContext(getString(R.string.alert_manager_test_enter_time_null));
            }else{
                if(GB_NetWorkUtils.checkNetWork()){
                    String token = App.settings.getString("token", "");
                    String userId = App.settings.getString("userid", "");
                    // Shown before the request and dismissed in GB_requestDidSuccess.
                    GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), this);
                    // Each parameter below is appended to the list returned by getArr, and that
                    // same list is posted as the form.
                    List arr = UrlManager.getInstance().getArr();
                    Log.i("tag", "wwwwwwwwwwwwwwwwwwwww");
                    arr.add(new BasicNameValuePair("userid", userId));
                    arr.add(new BasicNameValuePair("token", token));
                    // Only the text before the first dot is sent, e.g. "120.0" becomes "120", so
                    // the server receives whole numbers; the same cut is applied to high pressure
                    // and heart rate.
                    String low_tv=tv_low.getText().toString().substring(0, tv_low.getText().toString().indexOf("."));
                    arr.add(new BasicNameValuePair("low_pressure", low_tv));
                    String height_tv=tv_height.getText().toString().substring(0, tv_height.getText().toString().indexOf("."));
                    arr.add(new BasicNameValuePair("high_pressure", height_tv));
                    String heart_tv=tv_xin.getText().toString().substring(0, tv_xin.getText().toString().indexOf("."));
                    arr.add(new BasicNameValuePair("heart_rate", heart_tv));
                    arr.add(new BasicNameValuePair("lat", latitude));
                    arr.add(new BasicNameValuePair("lng", longitude));
                    arr.add(new BasicNameValuePair("is_hand", "1"));
                    // Parses the picked time with the pattern yyyy-MM-dd HH:mm and divides the
                    // milliseconds by 1000, e.g. 90000 ms becomes "90", so whole seconds are sent.
                    arr.add(new BasicNameValuePair("time", GB_DateUtils.getTimeMillisByFormat("yyyy-MM-dd HH:mm", timeEdit.getText().toString()) / 1000 + ""));
                    arr.add(new BasicNameValuePair("remark", remarkEdit.getText().toString()));
                    Log.i("tag", low_tv);
                    Log.i("tag",UrlManager.getInstance().pressure_add());
                    // The post runs asynchronously, and request code 1 comes back to
                    // GB_requestDidSuccess on this activity.
                    GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().pressure_add(), arr, 1, this);
                }
            }
        }

    }
}
