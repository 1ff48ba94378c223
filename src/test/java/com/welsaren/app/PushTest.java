/*
 * Sends JPush broadcasts to the app under a stored login and checks what MyReceiver starts. A
 * plain received message starts no screen. An opened notification starts MainActivity in a new
 * task, carrying the alert text as its content extra. That main screen then loads the blood sugar
 * value.
 */
package com.welsaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.welsaren.app.activity.MainActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 9: an opened push notification, received by MyReceiver, opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppScreens {

	@Test
	public void anOpenedNotificationOpensTheMainScreen() throws Exception {
		storeLogin("13800000000", "123456");
		Application app = RuntimeEnvironment.getApplication();
		// setPackage keeps the broadcast to this app's own receivers.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_MESSAGE, "hello"));
		// Lets the broadcast be delivered, so the receiver has run before the next started
		// activity is read.
		idleFor(0);
		assertNull(shadowOf(app).getNextStartedActivity());

		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_ALERT, "该测血糖了"));
		idleFor(0);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// A receiver has no activity task of its own, so an activity it starts needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("该测血糖了", intent.getStringExtra("content"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		waitUntil(() -> "6.1".equals(((TextView) main.findViewById(R.id.bloodSugarValue)).getText().toString()));
	}
}
