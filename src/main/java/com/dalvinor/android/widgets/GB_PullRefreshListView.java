/*
 * A ListView usable from layout XML; with only the (Context, AttributeSet) constructor it adds no
 * behaviour.
 */
package com.dalvinor.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * <b>功能描述:</b> 布局中使用的列表<br>
 */
public class GB_PullRefreshListView extends ListView {

	public GB_PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
