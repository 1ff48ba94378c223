/*
 * Lets the user pick a sex by tapping one of two images. A choice hides the other image, writes 1
 * for male or 2 for female into the ManagerRiskTestBean, and reveals previous and next. Previous
 * undoes the hiding, and next passes the bean to ControllerManagaer.
 */
package com.welsaren.app.activity.manager;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.welsaren.app.R;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.entity.ManagerRiskTestBean;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.ControllerManagaer;
import com.welsaren.app.utils.NavUtils;

public class RiskTestSexActivity extends BaseActivity implements NavListener,
		View.OnClickListener {

	private ImageView male, female;
	private Button btn_next, btn_previous;
	private ManagerRiskTestBean bean;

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
		setContentView(R.layout.activity_manager_risk_sex);

		NavUtils.setTitle(getString(R.string.title_manager_risk_test_sex), Color.WHITE,
				getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		male = (ImageView) findViewById(R.id.male);
		female = (ImageView) findViewById(R.id.female);
		male.setOnClickListener(this);
		female.setOnClickListener(this);
		btn_previous = (Button) findViewById(R.id.btn_previous);
		btn_next = (Button) findViewById(R.id.btn_next);
		// Both navigation buttons start hidden, so next can only be reached after a sex has been
		// chosen.
		btn_next.setVisibility(View.GONE);
		btn_previous.setVisibility(View.GONE);
		btn_previous.setOnClickListener(this);
		btn_next.setOnClickListener(this);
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
		// Unlike the other screens, previous here does not leave the activity. It brings both
		// images back and hides the navigation buttons again, leaving the last chosen sex stored
		// on the bean.
		if (v.getId() == R.id.btn_previous) {
			female.setVisibility(View.VISIBLE);
			male.setVisibility(View.VISIBLE);
			btn_next.setVisibility(View.GONE);
			btn_previous.setVisibility(View.GONE);
		}
		if (v.getId() == R.id.btn_next) {

			ControllerManagaer.getInstance().startManagerRiskTest(bean, this);
		}
		if (v.getId() == R.id.female) {

			male.setVisibility(View.GONE);
			btn_next.setVisibility(View.VISIBLE);
			btn_previous.setVisibility(View.VISIBLE);
			
			// Female is code 2 and male code 1, the same codes the ruler screens check to pick
			// their sex image.
			bean.setSex(2);
		}
		if (v.getId() == R.id.male) {
			female.setVisibility(View.GONE);
			btn_next.setVisibility(View.VISIBLE);
			btn_previous.setVisibility(View.VISIBLE);
			bean.setSex(1);
		}

	}

}
