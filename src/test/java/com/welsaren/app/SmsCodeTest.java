/*
 * Drives the registration and forgotten-password screens under Robolectric: the code button asks
 * the server for an SMS code, and smsCode reads back the code it holds for a mobile. requestCode
 * types the mobile, taps the button and waits for the countdown label before reading the code, so
 * the request has gone out first. The registration test checks the countdown, that a tap during it
 * sends nothing, and how the label follows the typed mobile and the send time kept in DaoManager's
 * codeTimeData. A mobile of the wrong length gets a toast and no code.
 */
package com.welsaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.welsaren.app.activity.WelcomeActivity;
import com.welsaren.app.activity.user.ForgetActivity;
import com.welsaren.app.activity.user.LoginActivity;
import com.welsaren.app.activity.user.RegActivity;
import com.welsaren.app.manager.DaoManager;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3: an SMS code for registering and for a password reset, with the cooldown on the button. */
@RunWith(RobolectricTestRunner.class)
public class SmsCodeTest extends AppScreens {

	/**
	 * Opens the registration screen the way a user does, through the welcome screen's register
	 * button, and returns the activity that the tap started.
	 */
	static RegActivity openReg() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.btn_reg).performClick();
		return next(welcome, RegActivity.class);
	}

	/** Asks for a code on the screen and waits until the button counts down. */
	static String requestCode(Activity screen, String mobile) throws Exception {
		Button button = screen.findViewById(R.id.btn_code);
		((EditText) screen.findViewById(R.id.edit_mobile)).setText(mobile);
		button.performClick();
		// The countdown label only appears once the button has accepted the request, so reading
		// the code before this wait could find none yet.
		waitUntil(() -> button.getText().toString().endsWith("秒后重新获取"));
		return smsCode(mobile);
	}

	@Test
	public void registrationCodeIsSentAndTheButtonWaits() throws Exception {
		RegActivity reg = openReg();
		Button button = reg.findViewById(R.id.btn_code);
		assertEquals("获取验证码", button.getText().toString());
		String code = requestCode(reg, "13700000001");
		assertNotNull(code);
		// The label is the seconds left plus a fixed suffix: "58秒后重新获取" becomes 58, and the range
		// 56 to 60 allows a few seconds to pass since the send.
		int seconds = Integer.parseInt(button.getText().toString().replace("秒后重新获取", ""));
		assertTrue(seconds > 55 && seconds <= 60);
		// during the cooldown a tap sends nothing
		button.performClick();
		// The pause gives a stray request time to reach the server before the main looper is run,
		// so the stored code still being the first one shows that no new code was sent.
		Thread.sleep(300);
		idleFor(0);
		assertEquals(code, smsCode("13700000001"));
		// another mobile has no cooldown on this screen
		((EditText) reg.findViewById(R.id.edit_mobile)).setText("13700000002");
		// The label for a mobile without a pending send is "重新获取", not the "获取验证码" the screen
		// starts with.
		waitUntil(() -> button.getText().toString().equals("重新获取"));
		// when the minute is over the button offers the code again
		((EditText) reg.findViewById(R.id.edit_mobile)).setText("13700000001");
		// Moving the stored send time 61000 ms into the past puts it past the 60-second cooldown,
		// so the label goes back to the offer without a real minute's wait.
		DaoManager.getInstance().codeTimeData().put("13700000001", System.currentTimeMillis() - 61000);
		waitUntil(() -> button.getText().toString().equals("重新获取"));
	}

	@Test
	public void resetCodeIsSentFromTheForgetScreen() throws Exception {
		LoginActivity login = LoginTest.openLogin();
		login.findViewById(R.id.btn_forget).performClick();
		ForgetActivity forget = next(login, ForgetActivity.class);
		assertNotNull(requestCode(forget, "13700000003"));
	}

	@Test
	public void aMalformedMobileGetsNoCode() throws Exception {
		RegActivity reg = openReg();
		((EditText) reg.findViewById(R.id.edit_mobile)).setText("1370000");
		reg.findViewById(R.id.btn_code).performClick();
		// "1370000" has only seven digits, so the screen rejects it before any request and the
		// server holds no code for it.
		assertEquals(reg.getString(R.string.alert_user_reg_mobile_error), toast());
		assertEquals(null, smsCode("1370000"));
	}
}
