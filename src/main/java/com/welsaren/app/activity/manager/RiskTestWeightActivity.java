/*
 * Collects a body weight from a RulerView into the ManagerRiskTestBean received through the
 * intent. The ruler callback updates the label and the bean together. Next forwards the bean to
 * ControllerManagaer, and previous or the back button pops the screen.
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
import com.welsaren.app.widget.RulerView;

public class RiskTestWeightActivity extends BaseActivity implements NavListener,View.OnClickListener {
	private ManagerRiskTestBean bean;
	private ImageView sex;
	private TextView value;
	private RulerView ruler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// /初始化参数
		initParameter();
		// // 初始化控件
		initFrame();
	}

	private void initParameter() {
		// initFrame reads the bean's sex at once, so a missing tag_arg_1 extra leaves bean null
		// and fails there.
		bean = (ManagerRiskTestBean) getIntent().getSerializableExtra(
				getString(R.string.tag_arg_1));

	}

	private void initFrame() {
		setContentView(R.layout.activity_manager_risk_weight);

		NavUtils.setTitle(getString(R.string.title_manager_risk_test_weight),
				Color.WHITE, getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		sex = (ImageView) findViewById(R.id.sex);
		// Code 1 shows the male image and 2 the female; any other code keeps the default.
		if (bean.getSex() == 1) {
			sex.setImageResource(R.drawable.male);
		}
		if (bean.getSex() == 2) {
			sex.setImageResource(R.drawable.female);
		}
		value = (TextView) findViewById(R.id.value);
		ruler = (RulerView) findViewById(R.id.ruler);
		ruler.setListener(new RulerListener() {

			@Override
			public void onValueChange(Number n) {
		
				value.setText(getString(
						R.string.text_manager_risk_test_weight, n.intValue()));
				bean.setWeight(n.intValue());
			}
		});

		// Deferring init until the first global layout lets the ruler start after it has been laid
		// out. The listener removes itself so later layout passes do not reinitialise it.
		UIUtils.addOnGlobalLayoutListener(ruler, new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				UIUtils.removeOnGlobalLayoutListener(ruler, this);
				ruler.init(30, 1, 50, 55, RiskTestWeightActivity.this);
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
