/*
 * Splash screen that decides where the user goes next, based on login state from DaoManager. When
 * a user is already logged in, start() queues a delayed message and the handler then opens the
 * main screen and closes this one. Otherwise the login and register buttons are shown, and they
 * launch those flows through ControllerManagaer. A one-shot layout listener pushes the button row
 * toward the bottom of the screen by giving it a computed top margin.
 */
package com.welsaren.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinor.android.utils.GB_DeviceUtils;
import com.welsaren.app.R;
import com.welsaren.app.manager.ControllerManagaer;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.utils.UIUtils;

/**
 * @className WelcomeActivity
 * @description 欢迎界面
 */
public class WelcomeActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 创建界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFrame();
		start();
	}

	/**
	 * 3秒后 跳转
	 */
	private void start() {
		// With no logged-in user nothing is scheduled, so the screen stays until a button is
		// tapped.
		if(DaoManager.getInstance().userIsLogin()){
			// The message code is 1, but the handler ignores msg.what and only acts on the 3000 ms
			// delay.
			_handler.sendEmptyMessageDelayed(1, 3000);
		}
		
	}

	@SuppressLint("HandlerLeak")
	private Handler _handler = new Handler() {
		// 根据登录状态跳转
		@Override
		public void handleMessage(Message msg) {
			// 没有登录 开始登录流程
			if (!DaoManager.getInstance().userIsLogin()) {
				// Login state is checked again when the message arrives, not reused from when it
				// was scheduled.
				ControllerManagaer.getInstance().startUserLogin(
						WelcomeActivity.this);
				// finish() removes the splash so Back does not return to it.
				finish();
			} else {
				ControllerManagaer.getInstance()
						.startMain(WelcomeActivity.this);
				finish();
			}
		}
	};

	/**
	 * 初始化UI
	 */
	private void initFrame() {
		setContentView(R.layout.activity_welcome);

		Button login = (Button) findViewById(R.id.btn_login);

		Button reg = (Button) findViewById(R.id.btn_reg);
		// Both buttons are made visible only when nobody is logged in.
		if (!DaoManager.getInstance().userIsLogin()) {
			login.setVisibility(View.VISIBLE);

			reg.setVisibility(View.VISIBLE);

		}
		final TextView desc = (TextView)findViewById(R.id.desc);
		
		login.setOnClickListener(this);
		reg.setOnClickListener(this);
		//页面布局
		final LinearLayout layout = (LinearLayout)findViewById(R.id.layout);
		final LinearLayout btn_layout = (LinearLayout)findViewById(R.id.btn_layout);
		//动态布局处理
		UIUtils.addOnGlobalLayoutListener(layout, new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				//移除监听
				UIUtils.removeOnGlobalLayoutListener(layout, this);
				//计算剩余高度
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Top margin equals the screen height minus the button row, everything down to the
				// bottom of desc, the status bar and logo's top. For example 1920 - 200 - (600 +
				// 100) - 50 - 100 = 870 px.
				lp.setMargins(0, GB_DeviceUtils.getScreenHeight(getApplicationContext()) - 
			    btn_layout.getHeight() - 
			    desc.getTop() - desc.getHeight() - 
			    GB_DeviceUtils.getStatusBarHeight(WelcomeActivity.this) - 
			    findViewById(R.id.logo).getTop(), 0, 0);
				btn_layout.setLayoutParams(lp);
			}
		});
		
	}

	@Override
	public void onClick(View view) {
		// The two ids are tested separately, and the splash itself stays open after either launch.
		if (view.getId() == R.id.btn_reg) {//注册
			ControllerManagaer.getInstance().startUserReg(this);
		}
		if (view.getId() == R.id.btn_login) {//登录
			ControllerManagaer.getInstance().startUserLogin(WelcomeActivity.this);
		}
	}

}
