package com.welsaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.welsaren.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the main screen's four tabs, each with its content from the server. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends AppScreens {

	static boolean shows(MainActivity main, String text) {
		return visibleTexts(main.findViewById(R.id.main_content)).contains(text);
	}

	@Test
	public void switchesBetweenTheFourTabs() throws Exception {
		storeLogin("13800000000", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> "6.1".equals(((TextView) main.findViewById(R.id.bloodSugarValue)).getText().toString()));
		assertTrue(shows(main, main.getString(R.string.title_manager)));

		main.findViewById(R.id.tab_expert).performClick();
		waitUntil(() -> shows(main, "专家1") && shows(main, "营养师"));
		assertTrue(!shows(main, main.getString(R.string.title_manager)));
		main.findViewById(R.id.tool_news).performClick();
		waitUntil(() -> shows(main, "糖尿病患者如何吃水果"));

		main.findViewById(R.id.tab_shop).performClick();
		waitUntil(() -> shows(main, "血糖仪"));

		main.findViewById(R.id.tab_mine).performClick();
		waitUntil(() -> shows(main, "演示用户"));
		assertTrue(shows(main, main.getString(R.string.text_main_mine_account, "13800000000")));

		// back to the first tab: it is shown again, not built again
		View manager = main.findViewById(R.id.bloodSugarValue);
		main.findViewById(R.id.tab_manager).performClick();
		waitUntil(() -> shows(main, "6.1"));
		assertEquals(manager, main.findViewById(R.id.bloodSugarValue));
		assertTrue(!shows(main, "演示用户"));
	}
}
