/*
 * Builds a horizontal scale from num copies of one ruler image, each copy one step wide, with one
 * text label per step and a fixed pointer icon centered over the scrolling strip. init must be
 * called once. It measures the image width as the pixels per step, lays out the images and labels,
 * wires the scroll callback that turns the offset into _value, and posts a smooth scroll to the
 * requested value. A RulerListener set before init is told the start value at once, and any
 * listener then hears each recomputed value.
 */
package com.welsaren.app.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvinor.android.utils.GB_BitmapUtils;
import com.dalvinor.android.utils.GB_DeviceUtils;
import com.welsaren.app.R;
import com.welsaren.app.listener.RulerListener;
import cn.welsaren.health.BuleAll.XueYA.View.ScrollListener;
import cn.welsaren.health.BuleAll.XueYA.View.ScrollListenerHorizontalScrollView;
import com.welsaren.app.manager.DaoManager;

import java.math.BigDecimal;

public class RulerView extends RelativeLayout {

	private float _start;
	private float _step;
	private float _step_w;
	private float _value;
	private RulerListener listener;

	private ScrollListenerHorizontalScrollView scroll;

	public RulerView(Context context) {
		super(context);
	}

	public RulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RulerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init(float start, float step, int num, final float value, Context context) {
		_start = start;
		_step = step;
		// The pixels per step come from the drawable's bitmap width, so the scale follows the
		// image resource.
		_step_w = GB_BitmapUtils.bitmapFromDrawable(getResources().getDrawable(R.drawable.ruler_horizontal)).getWidth();

		scroll = new ScrollListenerHorizontalScrollView(context);
		scroll.setHorizontalScrollBarEnabled(false);
		scroll.setId(R.id.temp_1);
		if (listener != null) {
			listener.onValueChange(_start);
		}
		scroll.setListener(new ScrollListener() {

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				// With 40 px images, start 0 and step 1, offset 120 gives 0 + 120 × 1 / 40 = 3.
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
		// This padding equals the m_x used for the label positions below, so label i lines up with
		// the start of image i.
		ivLayout.setPadding(getWidth() / 2 - 1, 0, getWidth() / 2 - 1, 0);
		ivLayout.setOrientation(LinearLayout.HORIZONTAL);
		layout.addView(ivLayout, ivLayoutLp);

		android.widget.RelativeLayout.LayoutParams tvLayoutLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout tvLayout = new RelativeLayout(context);
		layout.addView(tvLayout, tvLayoutLp);

		int width = 0;

		int m_x = getWidth() / 2 - 1;

		LinearLayout.LayoutParams ivlp;
		LinearLayout.LayoutParams tvlp;

		for (int i = 0; i < num; i++) {
			ivlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ImageView iv = new ImageView(context);
			iv.setImageResource(R.drawable.ruler_horizontal);
			ivLayout.addView(iv, ivlp);

			tvlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			TextView tv = new TextView(context);

			BigDecimal b = new BigDecimal((i * step + start));
			// A whole start and a whole step give integer labels, so start 0, step 5 and i 3 show
			// "15". Otherwise labels show one rounded decimal, so step 0.5 and i 3 show "1.5".
			if (Math.floor(start) == start && Math.floor(step) == step) {
				tv.setText(b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue() + "");
			}
			else {
				tv.setText(b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "");
			}
			tv.setTextSize(12);
			tv.setPadding(0, 0, 0, 0);
			tv.setTextColor(DaoManager.getInstance().parseColor("#666666"));

			// -----------计算字体的宽度---------//
			TextPaint textP = new TextPaint();
			Rect rect = new Rect();

			textP.setTextSize(12);
			String _m_str = tv.getText().toString();
			textP.getTextBounds(_m_str, 0, _m_str.length(), rect);

			int max_w = GB_DeviceUtils.dp2px(context, rect.width());
			// All labels sit at the origin of the same RelativeLayout, so each one is shifted
			// right by left padding. The padding is its tick position minus half the measured text
			// width, which centers the text on its tick.
			float m_rev = (m_x + _step_w * i - max_w / 2);
			tv.setPadding((int) m_rev, 0, 0, 0);

			tvLayout.addView(tv, tvlp);
			// After the loop, width is num times the image width, the full length of the scale.
			width += GB_BitmapUtils.bitmapFromDrawable(context.getResources().getDrawable(R.drawable.ruler_horizontal)).getWidth();
		}

		scroll.setHorizontalFadingEdgeEnabled(false);
		ImageView icon = new ImageView(context);
		icon.setImageResource(R.drawable.ruler_icon_horizontal);
		RelativeLayout.LayoutParams iconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams scrollLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		iconLp.addRule(RelativeLayout.ALIGN_TOP, R.id.temp_1);
		iconLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		addView(scroll, scrollLp);
		addView(icon, iconLp);

		// Uses the same scale as the callback: with num 50, width 2000, step 1, start 0 and value
		// 10, this gives 10 × 2000 / 50 = 400, which the callback maps back to 10.
		final float x = (value - start) * width / (num * step);

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				scroll.smoothScrollTo((int) x, 0);
			}
		};

		Handler handler = new Handler();
		handler.post(runnable);
	}

	public Number getValue() {
		return _value;
	}

	/**
	 * Rounds half up to one decimal place.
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
