/*
 * Checks that LockService starts the lock screen when a locked package comes to the front, and
 * stays quiet otherwise. toFront adds an ACTIVITY_RESUMED usage event to the shadow
 * UsageStatsManager, runs the main looper for a second, and returns the next activity started, or
 * null. The first test locks a package through the main screen's apps page, then follows unlocks
 * with and without pref_opt_show_delay. The second test uses a package that is not locked, and
 * then a restart of the service after pref_opt_on has been turned off.
 */
package com.dalrorix.applock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.dalrorix.applock.adapters.AppListViewHolder;
import com.dalrorix.applock.helpers.FirstTimeHelper;
import com.dalrorix.applock.manager.DatabaseHelper;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder;

/** The lock monitor: a locked app coming to the front gets the lock screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApp.class)
public class LockServiceTest {
	static final String WHATSAPP = "com.whatsapp", CHROME = "com.android.chrome", HOME = "com.android.launcher";
	final DalroRixApp app = (DalroRixApp) RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	long time;

	/** the phone reports the activity coming to the front; returns the activity the monitor starts within a second */
	Intent toFront(String pkg, String cls) {
		// Each call's timestamp is at least one more than the last and no older than 1 ms before
		// now, so events keep their order even within one millisecond.
		time = Math.max(time + 1, System.currentTimeMillis() - 1);
		UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
		shadowOf(usm).addEvent(EventBuilder.buildEvent().setPackage(pkg).setClass(cls).setTimeStamp(time)
				.setEventType(UsageEvents.Event.ACTIVITY_RESUMED).build());
		// Moves the clock on a second, running whatever the service has scheduled in that time.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		// getNextStartedActivity removes the intent it returns, so each call only sees activities
		// started since the previous call.
		return shadowOf(app).getNextStartedActivity();
	}

	Intent toFront(String pkg) {
		return toFront(pkg, pkg + ".Main");
	}

	/**
	 * Searches the view tree depth first for the view whose tag is an AppListViewHolder for pkg,
	 * and returns null if there is none.
	 */
	static View row(View v, String pkg) {
		if (v.getTag() instanceof AppListViewHolder && ((AppListViewHolder) v.getTag()).packageName.equals(pkg))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (row(((ViewGroup) v).getChildAt(i), pkg) != null)
				return row(((ViewGroup) v).getChildAt(i), pkg);
		return null;
	}

	@Test
	public void lockedAppGetsLockScreenUntilUnlockedAndAgainAfterTheDelay() {
		// a password is set, so the main screen shows the apps page; the user locks WhatsApp there
		new DatabaseHelper(app).savePassword("", "galaxy", "01,02,03,04,05,06,07,08,09,10,11,12,13,14,15,16,17,18,19,20",
				"03,07", "", 1, "jpg", "1234");
		// Called before the launch so that it opens the main screen and not the wizard.
		FirstTimeHelper.isFirstTime(app, "wizzard");
		HamburgerActivity main = (HamburgerActivity) new Phone().launch();
		main.GoToSecondPage();
		shadowOf(getMainLooper()).idle();
		((AppListViewHolder) row(main.getWindow().getDecorView(), WHATSAPP).getTag()).applicationLocked.performClick();
		prefs.edit().putBoolean("pref_opt_on", true).commit();
		ServiceController<LockService> service = Robolectric.buildService(LockService.class).create().startCommand(0, 1);
		// The service must run in the foreground with a notification once pref_opt_on is true.
		assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

		Intent lock = toFront(WHATSAPP);
		assertEquals(LockAppActivity.class.getName(), lock.getComponent().getClassName());
		assertEquals(WHATSAPP, lock.getStringExtra(LockAppActivity.BlockedPackageName));
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// The app's own lock screen coming to the front starts nothing.
		assertNull(toFront(Constants.PACKAGE_NAME, LockAppActivity.class.getName()));
		Robolectric.buildActivity(LockAppActivity.class, lock).setup().get().onCorrectPassword();
		// back in front after the unlock: no lock screen, though no delay is set
		assertNull(toFront(WHATSAPP));
		// left and opened again: locked again; this time the unlock is followed by a 30 s delay
		assertNull(toFront(HOME));
		lock = toFront(WHATSAPP);
		prefs.edit().putString("pref_opt_show_delay", "30").commit();
		Robolectric.buildActivity(LockAppActivity.class, lock).setup().get().onCorrectPassword();
		assertNull(toFront(HOME));
		assertNull(toFront(WHATSAPP));
		// 31 s after the unlock
		app.getUnlockTimes().put(WHATSAPP, app.getUnlockTimes().get(WHATSAPP) - 31000);
		assertNull(toFront(HOME));
		assertEquals(WHATSAPP, toFront(WHATSAPP).getStringExtra(LockAppActivity.BlockedPackageName));
	}

	@Test
	public void noLockScreenForAnAppNotLockedNorWithTheLockOff() {
		HashMap<String, Object> locked = new HashMap<String, Object>();
		locked.put(WHATSAPP, true);
		DatabaseHelper dbh = new DatabaseHelper(app);
		dbh.setLockedApps(locked);
		dbh.close();
		DalroRixApp.reloadLockedApps();
		prefs.edit().putBoolean("pref_opt_on", true).commit();
		ServiceController<LockService> service = Robolectric.buildService(LockService.class).create().startCommand(0, 1);
		assertNull(toFront(CHROME));
		// switched off in the settings; the service is started again
		prefs.edit().putBoolean("pref_opt_on", false).commit();
		// The second start command reads the switched-off preference and makes the service stop
		// itself.
		service.startCommand(0, 2);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertNull(toFront(WHATSAPP));
	}
}
