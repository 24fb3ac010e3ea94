/*
 * Stand-in for Google Analytics' Tracker, which is not served here: it keeps and logs the hits
 * it is sent.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
	/** every hit sent, oldest first */
	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
	public long sessionTimeout;
	public boolean autoActivityTracking;

	public void send(Map<String, String> hit) {
		hits.add(hit);
		Log.d("analytics", "hit " + hit);
	}

	public void setSessionTimeout(long seconds) {
		sessionTimeout = seconds;
	}

	public void enableAutoActivityTracking(boolean enabled) {
		autoActivityTracking = enabled;
	}
}
