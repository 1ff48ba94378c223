/*
 * Walks the risk self-test wizard from the main screen through sex, height, weight, waistline,
 * birthday, blood pressure and family history. Each step hands over to the next activity, and the
 * test checks the scored report built from those answers. The ruler helper scrolls a step's ruler,
 * checks the shown value and moves on. The family step refuses to finish until it is answered.
 */
package com.welsaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.welsaren.app.activity.MainActivity;
import com.welsaren.app.activity.manager.NewRiskReportActivity;
import com.welsaren.app.activity.manager.RiskTestBirthdayActivity;
import com.welsaren.app.activity.manager.RiskTestHeightActivity;
import com.welsaren.app.activity.manager.RiskTestJiazushiActivity;
import com.welsaren.app.activity.manager.RiskTestSexActivity;
import com.welsaren.app.activity.manager.RiskTestWaistlineActivity;
import com.welsaren.app.activity.manager.RiskTestWeightActivity;
import com.welsaren.app.activity.manager.RiskTestXueyaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 6: the risk self-test wizard, step by step, to the result computed from the answers. */
@RunWith(RobolectricTestRunner.class)
public class RiskWizardTest extends ManagerScreens {

	/** Sets the step's ruler to the given offset (20 px a step; the waist ruler 18 px), shows its value and goes on. */
	static <T extends Activity> T ruler(Activity step, int pixels, String shown, Class<T> nextStep) throws Exception {
		// Gives the step time to lay out its ruler before it is scrolled.
		idleFor(100);
		step.findViewById(R.id.temp_1).scrollTo(pixels, pixels);
		assertEquals(shown, ((TextView) step.findViewById(R.id.value)).getText().toString());
		step.findViewById(R.id.btn_next).performClick();
		return next(step, nextStep);
	}

	@Test
	public void theWizardSubmitsEveryAnswerAndShowsTheRisk() throws Exception {
		signIn("13988000021");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.fengxianpinggu).performClick();
		RiskTestSexActivity sex = next(main, RiskTestSexActivity.class);
		// no going on before a sex is chosen
		assertEquals(View.GONE, sex.findViewById(R.id.btn_next).getVisibility());
		sex.findViewById(R.id.male).performClick();
		sex.findViewById(R.id.btn_next).performClick();

		// 800 px at 20 px a step is 40 steps, shown as 170 cm.
		Activity step = ruler(next(sex, RiskTestHeightActivity.class), 800, "170 厘米", RiskTestWeightActivity.class);
		// 900 px is 45 steps, giving 75 kg; with 170 cm the body mass index is 75 / 1.7² ≈ 25.95,
		// reported as 26.0.
		step = ruler(step, 900, "75 千克", RiskTestWaistlineActivity.class);
		// 486 px at 18 px a step is 27 steps, or 2.7 chi, which is the 90 cm waist in the report.
		step = ruler(step, 486, "2.7 尺", RiskTestBirthdayActivity.class);
		step.findViewById(R.id.year_bottom).performClick();
		// One tap on the lower year control gives 1979.
		assertEquals("1979", ((TextView) step.findViewById(R.id.year)).getText().toString());
		step.findViewById(R.id.btn_next).performClick();
		// 280 px is 14 steps, giving the 140 mmHg systolic pressure.
		RiskTestJiazushiActivity family = ruler(next(step, RiskTestXueyaActivity.class), 280, "140 mmHg", RiskTestJiazushiActivity.class);

		// the family history left unanswered: refused, and the wizard stays
		family.findViewById(R.id.btn_next).performClick();
		waitUntil(() -> "请完成全部测评项目".equals(toast()));
		assertNull(shadowOf(family).getNextStartedActivity());

		// Answering yes scores 6 points for family history.
		family.findViewById(R.id.yes).performClick();
		family.findViewById(R.id.btn_next).performClick();
		String result = page(waitForNext(family, NewRiskReportActivity.class).findViewById(R.id.reportView), null);
		assertTrue(result, result.contains("腰围 90 厘米：8 分") && result.contains("体重指数 26.0：3 分") && result.contains("收缩压 140 mmHg：7 分")
				&& result.contains("糖尿病家族史：6 分") && result.contains("高风险"));
	}
}
