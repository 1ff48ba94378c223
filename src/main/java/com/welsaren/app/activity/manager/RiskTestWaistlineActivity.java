/*
 * Collects a waistline measurement from a WaistRulerView and stores it on the ManagerRiskTestBean
 * passed in through the intent. Readings are kept as floats for both the label and the bean. Next
 * hands the bean to ControllerManagaer, and previous or back pops the screen.
 */
package com.welsaren.app.activity.manager;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaren.app.R;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.entity.ManagerRiskTestBean;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.listener.RulerListener;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.ControllerManagaer;
import com.welsaren.app.utils.NavUtils;
import com.welsaren.app.utils.UIUtils;
import com.welsaren.app.widget.WaistRulerView;

public class RiskTestWaistlineActivity extends BaseActivity implements
		NavListener, View.OnClickListener {
	private ManagerRiskTestBean bean;
	private ImageView sex;
	private TextView value;
	private WaistRulerView ruler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// /初始化参数
		initParameter();
		// // 初始化控件
		initFrame();
	}

	private void initParameter() {
		// The bean must arrive under tag_arg_1, since initFrame reads its sex immediately.
		bean = (ManagerRiskTestBean) getIntent().getSerializableExtra(
				getString(R.string.tag_arg_1));

	}

	private void initFrame() {
		setContentView(R.layout.activity_manager_risk_waistline);

		NavUtils.setTitle(getString(R.string.title_manager_risk_test_waistline),
				Color.WHITE, getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		sex = (ImageView) findViewById(R.id.sex);
		// Code 1 selects the male image and 2 the female; other values leave the layout default.
		if (bean.getSex() == 1) {
			sex.setImageResource(R.drawable.male);
		}
		if (bean.getSex() == 2) {
			sex.setImageResource(R.drawable.female);
		}
		value = (TextView) findViewById(R.id.value);
		ruler = (WaistRulerView) findViewById(R.id.ruler);
		ruler.setListener(new RulerListener() {

			@Override
			public void onValueChange(Number n) {
		
				value.setText(getString(
						R.string.text_manager_risk_test_waistline, n.floatValue()));
				bean.setWaistline(n.floatValue());
			}
		});

		// Init is deferred to the first global layout so the ruler has been laid out. Removing the
		// listener before init keeps it to a single call.
		UIUtils.addOnGlobalLayoutListener(ruler, new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				UIUtils.removeOnGlobalLayoutListener(ruler, this);
				ruler.init(0, 0.1f, 60, 2, RiskTestWaistlineActivity.this);
			}
		});
		findViewById(R.id.btn_previous).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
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
		if (v.getId() == R.id.btn_previous) {
			ActivityManager.getInstance().popActivity();
		}
		if (v.getId() == R.id.btn_next) {
			ControllerManagaer.getInstance().startManagerRiskTest(bean,this);
		}

	}

}
