/*
 * Logs out from the Mine tab through a confirm dialog and lands on the login screen. The first
 * back press there only warns, and the second closes it. A new welcome screen then shows its login
 * button, as no login is kept.
 */
package com.welsaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.welsaren.app.activity.MainActivity;
import com.welsaren.app.activity.WelcomeActivity;
import com.welsaren.app.activity.user.LoginActivity;
import com.welsaren.app.manager.DaoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 8: log out from the Mine tab, then press back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends AppScreens {

	static void back(android.app.Activity activity) {
		// Sends only the key-down event; each call counts as one back press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void logsOutAndLeavesWithTwoBackPresses() throws Exception {
		storeLogin("13800000000", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_mine).performClick();
		// The logout button is looked up only after the Mine tab has built it.
		waitUntil(() -> main.findViewById(R.id.btn_logout) != null);
		main.findViewById(R.id.btn_logout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		LoginActivity login = next(main, LoginActivity.class);
		// Logging out starts the login screen and closes the main screen.
		assertTrue(main.isFinishing());
		assertFalse(DaoManager.getInstance().userIsLogin());

		back(login);
		assertEquals("再按一次退出", toast());
		assertFalse(login.isFinishing());
		back(login);
		assertTrue(login.isFinishing());

		// the next start asks to log in again
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.btn_login).getVisibility());
	}
}
