/*
 * Callback that receives a changed integer through onNumChange.
 */
package com.welsaren.app.listener;

public interface NumViewListener {
	public void onNumChange(int num);
}
