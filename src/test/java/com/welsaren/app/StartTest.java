/*
 * Checks the welcome screen in two states. Without a stored login it fills DaoManager's sex and
 * period lookup lists and keeps its login and register buttons on screen. With a login stored
 * before the screen is built, it hides the login button and moves on to MainActivity by itself.
 */
package com.welsaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.welsaren.app.activity.MainActivity;
import com.welsaren.app.activity.WelcomeActivity;
import com.welsaren.app.listener.DataListener;
import com.welsaren.app.manager.DaoManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the start screen loads the lookup lists and goes on by itself once logged in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppScreens {

	@Test
	public void welcomeLoadsTheListsAndWaitsForLoginOrRegister() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		final Map<String, String> sex = new HashMap<>(), period = new HashMap<>();
		// The lists arrive asynchronously, so each poll copies whatever DaoManager holds into the
		// maps, and the wait ends only when both have entries.
		waitUntil(() -> {
			DaoManager.getInstance().sexData(sex::putAll, false);
			DaoManager.getInstance().periodData(period::putAll, false);
			return !sex.isEmpty() && !period.isEmpty();
		});
		assertEquals("女", sex.get("2"));
		assertEquals("睡觉前", period.get("7"));
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.btn_login).getVisibility());
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.btn_reg).getVisibility());
		// Five seconds of idle time show that, without a login, the screen does not close itself.
		idleFor(5000);
		assertTrue(!welcome.isFinishing());
	}

	@Test
	public void withAStoredLoginTheWelcomeScreenOpensTheMainScreen() throws Exception {
		// The login must be stored before the activity is built, since the button's visibility is
		// checked straight after setup.
		storeLogin("13800000000", "123456");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(View.GONE, welcome.findViewById(R.id.btn_login).getVisibility());
		// Three seconds of idle time give the screen room to start MainActivity before next looks
		// for it.
		idleFor(3000);
		next(welcome, MainActivity.class);
		assertTrue(welcome.isFinishing());
	}
}
