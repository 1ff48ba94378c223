/*
 * Switches the main screen's four tabs and checks that each shows its server content. It also
 * checks that the Mine tab shows a profile edit handed back from InfoUpdateActivity. shows reads
 * only the visible text under main_content, so a tab whose content is hidden does not count.
 */
package com.welsaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welsaren.app.activity.MainActivity;
import com.welsaren.app.activity.user.InfoUpdateActivity;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.utils.ResponseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 7: the main screen's four tabs, each with its content from the server (and the Mine tab kept up to date). */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends AppScreens {

	static boolean shows(MainActivity main, String text) {
		return visibleTexts(main.findViewById(R.id.main_content)).contains(text);
	}

	@Test
	public void switchesBetweenTheFourTabs() throws Exception {
		storeLogin("13800000000", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The Manager tab opens first, and its blood sugar value from the server is awaited before
		// anything is checked.
		waitUntil(() -> "6.1".equals(((TextView) main.findViewById(R.id.bloodSugarValue)).getText().toString()));
		assertTrue(shows(main, main.getString(R.string.title_manager)));

		main.findViewById(R.id.tab_expert).performClick();
		waitUntil(() -> shows(main, "专家1") && shows(main, "营养师"));
		// Switching tabs hides the Manager tab's title.
		assertTrue(!shows(main, main.getString(R.string.title_manager)));
		main.findViewById(R.id.tool_news).performClick();
		waitUntil(() -> shows(main, "糖尿病患者如何吃水果"));

		main.findViewById(R.id.tab_shop).performClick();
		waitUntil(() -> shows(main, "血糖仪"));

		main.findViewById(R.id.tab_mine).performClick();
		waitUntil(() -> shows(main, "演示用户"));
		// The account line is the formatted string resource with the mobile, as the screen builds
		// it.
		assertTrue(shows(main, main.getString(R.string.text_main_mine_account, "13800000000")));

		// back to the first tab: it is shown again, not built again
		View manager = main.findViewById(R.id.bloodSugarValue);
		main.findViewById(R.id.tab_manager).performClick();
		waitUntil(() -> shows(main, "6.1"));
		// The same view instance after switching back shows the Manager tab was kept, not built
		// again.
		assertEquals(manager, main.findViewById(R.id.bloodSugarValue));
		assertTrue(!shows(main, "演示用户"));
	}

	@Test
	public void theMineTabShowsTheProfileSavedOnTheUpdateScreen() throws Exception {
		createAccount("13400000001", "secret1");
		storeLogin("13400000001", "secret1");
		// The profile is set on the server and its reply stored as the login before the main
		// screen is built, so the Mine tab starts with that name.
		DaoManager.getInstance().userLogin(ResponseUtils.getData(post("Api/Member/info", "userid", DaoManager.getInstance().userLoginInfo().getUserid(),
				"token", DaoManager.getInstance().userLoginToken(), "name", "李四", "sex", "1", "type", "1", "province", "44", "city", "4401", "county", "天河区")));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_mine).performClick();
		waitUntil(() -> shows(main, "李四"));
		main.findViewById(R.id.layout_info).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		InfoUpdateActivity update = Robolectric.buildActivity(InfoUpdateActivity.class, started.intent).setup().get();
		((EditText) update.findViewById(R.id.edit_name)).setText("李小四");
		update.findViewById(R.id.btn_save).performClick();
		waitUntil(update::isFinishing);
		// The update screen ends with RESULT_OK. Its code and intent are handed to the main screen
		// by hand, as Robolectric does not deliver results.
		assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
		shadowOf(main).receiveResult(started.intent, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
		// Checked with no wait, straight after the result is received.
		assertTrue(shows(main, "李小四"));
	}
}
