/*
 * Shows the user's blood sugar indicator values from the server and opens the risk report.
 * onCreate builds the view, then sends one POST with the user id and token. The reply's data is
 * parsed into a ManagerZhibiaoBean, and its six fields fill six text views. The report button
 * starts the risk report screen through ControllerManagaer.
 */
package com.welsaren.app.activity.manager;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.welsaren.app.R;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.entity.ManagerZhibiaoBean;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.ControllerManagaer;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.utils.NavUtils;
import com.welsaren.app.utils.ResponseUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ZhibiaoActivity extends BaseActivity implements NavListener ,GB_OnNetWorkListener, View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFrame();
		loadData();
	}

	private void initFrame() {
		setContentView(R.layout.activity_manager_zhibiao);
		NavUtils.setTitle(getString(R.string.title_manager_zhibiao), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		// Only the report button gets this activity as its click listener, which is why onClick
		// handles a single id.
		findViewById(R.id.btn_baogao).setOnClickListener(this);
		
	}
	
	private void loadData()
	{
		// With no network no request is made and the six values keep their layout text, with no
		// message shown.
		if (GB_NetWorkUtils.checkNetWork())
		{
			GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), this);
			List<NameValuePair> arr = UrlManager.getInstance().getArr();
			arr.add(new BasicNameValuePair("userid", DaoManager.getInstance().userLoginInfo().getUserid()));
			arr.add(new BasicNameValuePair("token", DaoManager.getInstance().userLoginToken()));
			// Tag 1 is checked in the success callback before the reply is parsed.
			GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().managerBloodsugarIndicator(), arr, 1, this);
		}
	}
	
	@Override
	public void onClickLeft() {
		// The back button pops only this screen, whereas the result screen unwinds to
		// MainActivity.
		ActivityManager.getInstance().popActivity();
	}

	@Override
	public void onClickRight() {
	}

	@Override
	public void GB_requestDidFailed(int errorCode) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
	}

	@Override
	public void GB_requestDidSuccess(GB_Response response, int requestType) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		if (ResponseUtils.checkStr(response.getResultStr(), this) && requestType == 1) {
			// The data part of the reply is parsed as JSON into the bean. Each getter's string is
			// then set as it is, so the server decides how the values are worded.
			ManagerZhibiaoBean bean = GB_JsonUtils.getBean(ResponseUtils.getData(response.getResultStr()), ManagerZhibiaoBean.class);
			((TextView)findViewById(R.id.zhengchang)).setText(bean.getNormal());
			((TextView)findViewById(R.id.piangao)).setText(bean.getNormal_high());
			((TextView)findViewById(R.id.piandi)).setText(bean.getNormal_low());
			((TextView)findViewById(R.id.gaoxuetang)).setText(bean.getHigh());
			((TextView)findViewById(R.id.dixuetang)).setText(bean.getLow());
			((TextView)findViewById(R.id.feizhengchang)).setText(bean.getAbnormal());
		}
	}
	@Override
	public void onClick(View v)
	{
		// No other ids are registered, so any other id falls through without action.
		switch (v.getId())
		{
		case R.id.btn_baogao:
			ControllerManagaer.getInstance().startManagerRiskReport(this);
			break;
		}
	}
}
