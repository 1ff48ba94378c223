/*
 * Launches Android share intents: the system chooser for plain text, the messaging app for SMS, an
 * email chooser, or a specific installed app chosen by GB_AppShareType. appShareText picks among
 * these by type. For other types it sends a direct component intent, only when
 * isInstallApplication finds the target package.
 */
package com.dalvinor.android.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dalvinor.android.GB_DalviNorStatic;
import com.dalvinor.android.options.GB_AppShareType;

public class GB_ShareUtils {
	/*
	 * 系统分享
	 */
	public static void systemShareText(String text, Activity activity) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(Intent.createChooser(sendIntent, "分享"));
	}
	
	public static void systemSMSShareText(String phone, String smsbody, Activity activity) {
		// The smsto: URI names no recipient; if no app handles it, startActivity throws
		// ActivityNotFoundException.
		Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"));
		if(GB_StringUtils.isNotBlank(smsbody))
			intent.putExtra("sms_body", smsbody);
		activity.startActivity(intent);
	}
	
	public static void systemEmailShareText(String[] recivers, String subject, String body, String choiceTitle, Activity activity) {
		Intent data = new Intent(Intent.ACTION_SEND);  
		data.setType("plain/email");  
		// isNotBlank treats only a null array as blank, so an empty recipient array is still
		// attached.
		if(GB_ToolUtils.isNotBlank(recivers))
			data.putExtra(android.content.Intent.EXTRA_EMAIL, recivers);
		if(GB_StringUtils.isNotBlank(subject))
			data.putExtra(android.content.Intent.EXTRA_SUBJECT, subject); 
		if(GB_StringUtils.isNotBlank(body))
			data.putExtra(android.content.Intent.EXTRA_TEXT, body);
		// A blank choiceTitle falls back to the built-in prompt.
		Intent intent = Intent.createChooser(data, GB_StringUtils.isBlank(choiceTitle) ? "请选择邮件发送软件" : choiceTitle);
		activity.startActivity(intent);
	}
	/*
	 * 应用分享
	 */
	public static void appShareText(String text, GB_AppShareType type, Activity activity) {
		// Types other than email and SMS do nothing when their package is not installed.
		if (type == GB_AppShareType.GB_AppShareTypeEmail) {
			systemEmailShareText(null, null, text, null, activity);
		} else if (type == GB_AppShareType.GB_AppShareTypeSMS) {
			systemSMSShareText("", text, activity);
		} else if (isInstallApplication(type)) {
			ComponentName comp = new ComponentName(GB_AppShareType.getPackageName(type), GB_AppShareType.getClassName(type));
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, text);
			sendIntent.setType("text/plain");
			sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			sendIntent.setComponent(comp);
			// The intent carries FLAG_ACTIVITY_NEW_TASK, which lets it start from a context that
			// is not an activity; the activity argument is not used in this branch.
			GB_DalviNorStatic.getContext().startActivity(sendIntent);
		}
	}
	
	public static boolean isInstallApplication(GB_AppShareType type) {
		boolean result = false;
		
		try {
			// Only the package name is looked up, and GET_UNINSTALLED_PACKAGES also matches
			// packages removed with their data kept. NameNotFoundException leaves the result
			// false.
			GB_DalviNorStatic.getContext().getPackageManager()
			.getApplicationInfo(GB_AppShareType.getPackageName(type), PackageManager.GET_UNINSTALLED_PACKAGES);
			result = true;
		} catch (PackageManager.NameNotFoundException e) {}
		
		return result;
	}
}
