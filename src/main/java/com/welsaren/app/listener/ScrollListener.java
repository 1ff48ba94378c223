/*
 * Callback that gets the new left and top positions, then the old ones.
 */
package com.welsaren.app.listener;

public interface ScrollListener {
	public void onScrollChanged(int l, int t, int oldl, int oldt);
}
