/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics), which is not served here:
 * it hands out trackers that keep and log the hits they are sent and send nothing.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	/** a tracker for the configuration resource given */
	public Tracker newTracker(int configResId) {
		return new Tracker();
	}
}
