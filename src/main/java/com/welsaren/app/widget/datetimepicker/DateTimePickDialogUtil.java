/*
 * Opens a dialog with a date picker above a 24-hour time picker, both seeded from the text field.
 * When the positive button is pressed, it writes the chosen moment back into that field as
 * "yyyy-MM-dd HH:mm"; cancelling leaves the field untouched.
 */
package com.welsaren.app.widget.datetimepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.dalvinor.android.utils.GB_DateUtils;
import com.dalvinor.android.utils.GB_StringUtils;

import java.util.Calendar;

/**
 * 日期时间选择对话框，确定后以"yyyy-MM-dd HH:mm"写入输入框
 */
public class DateTimePickDialogUtil {

	private static final String FORMAT = "yyyy-MM-dd HH:mm";

	private Activity activity;

	public DateTimePickDialogUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 打开对话框，初始为输入框中的时间，没有时为当前时间
	 */
	public AlertDialog dateTimePicKDialog(final EditText inputDate) {
		Calendar calendar = Calendar.getInstance();
		String text = inputDate.getText().toString();
		// Blank text keeps the current time. Non-blank text is parsed with FORMAT, and what the
		// parse returns for text in another shape depends on GB_DateUtils.
		if (GB_StringUtils.isNotBlank(text)) {
			calendar.setTimeInMillis(GB_DateUtils.getTimeMillisByFormat(FORMAT, text));
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(activity);
		// Calendar's month is zero-based, which is what DatePicker expects, so no adjustment is
		// made here or when the month is read back.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(calendar.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);
		AlertDialog dialog = new AlertDialog.Builder(activity).setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// set() leaves the seconds and milliseconds at the current time, but
						// FORMAT drops them, so the written text is unaffected.
						Calendar c = Calendar.getInstance();
						c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getHour(), timePicker.getMinute());
						inputDate.setText(GB_DateUtils.getStringByFormat(FORMAT, c.getTimeInMillis()));
					}
				}).setNegativeButton("取消", null).show();
		return dialog;
	}
}
