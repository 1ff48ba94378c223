/*
 * Health-record menu screen: three tappable rows each open another screen through
 * ControllerManagaer, and the back button pops this screen through ActivityManager.
 * onActivityResult passes a successful user-info update on to whoever opened this screen, by
 * setting this screen's own result to RESULT_OK. This class sends no network request, so both
 * network callbacks are empty.
 */
package com.welsaren.app.activity.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.welsaren.app.R;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.ControllerManagaer;
import com.welsaren.app.options.Key;
import com.welsaren.app.utils.NavUtils;

/**
 * 健康档案
 */
public class HealthActivity extends BaseActivity implements NavListener, GB_OnNetWorkListener, View.OnClickListener {

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the user-info update request with RESULT_OK counts; every other result is handed to
		// the superclass without touching this screen's own result.
		if (requestCode == Key.REQUEST_USER_INFO_UPDATE && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFrame();
	}

	private void initFrame() {
		// The layout must be set before the findViewById calls below, or they would find no views.
		setContentView(R.layout.activity_manager_health);
		NavUtils.setTitle(getString(R.string.title_manager_health), Color.WHITE,
				getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		findViewById(R.id.ziliao).setOnClickListener(this);
		findViewById(R.id.qushi).setOnClickListener(this);
		findViewById(R.id.zhibiao).setOnClickListener(this);
	}

	@Override
	public void GB_requestDidFailed(int requestCode) {
	}

	@Override
	public void GB_requestDidSuccess(GB_Response response, int requestCode) {
	}

	@Override
	public void onClickLeft() {
		// Back goes through ActivityManager's stack rather than a direct finish, so that manager's
		// record of open screens stays in step.
		ActivityManager.getInstance().popActivity();
	}

	@Override
	public void onClickRight() {
	}

	@Override
	public void onClick(View v) {
		// Separate checks, not else-if; a view has one ID, so at most one screen is started per
		// tap.
		if (v.getId() == R.id.ziliao) {
			ControllerManagaer.getInstance().startUserInfoUpdate(this);
		}
		if (v.getId() == R.id.qushi) {
			ControllerManagaer.getInstance().startManagerQushi(this);
		}
		if (v.getId() == R.id.zhibiao) {
			ControllerManagaer.getInstance().startManagerZhibiao(this);
		}
	}

}
