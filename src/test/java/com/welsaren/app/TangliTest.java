/*
 * Exercises the blood-sugar calendar screen, reached through MainActivity's tangli button, for
 * users who sign in and post readings through the ManagerScreens helpers. A day's readings are
 * shown in a WebView and read back with page, either from the screen or from the WebView's last
 * loaded URL. The month grid is a ViewGroup of rows of DateWidgetDayCell, and a cell is found by
 * its month and day. The arrow buttons step the grid and its title back a month at a time, and the
 * friends button lists bound relatives whose calendar can be shown instead.
 */
package com.welsaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.welsaren.app.activity.MainActivity;
import com.welsaren.app.activity.manager.TangliActivity;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.widget.calendar.DateWidgetDayCell;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 4: the blood-sugar calendar, its months and days, and a relative's calendar. */
@RunWith(RobolectricTestRunner.class)
public class TangliTest extends ManagerScreens {

	/**
	 * next returns the TangliActivity that the tap on the tangli button started.
	 */
	static TangliActivity open() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tangli).performClick();
		return next(main, TangliActivity.class);
	}

	@Test
	public void aTappedDayOfAnotherMonthShowsItsReadings() throws Exception {
		signIn("13988000041");
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		lastMonth.set(Calendar.DAY_OF_MONTH, 15);
		lastMonth.set(Calendar.HOUR_OF_DAY, 8);
		lastMonth.set(Calendar.MINUTE, 0);
		// The reading is dated the 15th of last month at 08:00, passed as the number of seconds
		// before now.
		reading("7.2", "1", (System.currentTimeMillis() - lastMonth.getTimeInMillis()) / 1000);
		// A reading one second old falls on today, so it is the only one that today's page should
		// show.
		reading("5.6", "1", 1);
		TangliActivity tangli = open();
		String today = page(tangli);
		assertTrue(today, today.contains(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())) && today.contains("5.6 mmol/L") && !today.contains("7.2"));

		tangli.findViewById(R.id.arrow_left).performClick();
		assertEquals(new SimpleDateFormat("yyyy年MM月").format(lastMonth.getTime()), ((TextView) tangli.findViewById(R.id.calendar_title)).getText().toString());
		ViewGroup grid = tangli.findViewById(R.id.calendar_layout);
		// Row 0 is skipped, and only rows from 1 onward are cast to day cells.
		for (int row = 1; row < grid.getChildCount(); row++) {
			for (int i = 0; i < 7; i++) {
				DateWidgetDayCell cell = (DateWidgetDayCell) ((ViewGroup) grid.getChildAt(row)).getChildAt(i);
				// The grid can hold days of neighbouring months as well, so the month has to match
				// along with day 15.
				if (cell.getiDateMonth() == lastMonth.get(Calendar.MONTH) && cell.getiDateDay() == 15) {
					cell.performClick();
				}
			}
		}
		// Tapping a day loads a new page into the WebView, and its last loaded URL is read to see
		// that day's readings.
		String day = page(tangli.findViewById(R.id.webView), shadowOf((WebView) tangli.findViewById(R.id.webView)).getLastLoadedUrl());
		assertTrue(day, day.contains(new SimpleDateFormat("yyyy-MM-15").format(lastMonth.getTime())) && day.contains("08:00") && day.contains("7.2 mmol/L"));
	}

	@Test
	public void aMonthOf31DaysFromASaturdayShowsItsLastDay() throws Exception {
		signIn("13988000044");
		TangliActivity tangli = open();
		Calendar month = Calendar.getInstance();
		// The loop steps back at least once and stops at the first earlier month with 31 days that
		// starts on a Saturday, moving the screen in step with the Calendar.
		do {
			month.add(Calendar.MONTH, -1);
			month.set(Calendar.DAY_OF_MONTH, 1);
			tangli.findViewById(R.id.arrow_left).performClick();
		} while (month.getActualMaximum(Calendar.DATE) < 31 || month.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY);
		ViewGroup grid = tangli.findViewById(R.id.calendar_layout);
		// A month like this fills six rows: with weeks starting on Sunday, the 1st is alone in the
		// first row, the 2nd to the 29th fill four rows, and the 30th and 31st land on Sunday and
		// Monday of the last row, so index 1 is the 31st.
		DateWidgetDayCell last = (DateWidgetDayCell) ((ViewGroup) grid.getChildAt(grid.getChildCount() - 1)).getChildAt(1);
		assertEquals(month.get(Calendar.MONTH) + "-31", last.getiDateMonth() + "-" + last.getiDateDay());
	}

	@Test
	public void theFriendsChooserShowsABoundRelativesCalendar() throws Exception {
		signIn("13988000043");
		// The relative's reading is posted while signed in as the relative, one second ago, so it
		// falls on today.
		reading("4.8", "3", 1);
		signIn("13988000042");
		// The signed-in user's id is kept for the request at the end, which is made without a
		// token.
		String mine = DaoManager.getInstance().userLoginInfo().getUserid();
		// Binds the other mobile as a relative, with relation "2", so that it appears in the
		// friends chooser.
		post("Api/Friend/bind", auth("relation", "2", "mobile", "13988000043"));
		TangliActivity tangli = open();
		WebView webView = tangli.findViewById(R.id.webView);
		// The signed-in user has no readings of their own, so today's page starts with the
		// empty-day text.
		assertTrue(page(tangli).contains("当天没有测量记录"));

		tangli.findViewById(R.id.friends).performClick();
		// the chooser, once the relatives are in (not the progress dialog before it)
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		chooseInDialog("2");
		String relative = page(webView, shadowOf(webView).getLastLoadedUrl());
		assertTrue(relative, relative.contains("午餐前") && relative.contains("4.8 mmol/L"));
		// no one has bound this user: its calendar is not given without its token
		assertTrue(post("Api/Bloodsugar/calendar", "userid", mine, "token", "", "date", "2026-1-1").contains("\"status\":0"));
	}
}
