package com.dalrorix.applock;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import java.util.Arrays;

/**
 * Runs while the lock is on: watches which app is in front and opens LockAppActivity when a
 * locked app comes to the front.
 */
public class LockService extends Service {
	/** how often the app in front is checked, in ms */
	private static final long INTERVAL = 500;
	/** how far back the usage events are read, in ms */
	private static final long LOOKBACK = 10000;
	private static final String CHANNEL = "lockservice";
	private static final int NOTIFICATION_ID = 1;

	private Handler handler = new Handler(Looper.getMainLooper());
	/** the app last seen in front; the lock screen itself does not count */
	private String front = null;

	private Runnable check = new Runnable() {
		@Override
		public void run() {
			// the lock may be switched off (InitPrefs) while the service runs
			if (!DalroRixApp.isOn) {
				stopSelf();
				return;
			}
			if (Build.VERSION.SDK_INT >= 21)
				checkFront();
			handler.postDelayed(this, INTERVAL);
		}
	};

	@Override
	public IBinder onBind(Intent i) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DalroRixApp.InitPrefs(this);
		if (!DalroRixApp.isOn) {
			stopSelf();
			return START_STICKY;
		}
		if (DalroRixApp.isFore)
			startForeground(NOTIFICATION_ID, buildNotification());
		// a repeated start must not run a second loop
		handler.removeCallbacks(check);
		handler.post(check);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(check);
		super.onDestroy();
	}

	/**
	 * Opens the lock screen for the app in front when it has just come to the front, is locked
	 * and was not unlocked within the delay.
	 */
	@TargetApi(21)
	private void checkFront() {
		long now = System.currentTimeMillis();
		UsageStatsManager usm = (UsageStatsManager) getSystemService("usagestats");
		// Without usage access the list is empty and nothing is locked.
		UsageEvents events = usm.queryEvents(now - LOOKBACK, now);
		UsageEvents.Event event = new UsageEvents.Event();
		String top = null;
		while (events.hasNextEvent()) {
			events.getNextEvent(event);
			// The lock screen is skipped, so the app it let through is still the one in front.
			if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND
					&& !LockAppActivity.class.getName().equals(event.getClassName()))
				top = event.getPackageName();
		}
		if (top == null || top.equals(front))
			return;
		front = top;
		if (top.equals(Constants.PACKAGE_NAME) || !Arrays.asList(DalroRixApp.getLockedApps()).contains(top))
			return;
		Long unlocked = DalroRixApp.getApplication().getUnlockTimes().get(top);
		if (unlocked != null && now - unlocked < DalroRixApp.sDelay * 1000L)
			return;
		Intent i = new Intent(this, LockAppActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra(LockAppActivity.BlockedPackageName, top);
		startActivity(i);
	}

	private android.app.Notification buildNotification() {
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.monitor_channel), NotificationManager.IMPORTANCE_LOW));
		}
		return new NotificationCompat.Builder(this, CHANNEL)
				.setSmallIcon(R.drawable.ic_action_forward_round)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.monitor_text))
				.build();
	}
}
