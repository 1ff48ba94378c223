package com.dalvinor.android.listeners;

/**
 * <b>功能描述:</b> ProgressDialog 取消监听器<br>
 */
public interface GB_OnProgressDialogCancelListener {

	/** ProgressDialog 取消监听器 */
	void GB_progressDialogCancel();

}
