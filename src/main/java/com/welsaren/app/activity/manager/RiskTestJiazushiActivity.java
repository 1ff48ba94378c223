/*
 * Records a yes/no answer on the ManagerRiskTestBean and submits every collected field to the
 * server. Tapping yes or no recolours the two options and stores "1" or "0". Tapping next, when a
 * network is available, shows a progress dialog and posts a form built from the login info and the
 * bean. The asynchronous reply comes back through the GB_OnNetWorkListener callbacks. These close
 * the dialog and, on an accepted reply to request code 2, open the new risk report screen.
 */
package com.welsaren.app.activity.manager;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.welsaren.app.R;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.entity.ManagerRiskBean;
import com.welsaren.app.entity.ManagerRiskTestBean;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.ControllerManagaer;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.utils.NavUtils;
import com.welsaren.app.utils.ResponseUtils;
import com.welsaren.app.widget.RulerView;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RiskTestJiazushiActivity extends BaseActivity implements
		NavListener, GB_OnNetWorkListener, View.OnClickListener {
	private ManagerRiskTestBean bean;
	/**
	 * Filled only from an accepted reply tagged with request code 1.
	 */
	private List<ManagerRiskBean> riskItemList;
	private ImageView sex;
	private TextView value;
	private RulerView ruler;
	private TextView tv_yes, tv_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// /初始化参数
		initParameter();
		// // 初始化控件
		initFrame();
	}

	private void initParameter() {
		bean = (ManagerRiskTestBean) getIntent().getSerializableExtra(
				getString(R.string.tag_arg_1));

	}

	private void initFrame() {
		setContentView(R.layout.activity_manager_risk_jiazushi);

		NavUtils.setTitle(getString(R.string.title_manager_risk_test_jiazushi),
				Color.WHITE, getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		sex = (ImageView) findViewById(R.id.sex);
		if (bean.getSex() == 1) {
			sex.setImageResource(R.drawable.male);
		}
		if (bean.getSex() == 2) {
			sex.setImageResource(R.drawable.female);
		}
		tv_yes = (TextView) findViewById(R.id.yes);
		tv_no = (TextView) findViewById(R.id.no);

		findViewById(R.id.btn_previous).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.yes).setOnClickListener(this);
		findViewById(R.id.no).setOnClickListener(this);
	}

	@Override
	public void onClickLeft() {
		ActivityManager.getInstance().popActivity();

	}

	@Override
	public void onClickRight() {

	}

	/**
	 * Puts both answer labels back to the unselected red before a choice is highlighted.
	 */
	public void resetColor() {
		tv_yes.setTextColor(Color.RED);
		tv_no.setTextColor(Color.RED);
	}

	@Override
	public void onClick(View v) {
		// Runs before every branch, so any tap, including previous or next, first turns both
		// answers red; only a yes or no tap then marks one blue.
		resetColor();
		if (v.getId() == R.id.yes) {
			tv_yes.setTextColor(Color.BLUE);
			bean.setJiazusu("1");
		}
		if (v.getId() == R.id.no) {
			tv_no.setTextColor(Color.BLUE);
			bean.setJiazusu("0");
		}
		if (v.getId() == R.id.btn_previous) {
			ActivityManager.getInstance().popActivity();
		}
		if (v.getId() == R.id.btn_next) {
			// Without a network connection the tap does nothing and no dialog is shown.
			if (GB_NetWorkUtils.checkNetWork()) {
				GB_ProgressUtils.getIntance()
						.showProgressDialog(
								null,
								getString(R.string.progress_user_forget_forget),
								this);
				// The parameter list comes from UrlManager. It is extended here with the user id
				// and token from DaoManager, then the bean fields, each turned into text by string
				// concatenation.
				List<NameValuePair> arr = UrlManager.getInstance().getArr();
				arr.add(new BasicNameValuePair("userid", DaoManager
						.getInstance().userLoginInfo().getUserid()));
				arr.add(new BasicNameValuePair("token", DaoManager
						.getInstance().userLoginToken()));
				// The content parameter is a fixed literal and does not depend on any answer given
				// in the test.
				arr.add(new BasicNameValuePair("content", "2,10;3,11"));
				arr.add(new BasicNameValuePair("height", bean.getHeight() + ""));
				arr.add(new BasicNameValuePair("weight", bean.getWeight() + ""));
				arr.add(new BasicNameValuePair("waist", bean.getWaistline()
						+ ""));
				arr.add(new BasicNameValuePair("birthday", bean.getBirthday()
						+ ""));
				arr.add(new BasicNameValuePair("sex", bean.getSex() + ""));
				arr.add(new BasicNameValuePair("systolic", bean.getSystolic()
						+ ""));
				arr.add(new BasicNameValuePair("family_history", bean
						.getJiazusu() + ""));

				// Request code 2 tags this submission so GB_requestDidSuccess can tell its reply
				// apart.
				GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance()
						.managerRiskSubmit(), arr, 2, this);
			}
		}

	}

	@Override
	public void GB_requestDidFailed(int code) {
		// Failure only closes the dialog. The bean keeps its values, so tapping next again resends
		// the same form.
		GB_ProgressUtils.getIntance().dismissProgressDialog();

	}

	@Override
	public void GB_requestDidSuccess(GB_Response response, int requestCode) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		// ResponseUtils.checkStr decides whether the reply counts as accepted; when it does not,
		// neither request-code branch runs.
		if (ResponseUtils.checkStr(response.getResultStr(), this)) {
			if (requestCode == 1) {
				riskItemList = GB_JsonUtils.getBeanList(
						ResponseUtils.getData(response.getResultStr()),
						ManagerRiskBean.class);
			}
			if (requestCode == 2) {
				ControllerManagaer.getInstance().startManagerNewRiskReport(this);
			}
		}

	}

}
