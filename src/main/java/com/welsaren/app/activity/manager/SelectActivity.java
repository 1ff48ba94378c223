/*
 * Routes the user to one of two screens. Tapping the enter view calls startManagerTestEnter and
 * tapping the machine view calls startMachineTest, both through ControllerManagaer. The screen
 * holds no state, and the nav back button pops it through ActivityManager.
 */
package com.welsaren.app.activity.manager;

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
import com.welsaren.app.utils.NavUtils;

public class SelectActivity extends BaseActivity implements NavListener,GB_OnNetWorkListener,View.OnClickListener {



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// // 初始化控件
		initFrame();
	}

	
	private void initFrame() {
		setContentView(R.layout.activity_manager_select);

		NavUtils.setTitle(getString(R.string.title_manager_select),
				Color.WHITE, getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		
		// Both click targets are plain views looked up by id, and this activity is their single
		// listener.
		findViewById(R.id.machine).setOnClickListener(this);
		findViewById(R.id.enter).setOnClickListener(this);

	}




	@Override
	public void GB_requestDidFailed(int code) {
		
	}

	@Override
	public void GB_requestDidSuccess(GB_Response response, int requestCode) {
		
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
		// The two ids are checked independently; a click on any other view does nothing.
		if(v.getId()==R.id.enter){
			ControllerManagaer.getInstance().startManagerTestEnter(this);
		}
		if(v.getId()==R.id.machine){
			ControllerManagaer.getInstance().startMachineTest(this);
		}
		
	}
	
}
