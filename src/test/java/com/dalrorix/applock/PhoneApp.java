package com.dalrorix.applock;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;

import com.android.vending.billing.StoreStandIn;

import java.io.File;
import java.io.IOException;

import org.robolectric.shadows.ShadowPackageManager;

import templateserver.TemplateServer;

/**
 * The app as a phone runs it: before DalroRixApp starts, the phone has a few launcher apps, its
 * store answers the billing bind and the template server is reachable.
 */
public class PhoneApp extends DalroRixApp {
	/** launcher apps of the phone: package and label; some of them are the common ones moved first */
	static final String[][] APPS = { { "com.whatsapp", "WhatsApp" }, { "com.android.chrome", "Chrome" },
			{ "com.google.android.gm", "Gmail" }, { "com.android.calculator2", "Calculator" },
			{ "com.facebook.katana", "Facebook" }, { "org.example.notes", "Notes" } };

	public static StoreStandIn store;
	public static TemplateServer server;

	@Override
	public void onCreate() {
		store = new StoreStandIn(this);
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
		ShadowPackageManager pm = shadowOf(getPackageManager());
		for (String[] app : APPS) {
			ComponentName main = new ComponentName(app[0], app[0] + ".Main");
			ActivityInfo info = pm.addActivityIfNotPresent(main);
			info.nonLocalizedLabel = app[1];
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			pm.addIntentFilterForActivity(main, filter);
		}
		startServer();
		// the app's static caches outlive one test's application
		HamburgerActivity.instance = null;
		super.onCreate();
		reloadLockedApps();
	}

	/** starts the template server unless it runs */
	static void startServer() {
		try {
			if (server == null)
				server = TemplateServer.start(new File("stubs/templateserver"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** stops the template server: the phone is offline for the template hosts */
	static void stopServer() {
		if (server != null)
			server.stop();
		server = null;
	}
}
