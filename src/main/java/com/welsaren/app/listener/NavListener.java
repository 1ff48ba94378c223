/*
 * Callback with separate, argument-free handlers for left and right clicks.
 */
package com.welsaren.app.listener;

public interface NavListener {
	public void onClickLeft();

	public void onClickRight();
}
