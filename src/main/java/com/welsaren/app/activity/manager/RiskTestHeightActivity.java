/*
 * Collects a height from a vertical ruler as one step of a risk test. The value is stored on the
 * ManagerRiskTestBean received through the intent. The ruler listener updates the text label and
 * writes the whole-number value into the bean. The next button passes that same bean on to
 * ControllerManagaer, while previous and the nav back button pop this screen.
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
import com.welsaren.app.widget.VerticalRulerView;

public class RiskTestHeightActivity extends BaseActivity implements NavListener,View.OnClickListener {

	private VerticalRulerView ruler;
	private TextView value;
	private ImageView sex;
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
		// Reads the test bean under the tag_arg_1 key. initFrame dereferences it right away, so
		// the extra must be present.
		bean = (ManagerRiskTestBean) getIntent().getSerializableExtra(
				getString(R.string.tag_arg_1));
	}

	private void initFrame() {
		setContentView(R.layout.activity_manager_risk_height);
		

		NavUtils.setTitle(getString(R.string.title_manager_risk_test_height),
				Color.WHITE, getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		
		sex = (ImageView) findViewById(R.id.sex);
		// Sex code 1 shows the male image and 2 the female one; any other value keeps the layout's
		// default image.
		if (bean.getSex() == 1) {
			sex.setImageResource(R.drawable.male);
		}
		if (bean.getSex() == 2) {
			sex.setImageResource(R.drawable.female);
		}
		value = (TextView) findViewById(R.id.value);
		ruler = (VerticalRulerView) findViewById(R.id.ruler);
		ruler.setListener(new RulerListener() {

			@Override
			public void onValueChange(Number n) {
				value.setText(getString(
						R.string.text_manager_risk_test_height, n.intValue()));
				bean.setHeight(n.intValue());
			}
		});

		// Ruler setup waits for the first global layout, so it runs once the view has been laid
		// out. The listener unregisters itself before calling init, so init runs only once even
		// though layout passes repeat.
		UIUtils.addOnGlobalLayoutListener(ruler, new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				UIUtils.removeOnGlobalLayoutListener(ruler, this);
				ruler.init(130, 1, 70,170,
						RiskTestHeightActivity.this);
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
