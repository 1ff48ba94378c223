/*
 * Subclasses the dietitian adapter without adding or overriding anything.
 */
package com.welsaren.app.adapter;

import android.app.Activity;

/**
 * 咨询专家列表：与营养师同一接口（type为2），行与点击相同
 */
public class ExpertAskAdapter extends ExpertDietitianAdapter {

	public ExpertAskAdapter(Activity context) {
		super(context);
	}
}
