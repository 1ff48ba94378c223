/*
 * Shows short messages through a single Toast held in a static field, so each call replaces the
 * text of the previous toast instead of queuing a new one.
 */
package com.dalvinor.android.utils;

import android.content.Context;
import android.widget.Toast;

import com.dalvinor.android.GB_DalviNorStatic;

/**
 * 所有信息提示相关方法
 */
public class GB_AlertUtils {
	/**
	 * Built lazily by whichever overload runs first and reused by both afterwards.
	 */
	static private Toast mToast = null;
	static private int mTime = 1500;
	  

	/** 提示消息在默认上下文中 */
	public static void alertMsgInContext(String msg) {
		// The first call creates the toast from the context held by GB_DalviNorStatic; later calls
		// update duration and text on the same instance before show.
		if (GB_ToolUtils.isNull(mToast)) {
			mToast = Toast.makeText(GB_DalviNorStatic.getContext(), msg,
					mTime);
		} else {
			mToast.setDuration(mTime);
			mToast.setText(msg);
		}
		mToast.show();
	}
	

	/** 提示消息在上下文中
	 * @param context  需要提示的上下文
	 * @param duration time 长度，毫秒
	 * */
	public static void alertMsgInContext(String msg,Context context,int duration) {
		// Shares the toast with the overload above, so the duration given here stays set on it
		// until the next call changes it.
		if (GB_ToolUtils.isNull(mToast)) {
			mToast = Toast.makeText(GB_DalviNorStatic.getContext(), msg,
					duration);
		} else {
			mToast.setDuration(duration);
			mToast.setText(msg);
		}
		mToast.show();
	}
	

}
