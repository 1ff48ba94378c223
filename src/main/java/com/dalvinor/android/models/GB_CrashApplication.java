/*
 * Installs the crash handler at application start: onCreate runs the base setup, then initialises
 * the GB_CrashHandler singleton with the application context.
 */
package com.dalvinor.android.models;

import android.app.Application;

import com.dalvinor.android.handlers.GB_CrashHandler;

/**
 * 
 * <b>功能描述:</b> 捕获异常的Application类<br>
 * 
 * <p>step1: onCreate中调用CrashHandler<br>
 */
public class GB_CrashApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();

		// 初始化异常处理
		GB_CrashHandler crashHandler = GB_CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}
}
