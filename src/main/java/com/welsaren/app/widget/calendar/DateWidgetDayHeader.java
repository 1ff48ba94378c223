/*
 * One column header of the calendar: it draws a single-character weekday name centred in a
 * fixed-size cell, in a colour set once in the constructor.
 */
package com.welsaren.app.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.LinearLayout;

/**
 * 日历表头：一列的星期名
 */
public class DateWidgetDayHeader extends android.view.View {

	private static final String[] NAMES = { "日", "一", "二", "三", "四", "五", "六" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private String text = "";

	public DateWidgetDayHeader(Context context, int width, int height, int textColor) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
		paint.setColor(textColor);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(height * 0.45f);
	}

	/**
	 * @param iWeekDay Calendar.SUNDAY到SATURDAY
	 */
	public void setData(int iWeekDay) {
		// Calendar.SUNDAY is 1, so subtracting 1 maps 1..7 onto the array: 1 gives the first name
		// and 7 the last, and a value outside 1..7 throws.
		text = NAMES[iWeekDay - 1];
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Uses the same vertical centring as the day cell, moving the baseline by half of ascent
		// plus descent.
		canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
	}
}
