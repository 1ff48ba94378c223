/*
 * Drives the change-password screen opened from the Mine tab. A wrong old password is refused and
 * the screen stays open, while the right one closes it. A new login screen then rejects the old
 * password and accepts the new one.
 */
package com.welsaren.app;

import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.welsaren.app.activity.user.LoginActivity;
import com.welsaren.app.activity.user.PasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 7 of the Mine tab: change the password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AppScreens {

	/**
	 * Fills the new password into both fields, so the confirmation always matches and only the old
	 * password decides the outcome, then taps submit.
	 */
	static void change(PasswordActivity screen, String old, String password) {
		((EditText) screen.findViewById(R.id.edit_oldpwd)).setText(old);
		((EditText) screen.findViewById(R.id.edit_newpwd)).setText(password);
		((EditText) screen.findViewById(R.id.edit_renewpwd)).setText(password);
		screen.findViewById(R.id.btn_submit).performClick();
	}

	@Test
	public void theNewPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		PasswordActivity screen = openFromMine("13400000201", R.id.layout_password, PasswordActivity.class);
		change(screen, "secret9", "newpwd1");
		waitUntil(() -> "原密码错误".equals(toast()));
		assertFalse(screen.isFinishing());
		change(screen, "secret1", "newpwd1");
		waitUntil(screen::isFinishing);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		LoginTest.typeAndLogin(login, "13400000201", "secret1");
		waitUntil(() -> "密码错误".equals(toast()));
		LoginTest.typeAndLogin(login, "13400000201", "newpwd1");
		waitUntil(() -> "登录成功".equals(toast()));
	}
}
