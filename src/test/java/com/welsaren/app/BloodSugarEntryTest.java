/*
 * Drives manual blood-sugar entry under Robolectric, from the Manager tab through the select
 * screen to the entry screen and, on save, to the result screen. The two enterScreen helpers do
 * the navigation. The longer one also scrolls the ruler and confirms the time dialog, so a test
 * starts from a screen that already has a value and a time. Each test signs in with its own phone
 * number. It then checks what the entry screen, the result page, the tab and the server report.
 */
package com.welsaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.welsaren.app.activity.MainActivity;
import com.welsaren.app.activity.manager.SelectActivity;
import com.welsaren.app.activity.manager.TestEnterActivity;
import com.welsaren.app.activity.manager.TestResultActivity;
import com.welsaren.app.widget.BloodSugarRulerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1 and 2: the Manager tab's latest reading, and a reading recorded by hand. */
@RunWith(RobolectricTestRunner.class)
public class BloodSugarEntryTest extends ManagerScreens {

	/** Opens the manual entry screen from the Manager tab and sets the ruler to 197 px a unit. */
	static TestEnterActivity enterScreen(MainActivity main, int pixels) throws Exception {
		TestEnterActivity enter = enterScreen(main);
		// The 100 ms idle lets the new screen settle before the ruler is scrolled.
		idleFor(100);
		// The horizontal scroll offset sets the reading; the first test expects 1675 px to show
		// 8.5 in the value field.
		enter.findViewById(R.id.temp_1).scrollTo(pixels, 0);
		enter.findViewById(R.id.hint_time).performClick();
		// Confirming the time dialog leaves it as the latest AlertDialog, which the first test
		// compares against to tell when the period dialog has opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(100);
		return enter;
	}

	/**
	 * Taps the Manager tab's measure button, picks manual entry on the select screen and returns
	 * the entry screen that starts; neither the ruler nor any dialog is touched.
	 */
	static TestEnterActivity enterScreen(MainActivity main) throws Exception {
		main.findViewById(R.id.cexuetang).performClick();
		SelectActivity select = next(main, SelectActivity.class);
		select.findViewById(R.id.enter).performClick();
		return next(select, TestEnterActivity.class);
	}

	@Test
	public void aReadingEnteredByHandIsStoredAdvisedAndShownOnTheManagerTab() throws Exception {
		signIn("13988000001");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		TextView newest = main.findViewById(R.id.bloodSugarValue);
		// The account has no reading yet, so the tab first shows the placeholder value.
		waitUntil(() -> "--".equals(newest.getText().toString()));

		TestEnterActivity enter = enterScreen(main, 1675);
		assertEquals("8.5", ((TextView) enter.findViewById(R.id.value)).getText().toString());
		// the periods come from the server's lookup list once it is in
		AlertDialog time = ShadowAlertDialog.getLatestAlertDialog();
		// Each poll taps the period hint again, until the latest dialog is no longer the time
		// dialog, which means the period dialog has opened.
		waitUntil(() -> {
			enter.findViewById(R.id.hint_shiduan).performClick();
			return ShadowAlertDialog.getLatestAlertDialog() != time;
		});
		chooseInDialog("早餐后");
		enter.findViewById(R.id.btn_save).performClick();
		// Saving goes through the server, so the result screen is waited for rather than expected
		// at once.
		TestResultActivity result = waitForNext(enter, TestResultActivity.class);
		String page = page(result);
		// The page text is the assertion message, so a failure prints what the result screen did
		// show.
		assertTrue(page, page.contains("早餐后 8.5 mmol/L，偏高") && page.contains("血糖偏高，请控制饮食"));

		// back on the tab, the new reading shows
		controller.pause().resume();
		// The tab refreshes asynchronously after resume, hence the wait for its value.
		waitUntil(() -> "8.5".equals(newest.getText().toString()));
	}

	@Test
	public void aReadingWithNoPeriodIsRefusedOnTheScreen() throws Exception {
		signIn("13988000002");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestEnterActivity enter = enterScreen(main, 1000);
		// No period was chosen, so saving is refused with the screen's own message.
		enter.findViewById(R.id.btn_save).performClick();
		assertEquals(enter.getString(R.string.alert_manager_test_enter_shiduan_null), toast());
		idleFor(500);
		// Half a second later the server still reports the placeholder as newest, so the refused
		// reading never reached it.
		assertTrue(post("Api/Bloodsugar/newest", auth()).contains("\"--\""));
	}

	@Test
	public void theRulerOpensOnItsInitialReading() throws Exception {
		signIn("13988000003");
		TestEnterActivity enter = enterScreen(Robolectric.buildActivity(MainActivity.class).setup().get());
		// With no scroll, the ruler keeps its starting value of 5.
		idleFor(1000);
		assertEquals(5f, ((BloodSugarRulerView) enter.findViewById(R.id.ruler)).getValue().floatValue(), 0f);
	}
}
