package com.dalrorix.applock.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which one-time screens (the wizard, the create template help) were already shown.
 */
public class FirstTimeHelper {
	private static SharedPreferences prefs(Context c) {
		return c.getSharedPreferences("first_time", Context.MODE_PRIVATE);
	}

	/** true when the key was already marked as done */
	public static boolean checkExecuted(Context c, String key) {
		return prefs(c).getBoolean(key, false);
	}

	/** true when the key was not done yet; marks it as done */
	public static boolean isFirstTime(Context c, String key) {
		boolean first = !checkExecuted(c, key);
		prefs(c).edit().putBoolean(key, true).commit();
		return first;
	}
}
