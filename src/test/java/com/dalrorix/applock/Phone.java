package com.dalrorix.applock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app as a phone does: launches the start activity, follows each activity that is
 * started, runs the main looper and waits for background work.
 */
public class Phone {
	private final List<ActivityController<? extends Activity>> started = new ArrayList<ActivityController<? extends Activity>>();

	/** launches SplashScreen as the launcher does and follows the app until the screen settles */
	public Activity launch() {
		Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SplashScreen.class);
		return start(i);
	}

	/** starts the activity of the intent and follows the app until the screen settles */
	@SuppressWarnings("unchecked")
	public Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			started.add(Robolectric.buildActivity(cls, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return settle();
	}

	/**
	 * Runs the main looper and starts the app's activities as they are asked for, until nothing
	 * new happens for a while; returns the activity in front.
	 */
	public Activity settle() {
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 30000;
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1500) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null) {
				for (ActivityController<? extends Activity> c : started)
					if (next == null)
						next = shadowOf(c.get()).getNextStartedActivity();
			}
			if (next != null && next.getComponent() != null
					&& next.getComponent().getPackageName().equals(Constants.PACKAGE_NAME)) {
				start(next);
				return front();
			}
			sleep(20);
		}
		return front();
	}

	/** waits, running the main looper, until the condition holds */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end)
					throw new AssertionError("timed out waiting");
				shadowOf(Looper.getMainLooper()).idle();
				sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** the newest activity that is not finishing */
	public Activity front() {
		for (int i = started.size() - 1; i >= 0; i--) {
			Activity a = started.get(i).get();
			if (!a.isFinishing() && !a.isDestroyed())
				return a;
		}
		return null;
	}

	/** the texts a person sees on the activity: shown TextViews and described views */
	public static List<String> visibleTexts(Activity a) {
		List<String> out = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect()))
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		else if (v.getContentDescription() != null && v.getContentDescription().length() > 0)
			out.add(v.getContentDescription().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
