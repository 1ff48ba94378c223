/*
 * Collects a systolic reading on a RulerView and stores it on the ManagerRiskTestBean. Unlike the
 * other ruler screens, the value is kept as a string. Next calls startJiazushi rather than
 * startManagerRiskTest.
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

public class RiskTestXueyaActivity extends BaseActivity implements NavListener,View.OnClickListener {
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
		// The bean must be present under tag_arg_1 because initFrame reads it straight away.
		bean = (ManagerRiskTestBean) getIntent().getSerializableExtra(
				getString(R.string.tag_arg_1));

	}

	private void initFrame() {
		setContentView(R.layout.activity_manager_risk_xueya);

		NavUtils.setTitle(getString(R.string.title_manager_risk_test_xueya),
				Color.WHITE, getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		sex = (ImageView) findViewById(R.id.sex);
		// Code 1 shows the male image, 2 the female, and other codes keep the layout default.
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
						R.string.text_manager_risk_test_xueya, n.intValue()));
				// The reading is truncated to an int and then stored as text, so 121.7 is saved as
				// "121". The submit form later sends this string as the systolic field.
				bean.setSystolic(n.intValue()+"");
			}
		});

		// Init waits for the first global layout and unregisters the listener before calling init,
		// so the ruler is set up once, after it has been laid out.
		UIUtils.addOnGlobalLayoutListener(ruler, new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				UIUtils.removeOnGlobalLayoutListener(ruler, this);
				ruler.init(0, 10, 30, 51, RiskTestXueyaActivity.this);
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
			ControllerManagaer.getInstance().startJiazushi(bean,this);
		}
		
	}

}
