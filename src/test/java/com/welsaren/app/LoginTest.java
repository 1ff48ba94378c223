/*
 * Logs in from the welcome screen through LoginActivity. A good login opens the main screen and
 * stores the user, and server refusals show the server's message as a toast. Malformed input is
 * caught before any request, and the register screen returns to login. openLogin and typeAndLogin
 * are shared by every test.
 */
package com.welsaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.welsaren.app.activity.MainActivity;
import com.welsaren.app.activity.WelcomeActivity;
import com.welsaren.app.activity.user.LoginActivity;
import com.welsaren.app.activity.user.RegActivity;
import com.welsaren.app.manager.DaoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 2: log in with mobile and password from the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppScreens {

	static LoginActivity openLogin() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.btn_login).performClick();
		return next(welcome, LoginActivity.class);
	}

	static void typeAndLogin(LoginActivity login, String mobile, String password) {
		((EditText) login.findViewById(R.id.edit_mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void logsInAndOpensTheMainScreen() throws Exception {
		LoginActivity login = openLogin();
		typeAndLogin(login, "13800000000", "123456");
		// Login waits on the server, so the test waits for a start to be queued. Peeking leaves it
		// in place for next to check.
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		next(login, MainActivity.class);
		assertTrue(DaoManager.getInstance().userIsLogin());
		assertEquals("演示用户", DaoManager.getInstance().userLoginInfo().getName());
	}

	@Test
	public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
		LoginActivity login = openLogin();
		typeAndLogin(login, "13800000000", "654321");
		waitUntil(() -> "密码错误".equals(toast()));
		// A refusal starts no screen and stores no login.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(DaoManager.getInstance().userIsLogin());
		typeAndLogin(login, "13899999999", "123456");
		waitUntil(() -> "账号不存在".equals(toast()));
	}

	@Test
	public void anEmptyOrMalformedMobileIsCaughtOnTheScreen() throws Exception {
		LoginActivity login = openLogin();
		// An empty field, a number starting with 2 and a ten-digit number are all refused on the
		// screen, so each toast is read at once with no wait.
		for (String mobile : new String[] { "", "2380000000", "1380000000" }) {
			// Clears the static mToast field of the alert utility before each try, so one try's
			// toast state does not carry into the next.
			setStatic(com.dalvinor.android.utils.GB_AlertUtils.class, "mToast", null);
			typeAndLogin(login, mobile, "123456");
			assertEquals(login.getString(R.string.alert_user_login_mobile_error), toast());
		}
		typeAndLogin(login, "13800000000", "");
		// With a well-formed mobile, an empty password gets its own message.
		assertEquals(login.getString(R.string.alert_user_login_pwd_null), toast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void theRegisterScreenOpenedFromLoginReturnsToIt() throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.btn_reg).performClick();
		RegActivity reg = next(login, RegActivity.class);
		reg.findViewById(R.id.btn_login).performClick();
		// The register screen's login button only finishes it, going back to the login screen that
		// stays open, and starts no new screen.
		assertTrue(reg.isFinishing());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(reg).getNextStartedActivity());
	}
}
