/*
 * Shows a minus button, a number and a plus button in a row, with the number starting at 1. Each
 * click changes the number by one, clamps it to the range 1 through 99, updates the text and then
 * tells the NumViewListener if one is set.
 */
package com.welsaren.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinor.android.utils.GB_DeviceUtils;
import com.welsaren.app.R;
import com.welsaren.app.listener.NumViewListener;
import com.welsaren.app.utils.UIUtils;

public class NumView extends LinearLayout {

	private int value;
	private TextView minusView;
	private NumViewListener mListener;
	private TextView valueView;
	private TextView plusView;

	public NumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NumView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		value = 1;
		setOrientation(HORIZONTAL);
		// Both buttons share this 30 by 30 dp size; the number between them wraps its text, with
		// 14 dp of padding on each side.
		LayoutParams lp = new LayoutParams(GB_DeviceUtils.dp2px(context, 30), GB_DeviceUtils.dp2px(context, 30));
		int padding = GB_DeviceUtils.dp2px(context, 14);
		minusView = new TextView(context);
		UIUtils.setBackground(minusView, context.getResources().getDrawable(R.drawable.bg_selector_radius_e55757_6c1b1b));
		minusView.setText("－");
		minusView.setGravity(Gravity.CENTER);
		minusView.setTextColor(Color.WHITE);
		addView(minusView, lp);

		LayoutParams nlp = new LayoutParams(LayoutParams.WRAP_CONTENT, GB_DeviceUtils.dp2px(context, 30));
		valueView = new TextView(context);
		valueView.setText(value + "");
		valueView.setTextColor(context.getResources().getColor(R.color.app_text_color));
		valueView.setPadding(padding, 0, padding, 0);
		valueView.setGravity(Gravity.CENTER);
		addView(valueView, nlp);
		plusView = new TextView(context);
		UIUtils.setBackground(plusView, context.getResources().getDrawable(R.drawable.bg_selector_radius_e55757_6c1b1b));
		plusView.setText("＋");
		plusView.setGravity(Gravity.CENTER);
		plusView.setTextColor(Color.WHITE);
		addView(plusView, lp);

		minusView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				value = value - 1;
				// Clamps at the lower bound: from 1, minus gives 0, which is set back to 1, and
				// the listener is still called with 1.
				value = value >= 1 ? value : 1;
				valueView.setText(value + "");
				if (mListener != null) {
					mListener.onNumChange(value);
				}
			}
		});

		plusView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				value = value + 1;
				// From 99, plus gives 100, which is held at 99, and the listener is called again
				// with 99.
				value = value <= 99 ? value : 99;
				valueView.setText(value + "");
				if (mListener != null) {
					mListener.onNumChange(value);
				}
			}
		});
	}

	public NumViewListener getmListener() {
		return mListener;
	}

	/**
	 * Stores any int as given and redraws the text without calling the listener. A later click
	 * clamps from the stored value, so 150 followed by plus shows 99, and 150 followed by minus
	 * shows 149.
	 */
	public void setValue(int value) {
		this.value = value;
		valueView.setText(value + "");
	}

	public void setmListener(NumViewListener mListener) {
		this.mListener = mListener;
	}

	public int getValue() {
		return value;
	}
}
