/*
 * Static readers of the display metrics and of the system status bar height, all taken from the
 * given context's resources.
 */
package com.dalvinor.android.utils;

import android.content.Context;

/**
 * <b>功能描述:</b> 设备工具类<br>
 */
public class GB_DeviceUtils {

	/*
	 * dp转px
	 */
	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 50 dp at density 2.75 is
		// 137.5, which gives 138.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/*
	 * 状态栏高度，取不到时为0
	 */
	public static int getStatusBarHeight(Context context) {
		// Looks up the platform's own dimen resource by name; an id of 0 means the resource is
		// absent, so 0 is returned.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
