/*
 * A fixed-size calendar day cell drawn by hand. setData stores the date, the today flag and the
 * enabled state; onDraw paints the background and the centred day number; a click hands the cell
 * itself to the registered callback. The selected look comes from the View's own selected state,
 * which swaps the background and text colours.
 */
package com.welsaren.app.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * 日历中的一天：显示日期，选中时以选中色为底，点击时回调
 */
public class DateWidgetDayCell extends View {

	public interface OnItemClick {
		void OnClick(DateWidgetDayCell item);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * These are the three colours from the constructor; keeping defaultTextColor lets setData undo
	 * any colour set through setTextColor.
	 */
	private final int selectedColor, defaultTextColor, backgroundColor;

	private int textColor;

	private int iDateYear, iDateMonth, iDateDay;

	private boolean bToday;

	private OnItemClick itemClick;

	/**
	 * The LinearLayout params assume the cell is added to a LinearLayout row, and width and height
	 * are in pixels.
	 */
	public DateWidgetDayCell(Context context, int width, int height, int selectedColor, int textColor, int backgroundColor) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
		this.selectedColor = selectedColor;
		this.defaultTextColor = textColor;
		this.textColor = textColor;
		this.backgroundColor = backgroundColor;
		paint.setTextAlign(Paint.Align.CENTER);
		// Text is 45% of the cell height, so a 40 px cell draws 18 px digits.
		paint.setTextSize(height * 0.45f);
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClick != null) {
					itemClick.OnClick(DateWidgetDayCell.this);
				}
			}
		});
	}

	/**
	 * @param iMonth 从0开始的月份
	 */
	public void setData(int iYear, int iMonth, int iDay, boolean bToday, boolean bEnabled) {
		this.iDateYear = iYear;
		this.iDateMonth = iMonth;
		this.iDateDay = iDay;
		this.bToday = bToday;
		// Resetting the colour here means a reused cell does not keep the colour given to a
		// previous date.
		this.textColor = defaultTextColor;
		setEnabled(bEnabled);
		invalidate();
	}

	public void setTextColor(int color) {
		textColor = color;
		invalidate();
	}

	public void setItemClick(OnItemClick itemClick) {
		this.itemClick = itemClick;
	}

	public int getiDateYear() {
		return iDateYear;
	}

	public int getiDateMonth() {
		return iDateMonth;
	}

	public int getiDateDay() {
		return iDateDay;
	}

	/**
	 * clear() drops the current time of day, so the returned Calendar sits at midnight of the
	 * stored date in the default time zone.
	 */
	public Calendar getDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(iDateYear, iDateMonth, iDateDay);
		return calendar;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A selected cell inverts the scheme: the selected colour fills the cell and the digits
		// take the background colour.
		canvas.drawColor(isSelected() ? selectedColor : backgroundColor);
		paint.setColor(isSelected() ? backgroundColor : textColor);
		paint.setFakeBoldText(bToday);
		// Subtracting half of ascent plus descent moves the baseline so the glyphs are centred
		// vertically rather than sitting on the midline.
		canvas.drawText(String.valueOf(iDateDay), getWidth() / 2f, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
	}
}
