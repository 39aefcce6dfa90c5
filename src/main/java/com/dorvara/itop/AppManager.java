/*
 * Keeps one process-wide registry of activities as a stack. getAppManager creates the single
 * instance on first call, addActivity pushes on top, currentActivity reads the latest entry, and
 * finishActivity removes an entry and then finishes it.
 */
package com.dorvara.itop;

import android.app.Activity;

import java.util.Stack;

/**
 * 登记中的Activity栈
 */
public class AppManager {
	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 最后登记的Activity,没有时为null */
	public Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			// Skips finish() when the activity is already closing, so calling this from a screen
			// that is finishing does not finish it twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
