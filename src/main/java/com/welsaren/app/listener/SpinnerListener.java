/*
 * Callback that passes the chosen item as a String value.
 */
package com.welsaren.app.listener;

public interface SpinnerListener {
	public void onItemSelected(String value);
}
