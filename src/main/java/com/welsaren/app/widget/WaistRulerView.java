/*
 * Builds a horizontal scale from one fixed ruler image inside a scrolling strip, with a pointer
 * icon centered above it, and turns the scroll offset into a value at 18 pixels per step. init
 * must be called once. It adds the children, wires the scroll callback and posts a smooth scroll
 * to the requested value. A RulerListener set before init is told the start value at once, then
 * each recomputed value.
 */
package com.welsaren.app.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welsaren.app.R;
import com.welsaren.app.listener.RulerListener;
import cn.welsaren.health.BuleAll.XueYA.View.ScrollListener;
import cn.welsaren.health.BuleAll.XueYA.View.ScrollListenerHorizontalScrollView;

import java.math.BigDecimal;

public class WaistRulerView extends RelativeLayout {

	private float _start;
	private float _step;
	private float _step_w;
	private float _value;
	private RulerListener listener;

	private ScrollListenerHorizontalScrollView scroll;

	public WaistRulerView(Context context) {
		super(context);
	}

	public WaistRulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WaistRulerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init(float start, float step, int num, final float value, Context context) {
		_start = start;
		_step = step;
		_step_w = 18f;

		scroll = new ScrollListenerHorizontalScrollView(context);
		scroll.setHorizontalScrollBarEnabled(false);
		scroll.setId(R.id.temp_1);
		if (listener != null) {
			listener.onValueChange(_start);
		}
		scroll.setListener(new ScrollListener() {

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				// With start 0 and step 1, offset 180 gives 0 + 180 × 1 / 18 = 10.
				_value = _start + l * _step / _step_w;
				if (listener != null) {
					listener.onValueChange(getValue());
				}
			}
		});
		LinearLayout.LayoutParams layoutLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.LEFT);
		scroll.addView(layout, layoutLp);

		LinearLayout.LayoutParams ivLayoutLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout ivLayout = new LinearLayout(context);
		// The padding is half the current width minus one on each side, so offset 0 puts the
		// image's left edge under the centered icon.
		ivLayout.setPadding(getWidth() / 2 - 1, 0, getWidth() / 2 - 1, 0);
		ivLayout.setOrientation(LinearLayout.HORIZONTAL);
		layout.addView(ivLayout, ivLayoutLp);

		android.widget.RelativeLayout.LayoutParams tvLayoutLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout tvLayout = new RelativeLayout(context);
		layout.addView(tvLayout, tvLayoutLp);

		scroll.setHorizontalFadingEdgeEnabled(false);

		LinearLayout.LayoutParams ivlp;

		// The whole scale is a single image
		ivlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ImageView iv = new ImageView(context);
		iv.setImageResource(R.drawable.waist_ruler);
		ivLayout.addView(iv, ivlp);

		ImageView icon = new ImageView(context);
		icon.setImageResource(R.drawable.ruler_icon_horizontal);
		RelativeLayout.LayoutParams iconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams scrollLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		iconLp.addRule(RelativeLayout.ALIGN_TOP, R.id.temp_1);
		iconLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		addView(scroll, scrollLp);
		addView(icon, iconLp);

		// The target spreads a fixed 1062 pixels over num × step units, while the callback reads
		// values back at 18 pixels per step. The two agree when num is 59, since 59 × 18 = 1062:
		// with start 0, step 1 and value 10, this gives 10 × 1062 / 59 = 180, which is read back
		// as 10.
		int width = 1062;
		final float x = (value - start) * width / (num * step);

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				scroll.smoothScrollTo((int) x, 0);
			}
		};

		// Posting on the calling thread's looper runs the scroll after init has added the
		// children.
		Handler handler = new Handler();
		handler.post(runnable);
	}

	public Number getValue() {
		return _value;
	}

	/**
	 * Rounds half up to one decimal place, so 5.25 gives 5.3.
	 */
	public float getValue(int scale) {
		BigDecimal b = new BigDecimal(_value);
		return b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	public RulerListener getListener() {
		return listener;
	}

	public void setListener(RulerListener listener) {
		this.listener = listener;
	}
}
