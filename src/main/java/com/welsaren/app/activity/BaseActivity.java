/*
 * Base for the app's activities. In onCreate it first sets up the framework library when the
 * library does not hold this app's context, then calls super and registers with ActivityManager.
 * onDestroy unregisters before calling super.
 */
package com.welsaren.app.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dalvinor.android.GB_DalviNorStatic;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.welsaren.app.manager.ActivityManager;

/**
 * 所有页面的基类：初始化框架，并在ActivityManager中登记，供返回、退出等使用
 */
public class BaseActivity extends FragmentActivity {

	protected String TAG = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so the library is ready before any subclass code after its
		// own super call.
		if (GB_DalviNorStatic.getContext() != getApplicationContext()) {
			GB_DalviNorStatic.welcomeToDalviNor(getPackageName(), getApplicationContext());
		}
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy runs.
		ActivityManager.getInstance().popActivity(this);
		super.onDestroy();
	}

	public void showToast(String msg) {
		GB_AlertUtils.alertMsgInContext(msg);
	}
}
