/*
 * Opens the risk questionnaire and the weekly report by calling ControllerManagaer directly on the
 * main screen of a newly signed-in user. The questionnaire test first cuts the network, showing
 * that a submit with no loaded items starts nothing. It then restores the network, answers the
 * missing questions and reads the scored report. The report test stores two readings and checks
 * that only the one inside the week is shown.
 */
package com.welsaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsaren.app.activity.MainActivity;
import com.welsaren.app.activity.manager.NewRiskReportActivity;
import com.welsaren.app.activity.manager.ReportActivity;
import com.welsaren.app.activity.manager.RiskActivity;
import com.welsaren.app.entity.ManagerRiskTestBean;
import com.welsaren.app.manager.ControllerManagaer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: the questionnaire and the periodic reports, started from ControllerManagaer as nothing in the app does. */
@RunWith(RobolectricTestRunner.class)
public class RiskQuestionnaireAndReportTest extends ManagerScreens {

	/** The view showing the text (an option, or the date field by its hint). */
	static View find(View view, String text) {
		// A TextView matches on its text or on its hint, so an empty field can be found by the
		// hint it shows.
		if (view instanceof TextView && (text.equals(((TextView) view).getText().toString()) || text.equals(String.valueOf(((TextView) view).getHint())))) {
			return view;
		}
		// Searches the children depth-first in order and returns the first match; a view that is
		// not a group skips the loop and yields null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void theQuestionnaireAsksEveryItemAndScoresTheAnswers() throws Exception {
		signIn("13988000031");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ManagerRiskTestBean bean = new ManagerRiskTestBean();
		bean.setSex(2);
		bean.setHeight(160);
		bean.setWeight(50);
		// The waistline is in chi: 2.4 × 100/3 gives the 80 cm scored in the report.
		bean.setWaistline(2.4f);
		bean.setBirthday("1990-05-01");
		// with no network the items never come in: a tap on 提交 assesses nothing
		ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = network.getActiveNetworkInfo();
		// With no active network info, the app sees no connection.
		shadowOf(network).setActiveNetworkInfo(null);
		ControllerManagaer.getInstance().startManagerRiskTest(bean, main);
		RiskActivity offline = next(main, RiskActivity.class);
		find(offline.findViewById(android.R.id.content), "提交").performClick();
		assertNull(shadowOf(offline).getNextStartedActivity());
		// The saved network info is put back, so the second start can fetch its items.
		shadowOf(network).setActiveNetworkInfo(connected);

		ControllerManagaer.getInstance().startManagerRiskTest(bean, main);
		RiskActivity risk = next(main, RiskActivity.class);
		View content = risk.findViewById(R.id.content);
		waitUntil(() -> find(content, "很少运动") != null);

		// the user taps the shown button labelled 提交
		View submit = find(risk.findViewById(android.R.id.content), "提交");
		// Searches the whole window, not just the item area under R.id.content.
		assertTrue(submit.isShown());
		submit.performClick();
		// Each submit with a missing answer shows a toast for the first gap and starts nothing.
		assertEquals("请选择生活习惯", toast());
		for (String option : new String[]{"偏油腻或偏甜", "每周运动3次以上", "是"}) {
			find(content, option).performClick();
		}
		submit.performClick();
		assertEquals("请选择最近一次体检日期", toast());
		// Taps the date field, found by its 请选择 hint, and confirms the picker with its preset
		// date, which satisfies the exam-date check.
		find(content, "请选择").performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(100);
		submit.performClick();

		String result = page(waitForNext(risk, NewRiskReportActivity.class).findViewById(R.id.reportView), null);
		// Systolic pressure was never given, so the report shows it as not measured.
		assertTrue(result, result.contains("腰围 80 厘米：7 分") && result.contains("收缩压：未测") && result.contains("糖尿病家族史：6 分")
				&& result.contains("饮食偏油腻偏甜或很少运动") && result.contains("低风险"));
	}

	@Test
	public void aReportHoldsTheReadingsOfItsPeriod() throws Exception {
		signIn("13988000032");
		// The third argument is 2 or 20 days in seconds (86400 a day). Only the 6.5 reading falls
		// into the week report, so the count is 1 and 9.9 must be absent.
		reading("6.5", "1", 2 * 86400);
		reading("9.9", "1", 20 * 86400);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ControllerManagaer.getInstance().startManagerReport(R.string.title_manager_report_week, main);
		ReportActivity report = next(main, ReportActivity.class);
		String page = page(report);
		assertTrue(page, page.contains("周报告") && page.contains("共 1 次") && page.contains("6.5 mmol/L") && !page.contains("9.9"));
	}
}
