/*
 * Records a blood sugar reading entered by hand and posts it to the server. The value comes from a
 * ruler widget, the period from a server-backed single-choice list, and the time from a date-time
 * dialog. The latitude and longitude strings come from the launching intent. Saving checks that a
 * time and a period are set, then sends every field with the user id and token under request code
 * 1. A passing reply opens TestResultActivity and a failure shows an alert.
 */
package cn.welsaren.health.BuleAll.XueTang;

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
import com.welsaren.app.utils.ResponseUtils;
import com.welsaren.app.listener.SpinnerListener;
import com.welsaren.app.manager.UIManager;
import com.welsaren.app.widget.BloodSugarRulerView;
import cn.welsaren.health.BuleAll.XueYA.DaoManager;
import cn.welsaren.health.BuleAll.XueYA.DataListener;
import com.welsaren.app.widget.datetimepicker.DateTimePickDialogUtil;
import com.welsaren.app.listener.RulerListener;
import cn.welsaren.health.R;
import cn.welsaren.health.util.LogE;
import cn.welsaren.health.yundong.NavListener;
import cn.welsaren.health.yundong.Utils.NavUtils;
import com.welsaren.app.utils.UIUtils;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_DateUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.dalvinor.android.utils.GB_ToolUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TestEnterActivity extends BaseActivity implements NavListener,GB_OnNetWorkListener, View.OnClickListener {

	private BloodSugarRulerView ruler;
	private TextView value;
	private EditText shiduanEdit;
	private EditText remarkEdit;
	private EditText timeEdit;
	
	
	/**
	 * Both are copied as text from the intent extras, for example "0.0" when SelectActivity had no
	 * fix yet. Either becomes null if its extra is missing.
	 */
	private String latitude ;
	private String longitude = "";
	
	/**
	 * Empty until the user picks a period, and saving is refused while it is blank.
	 */
	private String shiduan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFrame();
	}
	private void initFrame() {
		latitude = this.getIntent().getStringExtra("latitude");
		longitude = this.getIntent().getStringExtra("longitude");
		
		setContentView(R.layout.activity_manager_test_enter);
		NavUtils.setTitle("手动输入", Color.WHITE, getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		ruler = (BloodSugarRulerView) findViewById(R.id.ruler);
		value = (TextView) findViewById(R.id.value);
		ruler.setListener(new RulerListener() {
			@Override
			public void onValueChange(Number number) {
				// The label shows ruler.getValue(1) after each change, while saving formats
				// ruler.getValue() itself.
				value.setText(""+ruler.getValue(1));
			}
		});
		UIUtils.addOnGlobalLayoutListener(ruler, new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// The listener removes itself on its first call, so ruler.init runs once, after
				// the ruler has been laid out.
				UIUtils.removeOnGlobalLayoutListener(ruler,this);
				ruler.init(0, 1, 40, 5, TestEnterActivity.this);
			}
		});
		shiduanEdit = (EditText) findViewById(R.id.hint_shiduan);
		remarkEdit = (EditText) findViewById(R.id.hint_remark);
		timeEdit = (EditText)findViewById(R.id.hint_time);
		timeEdit.setOnClickListener(this);
		shiduanEdit.setOnClickListener(this);
		// Called here with no listener and true. The period tap later calls it with a listener and
		// false to get the choices.
		DaoManager.getInstance().periodData(null, true);
		findViewById(R.id.layout).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
	}
	
	@Override
	public void GB_requestDidFailed(int requestCode) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		GB_AlertUtils.alertMsgInContext("加载失败");
	}
	@Override
	public void GB_requestDidSuccess(GB_Response response, int requestCode) {
		Log.e("gaohang", response.getResultStr());
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		// A reply opens TestResultActivity only if it passes ResponseUtils.checkStr for request
		// code 1. This screen is not finished and stays below the result screen.
		if (ResponseUtils.checkStr(response.getResultStr(), TestEnterActivity.this) && requestCode == 1) {
			Intent intent = new Intent(TestEnterActivity.this,TestResultActivity.class);
			startActivity(intent);
		}
	}
	@Override
	public void onClickLeft() {
		ActivityManager.getInstance().popActivity();
	}
	@Override
	public void onClickRight() {
		
	}
	
	private void resignFirstResponder(){
		GB_ToolUtils.resignFirstResponder(TestEnterActivity.this, remarkEdit);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout) resignFirstResponder();
		if (v.getId() == R.id.hint_shiduan) {
			DaoManager.getInstance().periodData(new DataListener() {
				@Override
				public void onDataSuccess(LinkedHashMap<String, String> data) {
					LogE.LogCs("data  " + data);
					// Shows the period map as a single choice on shiduanEdit with the current
					// shiduan preselected. The chosen string becomes shiduan, which is what save
					// sends as period.
					UIManager.getInstance().startSingleChoice(shiduanEdit, shiduan, data, new SpinnerListener() {
						@Override
						public void onItemSelected(String select) {
							shiduan = select;
						}
					},TestEnterActivity.this);
				}
			},false);
		}
		if (v.getId() == R.id.hint_time) {
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(TestEnterActivity.this);
			dateTimePicKDialog.dateTimePicKDialog(timeEdit);
		}
		if (v.getId() == R.id.btn_save) {
			// The checks stop at the first missing field, time before period, and each shows its
			// own alert.
			if (GB_StringUtils.isBlank(timeEdit.getText().toString())) {
				GB_AlertUtils.alertMsgInContext(getString(R.string.alert_manager_test_enter_time_null));
				return;
			}
			if (GB_StringUtils.isBlank(shiduan)) {
				GB_AlertUtils.alertMsgInContext(getString(R.string.alert_manager_test_enter_shiduan_null));
				return;
			}
			// Without a network connection the tap does nothing and no progress dialog appears.
			if (GB_NetWorkUtils.checkNetWork()) {
				String userid = App.settings.getString("userid", "");
				String token = App.settings.getString("token", "");
				// The progress dialog is closed in the success and in the failure callback.
				GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), this);
				
				List<NameValuePair> arr = UrlManager.getInstance().getArr();
				arr.add(new BasicNameValuePair("userid", userid));
				arr.add(new BasicNameValuePair("token", token));
				// Sent with one decimal and a point in every locale, for example 5.63 becomes "5.6".
				arr.add(new BasicNameValuePair("value", String.format(Locale.US, "%.1f", ruler.getValue())));
				arr.add(new BasicNameValuePair("lng", longitude));
				arr.add(new BasicNameValuePair("lat", latitude));
				arr.add(new BasicNameValuePair("period", shiduan));
				// The entered text is parsed as yyyy-MM-dd HH:mm and the millisecond result is
				// divided by 1000, so 1,500,000,000,000 ms is sent as 1500000000 seconds.
				arr.add(new BasicNameValuePair("time", "" + (GB_DateUtils.getTimeMillisByFormat("yyyy-MM-dd HH:mm", timeEdit.getText().toString()) / 1000)));
				arr.add(new BasicNameValuePair("remark", remarkEdit.getText().toString()));
				// type and is_hand are sent as the same fixed strings on every save.
				arr.add(new BasicNameValuePair("type","2"));
				arr.add(new BasicNameValuePair("is_hand","1"));
				
				GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().managerBloodsugarAdd(), arr, 1, this);
			}
			
		}
	}
}
