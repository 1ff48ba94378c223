package com.welsaren.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvinor.android.GB_DalviNorStatic;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.welsaren.app.activity.MainActivity;
import com.welsaren.app.factory.DataFactory;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.DaoManager;

import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.utils.ResponseUtils;

import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Runs the native app's screens against the stub server: each test starts with no tracked
 * activities and fresh app singletons, as a new process would.
 */
public abstract class AppScreens {

	/** What the stub server logs (the SMS codes it sends), read as the person running it would. */
	static final StringBuffer SERVER_LOG = new StringBuffer();

	static {
		// Replaced once, when the class loads, for the whole JVM. Only println(String) is
		// captured; other print calls pass through without being logged.
		System.setOut(new PrintStream(System.out, true) {
			@Override
			public void println(String line) {
				// StringBuffer is synchronized, so lines logged from server threads can be
				// appended while a test reads them.
				SERVER_LOG.append(line).append('\n');
				super.println(line);
			}
		});
	}

	/** The last code that the server sent to the mobile, or null. */
	public static String smsCode(String mobile) {
		Matcher m = Pattern.compile("SMS to " + mobile + ": verification code (\\d{6})").matcher(SERVER_LOG);
		String code = null;
		// Keeps the last match, so after a resend the newest code is returned; with no match the
		// result is null.
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	/** A form POST to the stub server, as the app sends it; returns the reply's text. */
	public static String post(String path, String... params) throws Exception {
		StringBuilder body = new StringBuilder();
		// Params are name/value pairs, so an odd count throws. Only values are URL-encoded: ("a",
		// "1 2") becomes "a=1+2".
		for (int i = 0; i < params.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(UrlManager.getInstance().baseUrl() + path).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// The body must be written before getInputStream, which sends the request. A non-2xx reply
		// makes getInputStream throw.
		connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Makes an account on the server (code, then register) with a blank profile but the nickname. */
	public static void createAccount(String mobile, String password) throws Exception {
		post("Api/Member/sendsms", "mobile", mobile);
		// The code is read from the log only after sendsms has returned, so the server has already
		// logged it.
		post("Api/Member/register", "mobile", mobile, "username", "测试", "code", smsCode(mobile), "password", password);
	}

	/** Keeps a login as the app stores it after logging in. */
	public static void storeLogin(String mobile, String password) throws Exception {
		GB_DalviNorStatic.welcomeToDalviNor(RuntimeEnvironment.getApplication().getPackageName(), RuntimeEnvironment.getApplication());
		// GB_DalviNorStatic is set up before DaoManager stores the login data taken from the
		// reply.
		DaoManager.getInstance().userLogin(ResponseUtils.getData(post("Api/Member/login", "loginname", mobile, "password", password)));
	}

	/** A new account (password "secret1"), signed in, opens the screen of an entry on its Mine tab. */
	public static <T extends Activity> T openFromMine(String mobile, int entry, Class<T> screen) throws Exception {
		createAccount(mobile, "secret1");
		storeLogin(mobile, "secret1");
		// Built after the login is stored, so the app opens already signed in.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_mine).performClick();
		// The entry exists only once the Mine tab's content has loaded.
		waitUntil(() -> main.findViewById(entry) != null);
		main.findViewById(entry).performClick();
		return next(main, screen);
	}

	@Before
	public void freshProcess() throws Exception {
		StubServer.ensureStarted();
		// Tracked activities are finished before the singleton is cleared; in the other order they
		// could no longer be reached.
		ActivityManager.getInstance().finish();
		setStatic(ActivityManager.class, "instance", null);
		setStatic(DaoManager.class, "instance", null);
		setStatic(DataFactory.class, "instance", null);
		setStatic(GB_AlertUtils.class, "mToast", null);
		// Field names are used as they appear in those classes; a renamed field makes setStatic
		// throw NoSuchFieldException.
		setStatic(GB_ProgressUtils.class, "intance", null);
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		// Reflection reaches private static fields; a null target is allowed because the fields
		// are static.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper, waiting for the server's replies, until the condition holds. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// A fixed 15 s wall-clock limit. Each step runs 20 ms of looper time, then checks, then
		// sleeps 20 ms for the server.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// lets the looper's clock run too, for frames and delayed work
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Starts the activity that the given one asked for, as the system would from the manifest. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		// Robolectric records started activities without launching them, so the next one is built
		// here from its intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		// Only an explicit component naming the expected class is accepted.
		if (intent.getComponent() == null || !intent.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("started " + intent.getComponent() + ", expected " + expected.getName());
		}
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** Chooses the item shown with the given text in the picker dialog, once it shows. */
	public static void chooseInDialog(String item) throws Exception {
		List<String> items = new ArrayList<>();
		// The items are rebuilt on every poll, because the dialog may appear or change while
		// waiting.
		waitUntil(() -> {
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			items.clear();
			for (int i = 0; dialog != null && dialog.getListView() != null && i < dialog.getListView().getCount(); i++) {
				items.add(String.valueOf(dialog.getListView().getAdapter().getItem(i)));
			}
			return items.contains(item);
		});
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(items.indexOf(item));
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts of the shown TextViews (buttons and inputs included), in layout order. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<>();
		// isShown includes the ancestors' visibility, so a hidden subtree is skipped entirely.
		if (!view.isShown()) {
			return texts;
		}
		// Empty texts are left out, so blank inputs add nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
