/*
 * Records one blood-sugar reading: a value from a ruler widget, a time from a date-time picker, a
 * period from a single-choice list, and a free-text remark. Save checks that the time and period
 * are filled in, then posts all the fields under request code 1. A successful reply opens the
 * test-result screen through ControllerManagaer. The ruler is initialised only after its first
 * layout.
 */
package com.welsaren.app.activity.manager;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_DateUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.welsaren.app.R;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.listener.DataListener;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.listener.RulerListener;
import com.welsaren.app.listener.SpinnerListener;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.ControllerManagaer;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.manager.UIManager;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.utils.NavUtils;
import com.welsaren.app.utils.ResponseUtils;
import com.welsaren.app.utils.UIUtils;
import com.welsaren.app.widget.BloodSugarRulerView;
import com.welsaren.app.widget.datetimepicker.DateTimePickDialogUtil;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 血糖管理 - 测试结果记录
 */
public class TestEnterActivity extends BaseActivity implements NavListener, GB_OnNetWorkListener, View.OnClickListener {
    private BloodSugarRulerView ruler;
    private TextView value;
    private EditText timeEdit;
    private EditText shiduanEdit;
    private EditText remarkEdit;
    /**
     * Holds the value passed back by the period picker. Save refuses to send while it is blank,
     * which includes null before any choice is made.
     */
    private String shiduan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFrame();
    }

    private void initFrame() {
        setContentView(R.layout.activity_manager_test_enter);
        NavUtils.setTitle(getString(R.string.title_manager_test_enter), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
        NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);

        ruler = (BloodSugarRulerView) findViewById(R.id.ruler);
        value = (TextView) findViewById(R.id.value);

        ruler.setListener(new RulerListener() {
            @Override
            public void onValueChange(Number value) {
                // Each change refreshes the label from ruler.getValue(1), not from the Number
                // handed to the listener.
                TestEnterActivity.this.value.setText("" + ruler.getValue(1));
            }
        });

        UIUtils.addOnGlobalLayoutListener(ruler, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Initialisation waits until the ruler has been laid out, and the listener removes
                // itself so init runs only once.
                UIUtils.removeOnGlobalLayoutListener(ruler, this);

                ruler.init(0f, 1f, 40, 5f, TestEnterActivity.this);
            }
        });

        remarkEdit = (EditText) findViewById(R.id.hint_remark);
        shiduanEdit = (EditText) findViewById(R.id.hint_shiduan);
        timeEdit = (EditText) findViewById(R.id.hint_time);
        timeEdit.setOnClickListener(this);
        shiduanEdit.setOnClickListener(this);

        // Called once at setup with no listener and true. Tapping the period field calls it again
        // with a listener and false to get the choice map.
        DaoManager.getInstance().periodData(null, true);

        findViewById(R.id.layout).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void GB_requestDidFailed(int requestCode) {
        GB_ProgressUtils.getIntance().dismissProgressDialog();
    }

    @Override
    public void GB_requestDidSuccess(GB_Response response, int requestCode) {
        Log.e("TestEnterActivity", response.getResultStr());

        GB_ProgressUtils.getIntance().dismissProgressDialog();
        if (ResponseUtils.checkStr(response.getResultStr(), this)) {
            if (requestCode == 1) {
                // Only a checked reply to the save request moves on to the result screen; this
                // activity is not popped here.
                ControllerManagaer.getInstance().startManagerTestResult(this);
            }
        }
    }

    @Override
    public void onClickLeft() {
        ActivityManager.getInstance().popActivity();
    }

    @Override
    public void onClickRight() {
    }

    private void resignFirstResponder() {
        // Only the remark field is passed, so a tap on the background layout acts on that field
        // alone.
        GB_ToolUtils.resignFirstResponder(this, remarkEdit);
    }

    @Override
    public void onClick(View v) {
        // These are separate ifs, but each one tests a different id, so at most one branch runs
        // per click.
        if (v.getId() == R.id.layout) {
            resignFirstResponder();
        }
        if (v.getId() == R.id.hint_shiduan) {
            DaoManager.getInstance().periodData(new DataListener() {
                @Override
                public void onDataSuccess(Map<String, String> data) {
                    UIManager.getInstance().startSingleChoice(shiduanEdit, shiduan, data, new SpinnerListener() {
                        @Override
                        public void onItemSelected(String value) {
                            shiduan = value;
                        }
                    }, TestEnterActivity.this);
                }
            }, false);
        }
        if (v.getId() == R.id.hint_time) {
            DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this);
            // timeEdit is handed to the picker, and save later parses its text with the pattern
            // yyyy-MM-dd HH:mm.
            dateTimePicKDialog.dateTimePicKDialog(timeEdit);
        }
        if (v.getId() == R.id.btn_save) {
            // Time is checked before period, so when both are empty only the time alert appears,
            // and nothing is sent.
            if (GB_StringUtils.isBlank(timeEdit.getText().toString())) {
                GB_AlertUtils.alertMsgInContext(getString(R.string.alert_manager_test_enter_time_null));
            }
            else if (GB_StringUtils.isBlank(shiduan)) {
                GB_AlertUtils.alertMsgInContext(getString(R.string.alert_manager_test_enter_shiduan_null));
            }
            else {
                if (GB_NetWorkUtils.checkNetWork()) {
                    GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), this);

                    List<NameValuePair> arr = UrlManager.getInstance().getArr();
                    arr.add(new BasicNameValuePair("userid", DaoManager.getInstance().userLoginInfo().getUserid()));
                    arr.add(new BasicNameValuePair("token", DaoManager.getInstance().userLoginToken()));
                    // The value sent is getValue() with no argument, while the label shows
                    // getValue(1).
                    arr.add(new BasicNameValuePair("value", "" + ruler.getValue()));
                    System.out.println("" + ruler.getValue());
                    arr.add(new BasicNameValuePair("period", shiduan));
                    System.out.println(shiduan);
                    // The parsed time in milliseconds is divided by 1000 to send whole seconds, so
                    // 90,500 ms becomes 90.
                    arr.add(new BasicNameValuePair("time", "" + GB_DateUtils.getTimeMillisByFormat("yyyy-MM-dd HH:mm", timeEdit.getText().toString()) / 1000L));
                    System.out.println("" + GB_DateUtils.getTimeMillisByFormat("yyyy-MM-dd HH:mm", timeEdit.getText().toString()) / 1000L);
                    arr.add(new BasicNameValuePair("remark", remarkEdit.getText().toString()));
                    // type is fixed at 2 for every reading saved from this screen.
                    arr.add(new BasicNameValuePair("type", "2"));

                    GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().managerBloodsugarAdd(), arr, 1, this);
                }
            }
        }
    }
}
