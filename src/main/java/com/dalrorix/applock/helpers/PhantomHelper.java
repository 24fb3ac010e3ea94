package com.dalrorix.applock.helpers;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;

public class PhantomHelper {
	/**
	 * Paints the status and navigation bars black, as the app's screens are.
	 */
	public static void ChangeDecorColor(Activity act) {
		if (Build.VERSION.SDK_INT >= 21) {
			act.getWindow().setStatusBarColor(Color.BLACK);
			act.getWindow().setNavigationBarColor(Color.BLACK);
		}
	}
}
