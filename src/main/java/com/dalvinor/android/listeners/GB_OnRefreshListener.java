package com.dalvinor.android.listeners;

/**
 * <b>功能描述:</b> 刷新监听器<br>
 */
public interface GB_OnRefreshListener {

	/** 刷新方法 */
	void onRefresh();
}
