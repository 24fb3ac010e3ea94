package com.dalrorix.applock.helpers;

import android.util.Log;

/**
 * Debug log under the application's tag.
 */
public class L {
	public static void d(String msg) {
		Log.d("orel", String.valueOf(msg));
	}
}
