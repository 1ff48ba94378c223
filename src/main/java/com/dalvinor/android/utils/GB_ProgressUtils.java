/*
 * Keeps one shared ProgressDialog behind a lazily created singleton, so screens can show and hide
 * a loading indicator without holding it. showProgressDialog reuses the tracked dialog when it
 * belongs to the same activity; otherwise it builds a new one through getProgressDialog. The
 * dismiss and cancel listeners clear the field, and dismissProgressDialog clears it directly.
 * Cancelling a dialog cancels the pending request in GB_NetWorkUtils and then calls the caller's
 * listener.
 */
package com.dalvinor.android.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.dalvinor.android.GB_DalviNorConfig;
import com.dalvinor.android.listeners.GB_OnProgressDialogCancelListener;

public class GB_ProgressUtils {
	/**
	 * Created on the first getIntance call under the class lock, then kept for the life of the
	 * process.
	 */
	private static GB_ProgressUtils intance;
	/**
	 * The dialog currently tracked, or null; it is replaced whenever a new activity shows one.
	 */
	private ProgressDialog progressDialog;
	
	public synchronized static GB_ProgressUtils getIntance() {
		if (intance == null) 
			intance = new GB_ProgressUtils();

		return intance;
	}
	
	/**
	 * With a null activity nothing is built, and the currently tracked dialog, possibly null, is
	 * returned. Otherwise a fresh dialog owned by the activity replaces the field. Its dismiss
	 * listener always clears the field; its cancel listener is set only when cancelable.
	 */
	private synchronized ProgressDialog getProgressDialog(final GB_OnProgressDialogCancelListener listener, Activity activity, boolean cancelable) {
		if (GB_ToolUtils.isNotNull(activity)) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setOwnerActivity(activity);
			if (cancelable) {
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (null != listener) {
							listener.GB_progressDialogCancel();
						}
						progressDialog = null;
					}
				});
			}
			progressDialog.setCancelable(cancelable);
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					progressDialog = null;
				}
			});
		}
		
		return progressDialog;
	}
	
	public void showProgressDialog(Activity activity) {
		// Defaults to no title, the configured loading text and no listener; every short overload
		// ends cancelable.
		showProgressDialog(null, GB_DalviNorConfig.GB_AlertRequestLoadingText, null, activity);
	}
	
	public void showProgressDialog(String title, String message, Activity activity) {
		showProgressDialog(title, message, null, activity);
	}
	
	public void showProgressDialog(String title, String message, 
			GB_OnProgressDialogCancelListener listener, Activity activity) {
		showProgressDialog(title, message, listener, activity, true);
	}
	
	public void showProgressDialog(String title, String message, 
			final GB_OnProgressDialogCancelListener listener, Activity activity, boolean cancelable) {		
		// The tracked dialog is reused for the same activity and its title and message are
		// overwritten, even with null. Cancelling it cancels the network request and tells the
		// caller's cancel listener.
		if (progressDialog != null && progressDialog.getOwnerActivity() == activity) {
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
			progressDialog.setCancelable(cancelable);
			if (cancelable) {
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						//中断此次网络请求
						GB_NetWorkUtils.cancelRequest();
						if (null != listener) {
							listener.GB_progressDialogCancel();
						}
					}
				});
			}
			// A dialog still on screen is only updated in place.
			if (!progressDialog.isShowing()) 
				progressDialog.show();
		} else {
			// A new dialog is built when none is tracked or the tracked one belongs to another
			// activity, compared by identity. A blank title or message is left unset here, unlike
			// in the reuse branch.
			final ProgressDialog dialog = getProgressDialog(listener, activity, cancelable);
			if (dialog != null) {
				if (GB_StringUtils.isNotBlank(title))
					dialog.setTitle(title);
				if (GB_StringUtils.isNotBlank(message))
					dialog.setMessage(message);
				// This overrides the listener that getProgressDialog set, so it tells the caller's
				// cancel listener too.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						//中断此次网络请求
						GB_NetWorkUtils.cancelRequest();
						if (null != listener) {
							listener.GB_progressDialogCancel();
						}
					}
				});
				dialog.show();
			}
		}
	}
	
	public synchronized void dismissProgressDialog() {
		// dismiss also triggers the dismiss listener, which clears the field too; clearing it here
		// makes isShowing false at once.
		if (GB_ToolUtils.isNotNull(progressDialog)) {
			progressDialog.dismiss();
			progressDialog = null;
		} 
	}
	
	public boolean isShowing() {
		// Reports whether a dialog is tracked, not whether it is on screen.
		return progressDialog != null;
	}
}
