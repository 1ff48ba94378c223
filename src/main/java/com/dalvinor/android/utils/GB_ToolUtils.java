/*
 * Collects small helpers: keyboard focus control for an EditText, null and emptiness checks used
 * across the utils, launching an APK installer, and thin forwarders to the GB_ProgressUtils
 * singleton.
 */
package com.dalvinor.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvinor.android.listeners.GB_OnProgressDialogCancelListener;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GB_ToolUtils {
	public static void resignFirstResponder(Activity act, EditText editText) {
		// Hides the keyboard using the field's window token, then drops focus from the field.
		InputMethodManager imm = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		editText.clearFocus();
	}
	
	public static void becomeFirstResponder(Activity act, EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.requestFocusFromTouch();
		InputMethodManager imm = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example by
		// resignFirstResponder.
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}
	
	public static void setBoldText(TextView tv) {
		tv.getPaint().setFakeBoldText(true);
	}

	public static boolean isBlank(Object object) {
		// Null, and an empty JSONArray, JSONObject, List or Map, are blank. Any other non-null
		// object is not blank, so an empty String and an empty array both count as not blank. The
		// final isNull call is always false at that point.
		boolean result = true;

		if (!isNull(object)) {
			if (object instanceof JSONArray) {
				JSONArray obj = (JSONArray) object;
				if (obj.length() == 0) {
					result = true;
					return result;
				}
			}
			if (object instanceof JSONObject) {
				JSONObject obj = (JSONObject) object;
				if (obj.length() == 0) {
					result = true;
					return result;
				}
			}
			if (object instanceof List) {
				List<?> obj = (List<?>) object;
				if (obj.size() == 0) {
					result = true;
					return result;
				}
			}
			if (object instanceof Map) {
				Map<?, ?> obj = (Map<?, ?>) object;
				if (obj.size() == 0) {
					result = true;
					return result;
				}
			}
			
			result = isNull(object);
		}
		return result;
	}
	
	public static boolean isNotBlank(Object object) {
		return !isBlank(object);
	}
	
	public static boolean isNull(Object object) {
		return object == null;
	}

	public static boolean isNotNull(Object object) {
		return !isNull(object);
	}
	
	public static boolean runApk(String path, boolean isExit, Activity activity) {
		boolean isSuccess = false;
		
		File apkfile = new File(path);
		if (apkfile.exists()) {
			//运行安装APK文件
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
			activity.startActivity(intent);
			// With isExit the process ends right after starting the installer, so true is returned
			// only when isExit is false.
			if (isExit)
				System.exit(0);
			isSuccess = true;
		}
		
		return isSuccess;
	}
	
	public static void showProgressDialog(Activity activity) {
		// Every forwarder here shows a cancelable dialog, since the five-argument form is not
		// exposed.
		GB_ProgressUtils.getIntance().showProgressDialog(activity);
	}
	
	public static void showProgressDialog(String title, String message, Activity activity) {
		GB_ProgressUtils.getIntance().showProgressDialog(title, message, activity);
	}
	
	public static void showProgressDialog(String title, String message, GB_OnProgressDialogCancelListener listener, Activity activity) {
		GB_ProgressUtils.getIntance().showProgressDialog(title, message, listener, activity);
	}
	
	public static synchronized void dismissProgressDialog() {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
	}
	
	public static boolean isShowing() {
		// True while a dialog is tracked, even if it is hidden.
		return GB_ProgressUtils.getIntance().isShowing();
	}
}
