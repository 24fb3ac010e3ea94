/*
 * Holds the app's process-wide state as the Application instance and as statics that other classes
 * read directly. This includes lock settings loaded from shared preferences, a cached array of
 * locked package names read once from DatabaseHelper, per-package unlock times, screen on/off
 * times and the unlock attempt counter. onCreate installs a crash handler, reads the paid flag,
 * creates the billing helper only for unpaid users, and only then publishes the static context and
 * instance that getAppContext, getApplication and getLockedApps depend on. The purchase path runs
 * from LaunchPurchase through the IabHelper listeners below, which share current_helper,
 * iabactivity, price and myprice. It also sorts the installed-app list and copies bundled template
 * images into folders.
 */
package com.dalrorix.applock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dalrorix.applock.billing.IabHelper;
import com.dalrorix.applock.billing.IabResult;
import com.dalrorix.applock.billing.Inventory;
import com.dalrorix.applock.billing.Purchase;
import com.dalrorix.applock.billing.SkuDetails;
import com.dalrorix.applock.helpers.L;
import com.dalrorix.applock.manager.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.NodeList;

/**
 * The Class DalroRixApp.
 */
public class DalroRixApp extends Application {

	/**display options for the preview images*/
	public static DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.gal_blank_square).cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(15)).build();

	/** last unlock time per package*/
	public Hashtable<String, Long> packagesUnlockTimes = new Hashtable<String, Long>();
	/** number of common apps moved to the front of the app list*/
	public int allappsstart = 0;
	/** Android default handler for uncaught exceptions. */
	private Thread.UncaughtExceptionHandler androidDefaultUEH;

	/**
	 * The single instance, assigned in onCreate; getApplication returns null to any caller that
	 * runs before onCreate has finished that assignment.
	 */
	private static DalroRixApp myApp = null;

	/** shared ImageLoader instance*/
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	/** Application context*/
	private static Context context;
	/** hold the number of allowed unlock attempts*/
	public static int pref_nb_attempts = 5;
	/** screen on time in milliseconds*/
	public static long screen_on_time_ms = 0;
	/** Flag indicating whether or not Lock is on*/
	public static boolean isOn = false;
	/** Flag indicating whether or not to use foreground service*/
	public static boolean isFore = true;
	/** Flag indicating whether or not to unlock if a call is incoming*/
	public static boolean unlockOnCall = false;
	/** Flag indicating whether or not to unlock if statusbar visibility changes*/
	public static boolean unlockStatusbar = false;
	/** If display delay is positive, this indicates the delay selected by the user*/
	public static int sDelay;
	/** Input mode for unlocking*/
	public static String buttonMode = null;
	/** Security level*/
	public static String seclevel = "phantom";
	/** Matrix size*/
	public static int pref_matrixsize = 5;
	/** Using pincode input method instead of pattern if true, as selected by user.*/
	public static boolean pin_lock = false;

	/** Holds the set application display size*/
	public static Point displaySize;
	/** holds all locked apps in array*/
	private static String[] lockedApps = null;

	/** indicator if screen lock is currently showing.*/
	private boolean isLockerOn = false;

	/** Array for holding the user's applications list */
	private static List<ResolveInfo> allApps = new ArrayList<ResolveInfo>();

	/**
	 * Remote template list handed in through setOnlineTemplates; it stays null until a caller
	 * stores one, and nothing here parses or copies it.
	 */
	private NodeList _onlineTemplates = null;

	/**
	 * Gets the unlockTimes Hashtable.
	 *
	 * @return the unlock times
	 */
	public Hashtable<String, Long> getUnlockTimes() {
		// Returns the live table, not a copy, so a put by any caller, such as the one in
		// LaunchPurchase, changes the state every other reader sees; Hashtable synchronizes each
		// single call but not sequences of calls.
		return packagesUnlockTimes;
	}

	/**
	 * Sets the unlockTimes Hashtable.
	 *
	 * @param unlocktimes
	 */
	public void setUnlockTimes(Hashtable<String, Long> unlocktimes) {
		// Swaps the reference, so readers that already hold the old table keep reading it while
		// later getUnlockTimes calls see the new one.
		packagesUnlockTimes = unlocktimes;
	}

	/**
	 * Billing helper, created in onCreate only when the stored paid flag is false, so it stays
	 * null for users already marked as paid; the setup, inventory and purchase listeners all read
	 * this field.
	 */
	private IabHelper current_helper;

	/**
	 * Activity passed to LaunchPurchase; it must be stored before the inventory query starts
	 * because mGotInventoryListener launches the purchase flow from it.
	 */
	private Activity iabactivity;

	public IabHelper getIabHelper() {
		// Null whenever onCreate found the pro option already paid, so callers have to check
		// before using it.
		return current_helper;
	}

	/**
	 * Sets the online templates.
	 *
	 * @param onlinetemplates the new online templates
	 */
	public void setOnlineTemplates(NodeList onlinetemplates) {
		// Stored as given; the getter hands back the same NodeList.
		_onlineTemplates = onlinetemplates;
	}

	/**
	 * Gets the online templates.
	 *
	 * @return the online templates
	 */
	public NodeList getOnlineTemplates() {

		// Null until setOnlineTemplates has been called in this process.
		return _onlineTemplates;
	}

	/**
	 * Reloads the global lockedApps array from database.
	 */
	public static void reloadLockedApps() {
		// Clearing the cache first is what forces getLockedApps to query the database; without it
		// the previous array would simply be returned.
		lockedApps = null;
		// Called only to refill the cache; the returned array is not needed here.
		getLockedApps();
	}

	/**
	 * sets the globally used lockedApps array
	 * @param tmp Hashmap containing the new set of application to be used as locked apps.
	 */
	public static void reloadLockedApps(HashMap<String, Object> tmp) {
		// Only the map's keys become locked package names; its values are ignored. An empty map
		// gives an empty array, not null, so getLockedApps keeps it instead of querying the
		// database again.
		lockedApps = tmp.keySet().toArray(new String[tmp.keySet().size()]);
	}

	/**
	 * Inits Preferences.
	 * NOTE: lockedApps are not included in this preferences because they are managed differently
	 */

	public static void InitPrefs(Context con) {

		// The name built from the package name plus "_preferences" is the default shared
		// preferences file name used by PreferenceManager, and setPaidOption and ReloadPaidOptions
		// open the same file; MODE_MULTI_PROCESS makes the file be reread when another process may
		// have written it.
		SharedPreferences prefs = con.getSharedPreferences(con.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
		// Check for lockservice status
		isOn = prefs.getBoolean("pref_opt_on", false);
		// Defaults to true, matching the field's initial value, when the key was never written.
		isFore = prefs.getBoolean("fore_service", true);
		// The delay is stored as a string, so a stored value that is not a whole number makes
		// Integer.parseInt throw NumberFormatException out of InitPrefs; the missing-key default
		// "0" parses to 0.
		sDelay = Integer.parseInt(prefs.getString("pref_opt_show_delay", "0"));

		// With no stored value the input mode becomes "slide", replacing the field's initial null.
		buttonMode = prefs.getString("pref_opt_input", "slide");
		// Attempts are also stored as a string and parsed the same way; missing means 5.
		pref_nb_attempts = Integer.parseInt(prefs.getString("pref_opt_attempts", "5"));
		// The field starts at 5, but once InitPrefs runs a missing key yields 4, so the value seen
		// depends on whether this method has run yet.
		pref_matrixsize = Integer.parseInt(prefs.getString("pref_opt_matrix", "4"));
		// Missing key falls back to "phantom", the same as the field's initial value.
		seclevel = prefs.getString("pref_opt_level", "phantom");
		// A plain boolean, unlike the string-encoded numbers above.
		pin_lock = prefs.getBoolean("pin_lock", false);

	}

	/** get how many password are already defined*/
	private int isPasswordSet = -1;

	/**
	 * Returns how many password entries the database holds, counting them only on the first call;
	 * -1 marks "not counted yet".
	 */
	public int getIsPasswordSet() {
		// After the first count the cached number is returned for the life of the process; nothing
		// in this class resets it to -1, so later database changes are not reflected here.
		if (isPasswordSet < 0) {
			DatabaseHelper dbh = new DatabaseHelper(this);
			// The count is the size of whatever collection getPasswordData returns, so zero means
			// no password is stored yet.
			isPasswordSet = dbh.getPasswordData().size();
			// The helper is closed right after the single read because it lives only for this
			// lookup.
			dbh.close();
		}
		return isPasswordSet;
	}

	/**
	 * Gets the locked apps.
	 * NOTE: reference to database is done with first call only.
	 *
	 * @return String[] array of locked apps
	 */
	public static String[] getLockedApps() {
		// Null means not loaded yet, or cleared by reloadLockedApps(); the database is read only
		// in that case.
		if (lockedApps == null) {
			// Uses the static context, which is set in onCreate, so this must not run before the
			// Application has been created.
			DatabaseHelper dh = new DatabaseHelper(DalroRixApp.getAppContext());
			HashMap<String, Object> hm = dh.getLockedApps();
			dh.close();
			// As with the map overload, only the keys are kept; the helper is closed before the
			// array is built because only the in-memory map is needed.
			lockedApps = hm.keySet().toArray(new String[hm.keySet().size()]);
		}
		return lockedApps;
	}

	/**
	 * Time of the last screen-off event as stored by setScreenOffTime; 0 until something records
	 * one.
	 */
	private long last_screen_off_time_ms = 0;

	/**
	 * Plain getter; the value has whatever unit the caller passed to setScreenOffTime.
	 */
	public long getScreenOffTime() {
		return last_screen_off_time_ms;
	}

	/**
	 * Stores the caller's value unchanged, without comparing it to any earlier time.
	 */
	public void setScreenOffTime(long last_screen_off_time_ms) {
		this.last_screen_off_time_ms = last_screen_off_time_ms;
	}

	/**
	 * Time of the last screen-on event, 0 until set; separate from the static screen_on_time_ms
	 * field.
	 */
	private long last_screen_on_time = 0;

	/**
	 * Overwrites the previous value; no history is kept.
	 */
	public void setScreenOnTime(long ontime) {
		last_screen_on_time = ontime;

	}

	/**
	 * Returns 0 if setScreenOnTime was never called.
	 */
	public long getScreenOnTime() {
		return last_screen_on_time;
	}

	/** store the number of unlock attempts*/
	private int global_unlock_attempts = 0;

	/**
	 * @return the global_unlock_attempts
	 */
	public int getGlobal_unlock_attempts() {
		// Count kept only in memory, so it starts again at 0 when the process restarts.
		return global_unlock_attempts;
	}

	/**
	 * @return the isLockerOn
	 */
	public synchronized boolean isScreenLockActive() {
		// Both this getter and the setter lock the Application instance, so a value written on one
		// thread is seen by the crash handler, which can run on any thread.
		return isLockerOn;
	}

	/**
	 * @param isLockerOn the isLockerOn to set
	 */
	public synchronized void setScreenLockActive(boolean isLockerOn) {
		// Also read by handleUncaughtException to choose between exiting the process and passing
		// the crash to the default handler.
		this.isLockerOn = isLockerOn;
	}

	/**
	 * @param global_unlock the global_unlock_attempts to set
	 */
	public void setGlobal_unlock_attempts(int global_unlock) {
		// Overwrites the counter; setting 0 is the only way to reset it shown here.
		this.global_unlock_attempts = global_unlock;
	}

	public void incrementGlobal_unlock_attempts() {
		// Adds one per call with no upper bound and no check against pref_nb_attempts; any
		// comparison with the limit is left to callers.
		global_unlock_attempts++;
	}

	/**
	 * Flag indicating whether or not the lock screen was shown after the delay
	 */
	private boolean lockShownAfterDelay = false;

	/**
	 * @return the lockShownAfterDelay
	 */
	public boolean isLockShownAfterDelay() {
		// False until a caller sets it; nothing in this class changes it on its own.
		return lockShownAfterDelay;
	}

	/**
	 * @param lockShownAfterDelay the lockShownAfterDelay to set
	 */
	public void setLockShownAfterDelay(boolean lockShownAfterDelay) {
		// Plain setter with no side effects.
		this.lockShownAfterDelay = lockShownAfterDelay;
	}

	/**
	 * Deletes one template folder under the app-private "templates" directory; folderpath is
	 * resolved relative to that directory.
	 */
	public void deleteTemplateFolder(String folderpath) {
		// getDir creates the "templates" directory if it does not exist yet, so this call can
		// create it even while deleting.
		File tempFolder = DalroRixApp.getAppContext().getDir("templates", Context.MODE_PRIVATE);
		File tempFolderSub = new File(tempFolder, folderpath);
		File delfile;
		// list() returns null when the path is not a directory or cannot be read; the loop is then
		// skipped and only the final delete runs.
		String files[] = tempFolderSub.list();
		if (files != null) {
			// Only files directly inside the folder are deleted; nested subdirectories are not
			// walked, and File.delete returns false for a directory that still holds entries.
			for (int i = 0; i < files.length; i++) {
				delfile = new File(tempFolderSub, files[i]);
				// The boolean result is ignored, so a file that cannot be removed is left in place
				// without notice.
				delfile.delete();
			}
		}
		// Succeeds only when the folder is empty by now; otherwise the folder stays and the
		// returned false is ignored.
		tempFolderSub.delete();
	}

	/**
	 * Gets the application instance.
	 *
	 * @return the application instance
	 */
	public static DalroRixApp getApplication() {
		// Null before onCreate has assigned myApp; the billing listeners call this to reach shared
		// fields.
		return myApp;
	}


	/**
	 * Store the paid state of an option
	 *
	 * @param option
	 * @param value
	 */
	public void setPaidOption(String option, boolean value) {
		// Uses the static context rather than this, so it needs onCreate to have run first; this
		// is the same preferences file that ReloadPaidOptions and InitPrefs read.
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor e = prefs.edit();
		e.putBoolean(option, value);
		// commit writes to disk synchronously on the calling thread and its boolean result is
		// ignored; proIsPaid does not change until ReloadPaidOptions runs.
		e.commit();
	}

	/**
	 * In-memory copy of the "pro_paid" preference, refreshed only by ReloadPaidOptions.
	 */
	public boolean proIsPaid = false;

	/**
	 * Reads "pro_paid" with a default of false, so a fresh install counts as unpaid and onCreate
	 * goes on to set up billing.
	 */
	public void ReloadPaidOptions() {
		SharedPreferences prefs = this.getSharedPreferences(this.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
		proIsPaid = prefs.getBoolean("pro_paid", false);
	}

	/**
	 * Although named price, this holds the product ID used both in the SKU detail lookups and in
	 * inventory.getPurchase and launchPurchaseFlow.
	 */
	public String price = "phantom_pro_unmanaged";
	/**
	 * Empty until a price is fetched, then " (price)".
	 */
	public String myprice = "";

	/**
	 * Shows an upgrade dialog over the given activity whose positive button starts the billing
	 * path: if the helper is ready, the inventory query leads to consume or purchase; if not,
	 * setup only fetches the price.
	 */
	public void LaunchPurchase(final Activity tmpact) {
		// Inflating through the application context means the view does not take theming from the
		// calling activity.
		LayoutInflater adbInflater = (LayoutInflater) DalroRixApp.context.getSystemService(LAYOUT_INFLATER_SERVICE);
		AlertDialog.Builder builder = new AlertDialog.Builder(tmpact);
		final View dialogview = adbInflater.inflate(R.layout.text_upgrade, null);
		builder.setView(dialogview);
		builder.setTitle(this.getString(R.string.buyone));

		// Logs the price suffix exactly as it will be appended to the button label.
		L.d(myprice);

		// myprice is read once, while the dialog is being built, so a price fetched after this
		// point does not change this dialog's label; while it is still empty the button shows only
		// the "buy now" text.
		builder.setPositiveButton(DalroRixApp.getAppContext().getResources().getString(R.string.buynow) + myprice, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				// Records the current time as the store package's last unlock time in the shared
				// table read through getUnlockTimes.
				DalroRixApp.getApplication().getUnlockTimes().put("com.android.vending", System.currentTimeMillis());
				// Must be assigned before the query below, because mGotInventoryListener passes
				// this activity to launchPurchaseFlow.
				iabactivity = tmpact;
				// This local shadows the field but holds the same object, since getIabHelper
				// returns current_helper.
				IabHelper current_helper = DalroRixApp.getApplication().getIabHelper();

				// The inventory query runs only after setup has finished; the else branch covers a
				// helper that is not set up yet.
				if (current_helper != null && current_helper.ismSetupDone()) {
					current_helper.flagEndAsync();
					// The result arrives in mGotInventoryListener, which either consumes an owned
					// purchase or launches the purchase flow.
					current_helper.queryInventoryAsync(DalroRixApp.getApplication().mGotInventoryListener);
				} else {
					// After setup, mSetupFinished only fetches the price, so no purchase flow
					// starts from this branch; a later tap takes the inventory path above.
					current_helper.startSetup(DalroRixApp.getApplication().mSetupFinished);
				}
			}
		});

		// The dialog is created here rather than by builder.show() so the show listener can be
		// attached before it appears.
		final AlertDialog alert = builder.create();
		// getButton returns the button only after the dialog has been shown, which is why the
		// yellow text is applied in onShow and not right after create.
		alert.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				// Only the positive "buy" button is recolored; the title and the inflated layout
				// keep their own styling.
				alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.YELLOW);
			}
		});
		// Must run on the UI thread of tmpact, since it builds and shows a dialog attached to that
		// activity.
		alert.show();
	}

	/**
	 * Receives the result of startSetup from onCreate or LaunchPurchase; on success it only fills
	 * myprice and never queries inventory or starts a purchase.
	 */
	public IabHelper.OnIabSetupFinishedListener mSetupFinished = new IabHelper.OnIabSetupFinishedListener() {
		// A failed setup is only logged; myprice stays empty and the dialog label has no price.
		public void onIabSetupFinished(IabResult result) {
			if (!result.isSuccess()) {
				// Oh noes, there was a problem.
				Log.d("orel", "Problem setting up in-app billing: " + result);
			} else {
				// Despite the name, SetPriceAsync calls the billing service directly and runs on
				// whatever thread delivers this callback.
				SetPriceAsync(price, current_helper);
			}
		}
	};

	/** Listener that's called when a purchase is consumed*/
	public IabHelper.OnConsumeFinishedListener mConsumePurchaseLstener = null;

	/** Listener that's called when we finish querying the items we own*/
	public IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Runs after queryInventoryAsync from LaunchPurchase: a failure stops here, otherwise the
		// price is refreshed and then an owned purchase is consumed, or a new purchase flow is
		// launched.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			// Is it a failure?
			if (result.isFailure()) {
				Log.d("orel", "Failed to query inventory: " + result);
				return;
			}
			// Reached only on success, so inventory is used from here on without a null check.
			L.d("Query inventory was successful.");
			// get the price
			try {
				SkuDetails pricesku = inventory.getSkuDetails(price);
				// Any exception here leaves myprice as it was.
				myprice = " (" + pricesku.getPrice() + ")";
			} catch (Exception e) {
				//just to fail silent
			}
			// Do we have the premium upgrade?
			Purchase localpurchase = inventory.getPurchase(getApplication().price);
			// An owned product is consumed instead of starting a new purchase, so this branch
			// never leads to a purchase flow.
			if (localpurchase != null) {

				// Looks up the same product ID again, so the purchase passed here is the one just
				// found; the consume result goes to mConsumePurchaseLstener, which this class
				// leaves null.
				current_helper.consumeAsync(inventory.getPurchase(getApplication().price), getApplication().mConsumePurchaseLstener);
			} else {
				try {
					// Uses the activity stored by LaunchPurchase; the outcome arrives in
					// mPurchaseFinishedListener.
					current_helper.launchPurchaseFlow(iabactivity, getApplication().price, 10001, getApplication().mPurchaseFinishedListener);
				} catch (NullPointerException e) {
					// A NullPointerException from starting the flow is logged here and no purchase
					// starts.
					Log.e("orel", "Null pointer when launching purchase");
				}
			}
		}
	};

	// Callback for when a purchase is finished
	final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Runs when the purchase flow ends; a successful purchase is consumed right away, and
		// nothing in this listener calls setPaidOption.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// With no helper the whole result is ignored.
			if (current_helper != null) {
				// Is it a failure?
				if (result.isFailure()) {
					// A failure whose response code is -1005 is passed over silently; every other
					// failure code is logged.
					if (result.getResponse() != -1005) {
						L.d("Error during purchase ");
					}
				} else if (result.isSuccess()) {
					// Consuming uses the same null listener field as the inventory path, so the
					// consume outcome is not reported in this class.
					L.d("Purchase successful.");
					// consume the purchase
					current_helper.consumeAsync(purchase, mConsumePurchaseLstener);
				}
			}
		}
	};

	/**
	 * Startup order matters: the crash handler is installed first so that failures in the rest of
	 * onCreate reach it, then the paid flag decides whether billing is set up, and only after that
	 * are context and myApp published.
	 */
	@SuppressLint("InlinedApi")
	@Override
	public void onCreate() {
		// The framework's own setup runs before any of the app's state is built.
		super.onCreate();
		// The previous default handler is saved before it is replaced so that
		// handleUncaughtException can hand crashes back to it.
		androidDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		// Installed process-wide, so an uncaught throwable from any thread goes through
		// handleUncaughtException.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				handleUncaughtException(t, e);
			}
		});
		// Read before the billing block so that users already marked as paid never create an
		// IabHelper.
		ReloadPaidOptions();
		if (!proIsPaid) {
			// The billing helper is built with the public key from Constants.
			current_helper = new IabHelper(this, Constants.base64EncodedPublicKey);

			// A helper created on the line above has not run setup yet; when setup finishes,
			// mSetupFinished fetches the price.
			if (!current_helper.ismSetupDone()) {
				current_helper.startSetup(mSetupFinished);
			}
		}
		// From this point getAppContext, and so getLockedApps and setPaidOption, can be used;
		// anything called earlier in onCreate must not depend on them.
		DalroRixApp.context = getApplicationContext();
		// Published after billing setup has started, so getApplication returns null for any code
		// that runs before this line.
		myApp = this;

		// Getting the display and the size of the display
		WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
		// getSize below fills the Point with the default display's size in pixels, excluding
		// system decoration areas.
		Display display = wm.getDefaultDisplay();
		DalroRixApp.displaySize = new Point();
		// The point is filled in place and stored in the static displaySize for use by other
		// classes.
		display.getSize(DalroRixApp.displaySize);

		// Reads the same "pro_paid" key a second time, refreshing proIsPaid in case it changed in
		// between.
		ReloadPaidOptions();

		//App Events
		FacebookSdk.sdkInitialize(DalroRixApp.context);
		// The Facebook SDK must be initialized before app events can be logged; the app ID comes
		// from a string resource.
		AppEventsLogger.activateApp(DalroRixApp.context, context.getResources().getString(R.string.app_id));

		//Google Analytics tracking
		getTracker().setSessionTimeout(300);
		// getTracker creates the tracker on its first call; the session timeout of 300 set just
		// before is in seconds.
		getTracker().enableAutoActivityTracking(true);


	}

	/**
	 * Asks the billing service directly for details of one product and, when the reply carries a
	 * matching productId, sets myprice; for example, a price string of "1.99" gives " (1.99)".
	 */
	private void SetPriceAsync(String sku, IabHelper hlpr) {

		// Both values carry over between loop iterations, so when one entry fails to parse, the
		// values from the previous entry remain.
		String skurep = null;
		String priceval = "0";
		ArrayList<String> skuList = new ArrayList<String>();
		skuList.add(sku);
		Bundle querySkus = new Bundle();
		// "ITEM_ID_LIST" is the bundle key the billing service reads the requested product IDs
		// from; only the one sku is sent.
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
		Bundle skuDetails = null;
		try {
			// Billing API version 3, this app's package name and the "inapp" product type; the
			// call runs synchronously on the current thread.
			skuDetails = hlpr.mService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
		} catch (RemoteException e) {
			Log.d("orel", "error inapp");
		}
		// A RemoteException leaves skuDetails null, and the method returns with myprice unchanged.
		if (skuDetails == null) {
			return;
		}
		// Bundle.getInt returns 0 when the key is missing, so a bundle without a response code is
		// handled the same as a success.
		int response = skuDetails.getInt("RESPONSE_CODE");
		if (response == 0) {
			// Each entry in this list is a JSON string describing one product.
			ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

			for (String thisResponse : responseList) {
				JSONObject object;
				try {
					// Only "productId" and "price" are read from each product's JSON.
					object = new JSONObject(thisResponse);
					skurep = object.getString("productId");
					priceval = object.getString("price");
				} catch (JSONException e) {
					Log.d("orel", "error inapp");
				}

				// compareTo returning 0 means the two IDs are exactly equal, case included.
				if (skurep.compareTo(sku) == 0) {
					myprice = " (" + priceval + ")";
					// Stops at the first matching entry, so a later duplicate of the same product
					// cannot overwrite the price.
					break;
				}
			}
		}
	}

	/**
	 * Handle uncaught exception.
	 *
	 * @param t the thread
	 * @param e the throwable
	 */
	public void handleUncaughtException(Thread t, Throwable e) {
		// Printed to the log before the analytics hit, so the trace is written even if sending the
		// hit fails.
		e.printStackTrace();
		// Reported as fatal with only the message text; the description is null when the throwable
		// has no message.
		getTracker().send(new HitBuilders.ExceptionBuilder().setDescription(e.getMessage()).setFatal(true).build());
		// While the lock screen is showing, the process exits with status 1 and skips the default
		// handler; otherwise the crash goes to the handler saved in onCreate.
		if (isScreenLockActive())
			System.exit(1);
		else
			// call original handler
			androidDefaultUEH.uncaughtException(t, e);
	}

	/**
	 * Created on first use by getTracker and kept for the rest of the process.
	 */
	private Tracker myTracker = null;
	/**
	 * Synchronized so that two threads making the first call, such as onCreate and the crash
	 * handler, cannot each create a tracker.
	 */
	public synchronized Tracker getTracker(){
		if (myTracker==null) {
			GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
			// Tracker settings come from the tracker_config XML resource.
			myTracker = ga.newTracker(R.xml.tracker_config);
		}
		return myTracker;
	}

	/**
	 * Gets the all apps.
	 *
	 * @return the list of installed apps
	 */
	public List<ResolveInfo> getAllApps() {
		// Returns the shared list itself, already reordered by setAllApps, so callers see, and can
		// alter, the same list object.
		return allApps;
	}

	/**
	 * Sets the all apps.
	 *
	 * @param listallapps
	 */
	public void setAllApps(List<ResolveInfo> listallapps) {
		// allApps and listallapps are the same list object, so sorting one reorders the
		// other, and the caller's list is changed in place. allappsstart is reset because it
		// counts only the entries moved by this call.
		allApps = listallapps;
		allappsstart = 0;
		// The size is taken once before the loop; this stays correct because each move inside the
		// loop removes one entry and adds one back.
		int length = allApps.size();
		// Captured as final so the comparator below can use it to load labels.
		final PackageManager pm = getPackageManager();
		ResolveInfo objectToRemove = null;
		//sort applications alphabetically
		Collections.sort(allApps, new Comparator<ResolveInfo>() {
			public int compare(ResolveInfo emp1, ResolveInfo emp2) {
				// Labels are loaded on every comparison and compared ignoring case, so "camera"
				// and "Camera" sort as equal.
				return emp1.loadLabel(pm).toString().compareToIgnoreCase(emp2.loadLabel(pm).toString());
			}
		});
		//move the common apps to the front and drop this app from the list
		ResolveInfo tmpInfo;
		// Next index in the front block; it equals allappsstart throughout the loop.
		int num_added = 0;
		String strChkApp = null;
		for (int i = 0; i < length; i++) {

			tmpInfo = listallapps.get(i);
			// The package name is trimmed before the comparisons below.
			strChkApp = tmpInfo.activityInfo.packageName.trim();
			// Nine exact package names plus one regex; matches() must fit the whole name, and the
			// dots are wildcards, so any name starting with "com" and ending with a character
			// followed by "mms", such as "com.android.mms", qualifies.
			if (strChkApp.compareTo("com.facebook.orca") == 0 || strChkApp.matches("com.*.mms") || strChkApp.compareTo("com.tinder") == 0 || strChkApp.compareTo("com.facebook.katana") == 0 || strChkApp.compareTo("com.viber.voip") == 0 || strChkApp.compareTo("com.whatsapp") == 0 || strChkApp.compareTo("com.instagram.android") == 0 || strChkApp.compareTo("com.google.android.gm") == 0 || strChkApp.compareTo("com.android.vending") == 0 || strChkApp.compareTo("com.android.gallery3d") == 0) {
				// Removing at i and inserting at num_added (which is at most i) shifts the entries
				// between them right by one, so position i then holds an entry already checked:
				// with [A,B,W,C], num_added 0 and i 2, the list becomes [W,A,B,C] and i 3 reads C
				// next, so nothing is skipped.
				tmpInfo = listallapps.remove(i);
				// Front entries keep the alphabetical order in which they were found.
				listallapps.add(num_added++, tmpInfo);
				allappsstart++;
			} else if (strChkApp.compareTo(Constants.PACKAGE_NAME) == 0) {
				// This app's own entry is only remembered here, because removing it inside the
				// loop would shift later indices against the precomputed length.
				objectToRemove = tmpInfo;
			}
		}
		// This app's entry was not moved, so it sits at or after allappsstart and removing it
		// leaves the front block intact; if it was not found, remove(null) changes nothing in a
		// list with no null entries.
		listallapps.remove(objectToRemove);

	}

	/**
	 * Copies 20 bundled raw images into each of five folders (sportcars, animal, galaxy,
	 * numbersnew and love) under the given folder, naming them like sportcars_01.jpg through
	 * sportcars_20.jpg, and skips any folder that already exists as a directory.
	 */
	public void checkAndCreateDefaultTemplates(File mySDFolder) {
		// Copy the bundled default templates into their folders when missing
		File fold1 = new File(mySDFolder, "sportcars");
		// Existing folders are skipped without looking at their contents, so a folder left partly
		// filled is never completed by a later call.
		if (!fold1.isDirectory()) {
			// The mkdirs result is not checked; if the folder cannot be created, the first
			// FileOutputStream throws and the catch below logs it.
			fold1.mkdirs();
			InputStream is;
			FileOutputStream fTemp;
			byte[] buff;
			int rd;
			try {
				is = getResources().openRawResource(R.raw.sportcars_01);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/sportcars_01.jpg");
				// Copies in chunks of up to 1024 bytes: a 2500-byte image is written as 1024, 1024
				// and 452 bytes, and read returns -1 at the end, which ends the loop.
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					// Both streams are closed in finally, so a failed read or write still releases
					// them before the IOException reaches the outer catch.
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.sportcars_02);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/sportcars_02.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.sportcars_03);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/sportcars_03.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.sportcars_04);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/sportcars_04.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.sportcars_05);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/sportcars_05.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.sportcars_06);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/sportcars_06.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.sportcars_07);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/sportcars_07.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.sportcars_08);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/sportcars_08.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.sportcars_09);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/sportcars_09.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.sportcars_10);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/sportcars_10.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.sportcars_11);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/sportcars_11.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.sportcars_12);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/sportcars_12.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.sportcars_13);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/sportcars_13.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.sportcars_14);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/sportcars_14.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.sportcars_15);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/sportcars_15.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.sportcars_16);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/sportcars_16.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.sportcars_17);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/sportcars_17.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.sportcars_18);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/sportcars_18.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.sportcars_19);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/sportcars_19.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.sportcars_20);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/sportcars_20.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}
			} catch (IOException e) {
				// Any IOException ends copying for this folder only; the remaining images in it
				// are skipped and the next folder is still tried.
				Log.e("orel", e.getMessage());
			}
		}
		// fold1 is reused for each folder, and every block repeats the same create, copy and close
		// steps.
		fold1 = new File(mySDFolder, "animal");
		if (!fold1.isDirectory()) {
			// Same as the first folder: created only when missing, and the mkdirs result is
			// ignored.
			fold1.mkdirs();
			InputStream is;
			FileOutputStream fTemp;
			byte[] buff;
			int rd;
			try {
				is = getResources().openRawResource(R.raw.animal_01);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/animal_01.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.animal_02);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/animal_02.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.animal_03);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/animal_03.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.animal_04);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/animal_04.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.animal_05);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/animal_05.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.animal_06);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/animal_06.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.animal_07);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/animal_07.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.animal_08);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/animal_08.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.animal_09);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/animal_09.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.animal_10);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/animal_10.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.animal_11);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/animal_11.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.animal_12);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/animal_12.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.animal_13);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/animal_13.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.animal_14);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/animal_14.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.animal_15);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/animal_15.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.animal_16);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/animal_16.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.animal_17);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/animal_17.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.animal_18);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/animal_18.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.animal_19);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/animal_19.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.animal_20);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/animal_20.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}
			} catch (IOException e) {
				// A failed image here leaves the animal folder partly filled, and later calls skip
				// it because the directory now exists.
				Log.e("orel", e.getMessage());
			}
		}
		// Third folder, handled exactly like the two above.
		fold1 = new File(mySDFolder, "galaxy");
		if (!fold1.isDirectory()) {
			fold1.mkdirs();
			InputStream is;
			FileOutputStream fTemp;
			byte[] buff;
			int rd;
			try {
				is = getResources().openRawResource(R.raw.galaxy_01);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/galaxy_01.jpg");
				// The same 1024-byte buffer size is used for every image; it affects only how many
				// write calls are made, not the file contents.
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.galaxy_02);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/galaxy_02.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.galaxy_03);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/galaxy_03.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.galaxy_04);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/galaxy_04.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.galaxy_05);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/galaxy_05.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.galaxy_06);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/galaxy_06.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.galaxy_07);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/galaxy_07.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.galaxy_08);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/galaxy_08.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.galaxy_09);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/galaxy_09.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.galaxy_10);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/galaxy_10.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.galaxy_11);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/galaxy_11.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.galaxy_12);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/galaxy_12.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.galaxy_13);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/galaxy_13.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.galaxy_14);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/galaxy_14.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.galaxy_15);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/galaxy_15.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.galaxy_16);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/galaxy_16.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.galaxy_17);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/galaxy_17.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.galaxy_18);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/galaxy_18.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.galaxy_19);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/galaxy_19.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.galaxy_20);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/galaxy_20.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}
			} catch (IOException e) {
				// Logs only the exception message; Log.e also receives null when the exception
				// carries no message.
				Log.e("orel", e.getMessage());
			}
		}
		// Fourth folder, copied with the same per-file loop and the same skip rule.
		fold1 = new File(mySDFolder, "numbersnew");
		if (!fold1.isDirectory()) {
			fold1.mkdirs();
			InputStream is;
			FileOutputStream fTemp;
			byte[] buff;
			int rd;
			try {
				is = getResources().openRawResource(R.raw.numbersnew_01);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/numbersnew_01.jpg");
				// Each image is opened fresh with openRawResource and written to a new output file
				// named after its resource.
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.numbersnew_02);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/numbersnew_02.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.numbersnew_03);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/numbersnew_03.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.numbersnew_04);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/numbersnew_04.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.numbersnew_05);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/numbersnew_05.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.numbersnew_06);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/numbersnew_06.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.numbersnew_07);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/numbersnew_07.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.numbersnew_08);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/numbersnew_08.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.numbersnew_09);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/numbersnew_09.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.numbersnew_10);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/numbersnew_10.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.numbersnew_11);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/numbersnew_11.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.numbersnew_12);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/numbersnew_12.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.numbersnew_13);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/numbersnew_13.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.numbersnew_14);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/numbersnew_14.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.numbersnew_15);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/numbersnew_15.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.numbersnew_16);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/numbersnew_16.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.numbersnew_17);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/numbersnew_17.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.numbersnew_18);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/numbersnew_18.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.numbersnew_19);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/numbersnew_19.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.numbersnew_20);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/numbersnew_20.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}
			} catch (IOException e) {
				// Errors here stop only the numbersnew copies; the love folder below is still
				// checked.
				Log.e("orel", e.getMessage());
			}
		}


		// Last folder; after this block the method returns without reporting whether any copy
		// failed.
		fold1 = new File(mySDFolder, "love");
		if (!fold1.isDirectory()) {
			fold1.mkdirs();
			InputStream is;
			FileOutputStream fTemp;
			byte[] buff;
			int rd;
			try {
				is = getResources().openRawResource(R.raw.love_01);
				// Every output path is the folder's absolute path plus a fixed file name, so a
				// repeated run on a missing folder writes the same 20 names.
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/love_01.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.love_02);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/love_02.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.love_03);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/love_03.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.love_04);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/love_04.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.love_05);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/love_05.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.love_06);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/love_06.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.love_07);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/love_07.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.love_08);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/love_08.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.love_09);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/love_09.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.love_10);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/love_10.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.love_11);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/love_11.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.love_12);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/love_12.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.love_13);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/love_13.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.love_14);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/love_14.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.love_15);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/love_15.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.love_16);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/love_16.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.love_17);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/love_17.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.love_18);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/love_18.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.love_19);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/love_19.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}

				is = getResources().openRawResource(R.raw.love_20);
				fTemp = new FileOutputStream(fold1.getAbsolutePath() + "/love_20.jpg");
				buff = new byte[1024];
				try {
					while ((rd = is.read(buff)) > 0) {
						fTemp.write(buff, 0, rd);
					}
				} finally {
					is.close();
					fTemp.close();
				}
			} catch (IOException e) {
				// Like the other folders, the failure is logged and the method ends normally, so
				// callers cannot tell success from partial failure.
				Log.e("orel", e.getMessage());
			}
		}
	}

	/**
	 * Gets the application context.
	 *
	 * @return the application context
	 */
	public static Context getAppContext() {
		// Null until onCreate has set it, so static helpers such as getLockedApps must not run
		// earlier.
		return context;
	}

}
