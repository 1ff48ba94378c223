/*
 * Stores four readings for a new account, then walks the health file from the Manager tab. It
 * visits the trend page, the indicator counts, the risk report reached from the counts, and the
 * profile button. Each screen is opened with next from the one before it. The counts and the
 * report are read once their text fields are no longer empty.
 */
package com.welsaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.welsaren.app.activity.MainActivity;
import com.welsaren.app.activity.manager.HealthActivity;
import com.welsaren.app.activity.manager.QushiActivity;
import com.welsaren.app.activity.manager.RiskReportActivity;
import com.welsaren.app.activity.manager.ZhibiaoActivity;
import com.welsaren.app.activity.user.InfoUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 5: the health file's trend, indicator counts, risk warning and profile entry, from the user's readings. */
@RunWith(RobolectricTestRunner.class)
public class HealthFileTest extends ManagerScreens {

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theHealthFileShowsWhatTheReadingsGive() throws Exception {
		signIn("13988000011");
		// In seconds ago, 3.5 is the oldest (4000), then 5.0, 8.0 and 12.0 the newest. Their mean
		// is 28.5/4 = 7.125, shown as 7.1.
		reading("12.0", "2", 1000);
		reading("3.5", "1", 4000);
		reading("5.0", "1", 3000);
		reading("8.0", "4", 2000);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.jiankangbaogao).performClick();
		HealthActivity health = next(main, HealthActivity.class);

		health.findViewById(R.id.qushi).performClick();
		String trend = page(next(health, QushiActivity.class));
		assertTrue(trend, trend.contains("共 4 次，平均 7.1 mmol/L，最高 12.0，最低 3.5"));
		// The trend lists readings oldest first, in the order of their times.
		assertTrue(trend, trend.indexOf("3.5 mmol/L") < trend.indexOf("5.0 mmol/L") && trend.indexOf("8.0 mmol/L") < trend.indexOf("12.0 mmol/L"));

		health.findViewById(R.id.zhibiao).performClick();
		ZhibiaoActivity counts = next(health, ZhibiaoActivity.class);
		waitUntil(() -> text(counts, R.id.zhengchang).length() > 0);
		// Percentages are of the four readings: 1 of them is 25%, 3 of them are 75%.
		assertEquals("正常：1次（25%）", text(counts, R.id.zhengchang));
		assertEquals("偏低：0次（0%）", text(counts, R.id.piandi));
		assertEquals("高血糖：1次（25%）", text(counts, R.id.gaoxuetang));
		assertEquals("非正常：3次（75%）", text(counts, R.id.feizhengchang));

		counts.findViewById(R.id.btn_baogao).performClick();
		RiskReportActivity report = next(counts, RiskReportActivity.class);
		waitUntil(() -> text(report, R.id.jielun).length() > 0);
		assertEquals("高风险：共测量4次，3次不在正常范围", text(report, R.id.jielun));
		String analysis = text(report, R.id.kekongyinsu);
		// The analysis must start with the highest reading, have exactly three lines and have no
		// backslash left in it.
		assertTrue(analysis, analysis.startsWith("最高血糖：12.0 mmol/L") && analysis.split("\n").length == 3 && !analysis.contains("\\"));
		assertEquals("控制主食总量，少吃甜食，多吃蔬菜", text(report, R.id.food_advice_text));

		health.findViewById(R.id.ziliao).performClick();
		// The profile button starts InfoUpdateActivity for a result; only the started intent is
		// checked.
		assertEquals(InfoUpdateActivity.class.getName(), shadowOf(health).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
