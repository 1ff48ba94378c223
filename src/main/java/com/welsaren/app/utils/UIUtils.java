/*
 * Thin static wrappers that forward to View methods for global layout listeners and for
 * backgrounds.
 */
package com.welsaren.app.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 界面工具类
 */
public class UIUtils {

	public static void addOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
	}

	/**
	 * Removal only matches the same listener instance that was added, so callers must keep the
	 * reference they passed to addOnGlobalLayoutListener.
	 */
	public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
		view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
	}

	/**
	 * 设置背景，null为去掉背景
	 */
	public static void setBackground(View view, Drawable drawable) {
		view.setBackground(drawable);
	}
}
