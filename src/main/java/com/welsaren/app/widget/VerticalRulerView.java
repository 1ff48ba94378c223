/*
 * Builds a vertical scale from num stacked copies of one ruler image, each copy one step tall,
 * with a label column beside it and a pointer icon centered vertically at the scroll view's left
 * edge. init must be called once. It measures the image height as the pixels per step, lays out
 * the images and labels, wires the scroll callback that turns the vertical offset t into _value,
 * and posts a smooth scroll to the requested value. A RulerListener set before init gets the start
 * value at once, then each recomputed value.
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
import com.welsaren.app.listener.ScrollListener;
import com.welsaren.app.manager.DaoManager;

import java.math.BigDecimal;

public class VerticalRulerView extends RelativeLayout {

	private float _start;
	private float _step;
	private float _step_h;
	private float _value;
	private RulerListener listener;
	private ScrollListenerScrollView scroll;

	public VerticalRulerView(Context context) {
		super(context);
	}

	public VerticalRulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalRulerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init(float start, float step, int num, final float value, Context context) {
		_start = start;
		_step = step;
		// The pixels per step come from the drawable's bitmap height.
		_step_h = GB_BitmapUtils.bitmapFromDrawable(getResources().getDrawable(R.drawable.ruler_vertical)).getHeight();

		scroll = new ScrollListenerScrollView(context);
		scroll.setVerticalScrollBarEnabled(false);
		scroll.setId(R.id.temp_1);
		if (listener != null) {
			listener.onValueChange(_start);
		}
		scroll.setListener(new ScrollListener() {

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				// Only the vertical offset t counts: with 30 px images, start 40 and step 1, t 90
				// gives 40 + 90 × 1 / 30 = 43.
				_value = _start + t * _step / _step_h;
				if (listener != null) {
					listener.onValueChange(getValue());
				}
			}
		});
		LinearLayout.LayoutParams layoutLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.TOP | Gravity.RIGHT);
		scroll.addView(layout, layoutLp);

		LinearLayout.LayoutParams ivLayoutLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout ivLayout = new LinearLayout(context);
		// The top and bottom padding is half the current height minus one, matching m_y below, so
		// label i lines up with the top of image i.
		ivLayout.setPadding(0, getHeight() / 2 - 1, 0, getHeight() / 2 - 1);
		ivLayout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(ivLayout, ivLayoutLp);

		android.widget.RelativeLayout.LayoutParams tvLayoutLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout tvLayout = new RelativeLayout(context);
		layout.addView(tvLayout, tvLayoutLp);

		int height = 0;

		int m_y = getHeight() / 2 - 1;

		TextPaint textP = new TextPaint();
		Rect rect = new Rect();

		textP.setTextSize(12);
		// One width serves every label, measured once from num + start. Because this is an int
		// plus a float, the text carries a decimal, so num 100 and start 30 measure "130.0".
		String _m_str = (num + start) + "";
		textP.getTextBounds(_m_str, 0, _m_str.length(), rect);
		int max_w = GB_DeviceUtils.dp2px(context, rect.width());

		for (int i = 0; i < num; i++) {
			LinearLayout.LayoutParams ivlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ImageView iv = new ImageView(context);
			iv.setImageResource(R.drawable.ruler_vertical);

			ivLayout.addView(iv, ivlp);

			// Each label gets the shared max_w width and left gravity, so the label column keeps
			// one width.
			LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(max_w, LayoutParams.WRAP_CONTENT);
			TextView tv = new TextView(context);

			BigDecimal b = new BigDecimal((i * step + start));
			if (Math.floor(start) == start && Math.floor(step) == step) {
				tv.setText(b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue() + "");
			}
			else {
				tv.setText(b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "");
			}
			tv.setTextSize(12);
			tv.setPadding(0, 0, 0, 0);
			tv.setTextColor(DaoManager.getInstance().parseColor("#666666"));
			tv.setGravity(Gravity.LEFT);

			// -----------计算字体的高度---------//
			textP.setTextSize(12);
			String _h_str = tv.getText().toString();
			// Only the first character's bounds are measured, and its height, passed through
			// dp2px, is what centers the label on its tick.
			textP.getTextBounds(_h_str, 0, 1, rect);

			int max_h = GB_DeviceUtils.dp2px(context, rect.height());
			// Label i's top padding is its tick position minus half the text height.
			float m_rev = (m_y + _step_h * i - max_h / 2);
			tv.setPadding(0, (int) m_rev, 0, 0);

			tvLayout.addView(tv, tvlp);

			// After the loop, height is num times the image height.
			height += GB_BitmapUtils.bitmapFromDrawable(context.getResources().getDrawable(R.drawable.ruler_vertical)).getHeight();
		}

		scroll.setVerticalFadingEdgeEnabled(false);
		ImageView icon = new ImageView(context);
		icon.setImageResource(R.drawable.ruler_icon_vertical);
		RelativeLayout.LayoutParams iconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams scrollLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		iconLp.addRule(RelativeLayout.ALIGN_LEFT, R.id.temp_1);
		iconLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		addView(scroll, scrollLp);
		addView(icon, iconLp);

		// The target uses the same pixels per step as the callback: with num 50, height 1500, step
		// 1, start 40 and value 45, this gives 5 × 1500 / 50 = 150, which is read back as 45.
		final float y = (value - start) * height / (num * step);

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				scroll.smoothScrollTo(0, (int) y);
			}
		};

		Handler handler = new Handler();
		handler.post(runnable);
	}

	public Number getValue() {
		return _value;
	}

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
