/*
 * Callback that gets a changed value as a general Number.
 */
package com.welsaren.app.listener;

public interface RulerListener {
	public void onValueChange(Number number);
}
