/*
 * Runs the forgotten-password flow end to end. An account is created, the forget screen is opened
 * from login and an SMS code is requested. Three submits then test a mismatched repeat, a wrong
 * code and a valid reset, after which logging in with the old password fails and the new one
 * succeeds.
 */
package com.welsaren.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.welsaren.app.activity.user.ForgetActivity;
import com.welsaren.app.activity.user.InfoActivity;
import com.welsaren.app.activity.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: reset a forgotten password with an SMS code, then log in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest extends AppScreens {

	/**
	 * Fills the code and both password fields, then submits; each call overwrites all three
	 * fields.
	 */
	static void submit(ForgetActivity forget, String code, String pwd, String repwd) {
		((EditText) forget.findViewById(R.id.edit_code)).setText(code);
		((EditText) forget.findViewById(R.id.edit_pwd)).setText(pwd);
		((EditText) forget.findViewById(R.id.edit_repwd)).setText(repwd);
		forget.findViewById(R.id.btn_submit).performClick();
	}

	@Test
	public void resetsThePasswordAndLogsInWithTheNewOne() throws Exception {
		createAccount("13500000001", "oldpass");
		LoginActivity login = LoginTest.openLogin();
		login.findViewById(R.id.btn_forget).performClick();
		ForgetActivity forget = next(login, ForgetActivity.class);
		String code = SmsCodeTest.requestCode(forget, "13500000001");

		// The repeated password differs by one letter, so the screen refuses it with its own
		// message.
		submit(forget, code, "newpass", "newpas");
		waitUntil(() -> forget.getString(R.string.alert_user_forget_repwd_error).equals(toast()));
		// A prefixed code does not match, and the server's error reply is shown.
		submit(forget, "x" + code, "newpass", "newpass");
		waitUntil(() -> "验证码错误".equals(toast()));
		submit(forget, code, "newpass", "newpass");
		// A valid reset closes the screen, returning to login.
		waitUntil(forget::isFinishing);

		LoginTest.typeAndLogin(login, "13500000001", "oldpass");
		waitUntil(() -> "密码错误".equals(toast()));
		LoginTest.typeAndLogin(login, "13500000001", "newpass");
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		// the account's profile is still blank: the info screen completes it
		next(login, InfoActivity.class);
		// The info screen is the only one started; nothing else is queued after it.
		assertTrue(shadowOf(login).getNextStartedActivity() == null);
	}
}
