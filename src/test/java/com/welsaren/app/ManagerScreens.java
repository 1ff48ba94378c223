package com.welsaren.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.welsaren.app.manager.DaoManager;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Manager tab's screens: a new account signed in, its readings, and the pages its screens load. */
public abstract class ManagerScreens extends AppScreens {

	/** Makes an account with a blank profile and keeps its login, as the app does after logging in. */
	static void signIn(String mobile) throws Exception {
		createAccount(mobile, "secret8");
		storeLogin(mobile, "secret8");
	}

	/** The signed-in user's userid and token, then the given fields, for a POST. */
	static String[] auth(String... fields) {
		// The userid and token come first. The fields that follow must come in name-value pairs.
		List<String> all = new ArrayList<>(Arrays.asList("userid", DaoManager.getInstance().userLoginInfo().getUserid(),
				"token", DaoManager.getInstance().userLoginToken()));
		all.addAll(Arrays.asList(fields));
		return all.toArray(new String[0]);
	}

	/** Stores a reading of the signed-in user on the server, measured the given seconds ago. */
	static void reading(String value, String period, long secondsAgo) throws Exception {
		// The time is in Unix seconds. For example, a secondsAgo of 1000 stamps the reading 1000 s
		// before now.
		post("Api/Bloodsugar/add", auth("value", value, "period", period, "time",
				String.valueOf(System.currentTimeMillis() / 1000 - secondsAgo), "remark", "", "type", "2"));
	}

	/** Waits for the activity that the given one starts after a server reply, and starts it. */
	static <T extends Activity> T waitForNext(Activity from, Class<T> expected) throws Exception {
		// Peeking leaves the started intent in place, so next can still take it.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, expected);
	}

	/** Waits for the screen's WebView to be given a new page, and reads that page from the server. */
	static String page(WebView webView, String previous) throws Exception {
		// Passing the page already seen skips it. Null accepts the first page loaded.
		waitUntil(() -> shadowOf(webView).getLastLoadedUrl() != null && !shadowOf(webView).getLastLoadedUrl().equals(previous));
		try (InputStream in = new URL(shadowOf(webView).getLastLoadedUrl()).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	static String page(Activity activity) throws Exception {
		return page(activity.findViewById(R.id.webView), null);
	}
}
