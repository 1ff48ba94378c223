/*
 * A vertical ScrollView that forwards every scroll position change to one optional listener, after
 * the base class has handled it.
 */
package com.welsaren.app.widget;

import android.content.Context;
import android.widget.ScrollView;

import com.welsaren.app.listener.ScrollListener;

/**
 * 滑动监听，纵向滑动
 */
public class ScrollListenerScrollView extends ScrollView {
	private ScrollListener listener;

	public ScrollListenerScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Scrolling that happens before setListener is called, or after it is set to null, is not
		// reported.
		if (listener != null) {
			listener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	public void setListener(ScrollListener listener) {
		this.listener = listener;
	}
}
