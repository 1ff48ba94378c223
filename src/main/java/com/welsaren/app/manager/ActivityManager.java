/*
 * Keeps a process-wide stack of Activity objects, with the newest at the end of the list. Callers
 * push entries themselves. The pop variants finish and untrack entries from the top down: until a
 * class is reached, through it, or all but one instance of it. finish() clears everything, and
 * exit() adds a press-twice-to-quit check on top of it.
 */
package com.welsaren.app.manager;

import android.app.Activity;

import com.dalvinor.android.utils.GB_AlertUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {
	private static ActivityManager			instance				= null;
	private static List<Activity>			activityStack			= null;
	private long									time;

	public static ActivityManager getInstance() {
		if (ActivityManager.instance == null) {
			if (ActivityManager.instance == null) {
				ActivityManager.instance = new ActivityManager();
			}
		}
		return ActivityManager.instance;
	}

	/**
	 * Replaces the static list, so constructing another instance forgets every tracked activity.
	 */
	public ActivityManager() {
		activityStack = new ArrayList<Activity>();
	}

	public void popActivity() {
		if (activityStack.size() > 0) {
			Activity activity = activityStack.remove(activityStack.size() - 1);
			if (activity != null) {
				activity.finish();
			}
		}
	}

	public void popActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			activityStack.remove(activity);
		}
	}

	/**
	 * Returns the top entry, which stays tracked; returns null when the stack is empty.
	 */
	public Activity currentActivity() {
		Activity activity = null;
		if (activityStack.size() > 0) {
			activity = activityStack.get(activityStack.size() - 1);
		}
		return activity;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Stops at the topmost entry of clazz or at a null entry. If clazz is not tracked, every entry
	 * is finished.
	 */
	public void popToActivity(Class<?> clazz) {
		Activity activity = null;
		while (activityStack.size() > 0) {
			activity = activityStack.get(activityStack.size() - 1);
			if (activity != null && !activity.getClass().equals(clazz)) {
				popActivity(activity);
			} else {
				break;
			}
		}
	}

	public boolean hasActivity(Class<?> clazz) {
		for (Activity activity : activityStack) {
			// This is an exact class match, so subclasses do not count.
			if (activity.getClass().equals(clazz)) {
				return true;
			}
		}
		return false;
	}

	public void popPassActivity(Class<?> clazz) {
		Activity activity = null;
		while (activityStack.size() > 0) {
			activity = activityStack.get(activityStack.size() - 1);
			if (activity != null) {
				if (activity.getClass().equals(clazz)) {
					popActivity(activity);
					break;
				} else {
					popActivity(activity);
				}
			} else {
				break;
			}
		}
	}

	/**
	 * Keeps only the topmost clazz entry and finishes the rest. i counts kept entries, so the
	 * index skips past them. Example: [A, L, B] with clazz L finishes B, keeps L, then finishes A,
	 * leaving [L].
	 */
	public void saveActivity(Class<?> clazz) {
		boolean hasActivity = false;
		Activity activity = null;
		int i = 0;
		while (activityStack.size() > i) {
			activity = activityStack.get(activityStack.size() - i - 1);
			if (activity.getClass().equals(clazz) && !hasActivity) {
				hasActivity = true;
				i += 1;
			} else {
				popActivity(activity);
			}
		}
	}

	public void finish() {
		while (activityStack.size() > 0) {
			Activity activity = activityStack.remove(activityStack.size() - 1);
			if (activity != null) {
				activity.finish();
			}
		}
	}

	public void exit() {
		// time starts at 0, so the first press always shows the prompt. A second press within 1500
		// ms finishes all tracked activities.
		if (System.currentTimeMillis() - time > 1500) {
			GB_AlertUtils.alertMsgInContext("再按一次退出");
			time = System.currentTimeMillis();
		} else {
			finish();
		}
	}
}
