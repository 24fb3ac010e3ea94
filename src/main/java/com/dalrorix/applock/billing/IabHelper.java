/*
 * Connects to the store app's in-app billing service and wraps its calls for one item type.
 * startSetup binds and checks support, and inventory queries, consumption and purchases run only
 * after it succeeds. Queries and consumption share one busy flag under the object's lock. Each
 * runs on a fresh thread with a copy of the service reference, clears the flag, and then hands its
 * result to the main thread. A purchase spans two calls: launchPurchaseFlow records the request
 * code and listener, and handleActivityResult, fed from the activity's result callback, matches
 * the code and reports the outcome. A null listener is skipped.
 */
package com.dalrorix.applock.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Talks to the store's in-app billing service (API version 3, "inapp" items only). Listeners are
 * always called on the main thread; results of background work are posted to the main looper.
 */
public class IabHelper {

	private static final String TAG = "orel";
	/**
	 * Passed as the version argument of every service call made here.
	 */
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE = "inapp";

	/** The app's only item; its details are queried along with those of owned items. */
	private static final String APP_SKU = "phantom_pro_unmanaged";

	// store response codes
	private static final int RESPONSE_OK = 0;
	/**
	 * Besides store replies, this code is also used for a failed bind, a null binder and a null
	 * binding.
	 */
	private static final int RESPONSE_SERVICE_UNAVAILABLE = 3;

	// helper's own error codes
	private static final int ERR_REMOTE = -1001;
	/**
	 * Any nonzero code makes IabResult.isFailure true, so listeners treat these helper codes as
	 * failures.
	 */
	private static final int ERR_BAD_RESPONSE = -1002;
	private static final int ERR_SEND_INTENT = -1004;
	private static final int ERR_USER_CANCELED = -1005;
	private static final int ERR_UNKNOWN_RESULT = -1006;
	private static final int ERR_NOT_READY = -1008;
	private static final int ERR_BUSY = -1009;

	/**
	 * Supplies the package name sent with each call, and is the context used to bind and unbind.
	 */
	private final Context mContext;
	/**
	 * Built on the main looper whatever thread constructs the helper, so posts from worker threads
	 * reach the main thread.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Set only after isBillingSupported returns OK, and cleared on disconnect.
	 */
	private boolean mSetupDone = false;
	/**
	 * Read and written only under synchronized(this). It allows one query or consume at a time;
	 * launchPurchaseFlow does not check it.
	 */
	private boolean mAsyncInProgress = false;

	// pending purchase flow
	private int mRequestCode;
	/**
	 * Non-null only between a successful launch and the matching handleActivityResult, which
	 * treats null as "no purchase pending".
	 */
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * Async operations copy this into a local before starting their thread, so a disconnect that
	 * clears the field does not affect a call already under way.
	 */
	public IInAppBillingService mService;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	/** The key is not used: no signature check is made. */
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
	}

	public boolean ismSetupDone() {
		return mSetupDone;
	}

	/** Binds to the store's billing service and checks that "inapp" items are supported. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// Each failure path passes this same connection object to setupFailed, so the unbind
		// targets the binding made below.
		ServiceConnection conn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// asInterface returns null for a null binder, which is reported as an unavailable
				// service.
				IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);
				if (service == null) {
					setupFailed(this, listener, new IabResult(RESPONSE_SERVICE_UNAVAILABLE, "Billing service unavailable"));
					return;
				}
				// Stored before the support check; flagStartAsync and launchPurchaseFlow also
				// require mSetupDone, so a stored service alone enables nothing.
				mService = service;
				try {
					int response = service.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE);
					if (response != RESPONSE_OK) {
						setupFailed(this, listener, new IabResult(response, "Billing v3 not supported"));
						return;
					}
				} catch (RemoteException e) {
					setupFailed(this, listener, new IabResult(ERR_REMOTE, "RemoteException while setting up billing"));
					return;
				}
				// Set before the listener is notified, so a listener that starts a query right
				// away passes the readiness check.
				mSetupDone = true;
				deliverSetup(listener, new IabResult(RESPONSE_OK, "Setup successful"));
			}

			@Override
			public void onNullBinding(ComponentName name) {
				// Called when the service's bind yields a null binder; handled like a missing
				// service.
				setupFailed(this, listener, new IabResult(RESPONSE_SERVICE_UNAVAILABLE, "Billing service unavailable"));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Later operations get ERR_NOT_READY. The BIND_AUTO_CREATE binding stays
				// registered, so a reconnect runs onServiceConnected and its support check again.
				mService = null;
				mSetupDone = false;
			}
		};

		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// An explicit package is needed, because the platform rejects implicit service intents for
		// binding.
		intent.setPackage("com.android.vending");
		boolean bound;
		try {
			// A refused permission surfaces as SecurityException and is treated like a false
			// return.
			bound = mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			bound = false;
		}
		if (!bound) {
			setupFailed(conn, listener, new IabResult(RESPONSE_SERVICE_UNAVAILABLE, "Billing service unavailable"));
		}
	}

	private void setupFailed(ServiceConnection conn, OnIabSetupFinishedListener listener, IabResult result) {
		Log.d(TAG, "In-app billing setup failed: " + result);
		try {
			// Unbinding a connection that was never registered throws IllegalArgumentException,
			// which the catch absorbs, e.g. after bindService returned false.
			mContext.unbindService(conn);
		} catch (IllegalArgumentException e) {
			// was not bound
		}
		deliverSetup(listener, result);
	}

	private void deliverSetup(final OnIabSetupFinishedListener listener, final IabResult result) {
		if (listener == null) {
			return;
		}
		// Called on the main thread, as when onServiceConnected runs, the listener runs before
		// this method returns.
		onMain(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(result);
			}
		});
	}

	/** Ends the current async operation, so a new one may start. */
	public void flagEndAsync() {
		// Clears the flag unconditionally, even when nothing is running.
		synchronized (this) {
			mAsyncInProgress = false;
		}
	}

	/** Marks an async operation as started; false when not ready or one is already running. */
	private IabResult flagStartAsync() {
		// The check and the set share one lock, so two concurrent callers cannot both start. A
		// null return means started, and the caller must end with flagEndAsync.
		synchronized (this) {
			if (!mSetupDone || mService == null) {
				return new IabResult(ERR_NOT_READY, "Billing setup not done");
			}
			if (mAsyncInProgress) {
				return new IabResult(ERR_BUSY, "Another billing operation is in progress");
			}
			mAsyncInProgress = true;
			return null;
		}
	}

	/** Queries owned items and item details on a background thread. */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		IabResult notStarted = flagStartAsync();
		if (notStarted != null) {
			// On refusal no thread starts, and the listener gets the reason with a null inventory.
			deliverInventory(listener, notStarted, null);
			return;
		}
		final IInAppBillingService service = mService;
		new Thread(new Runnable() {
			public void run() {
				// Filled on the worker thread; on failure it is discarded even if purchases were
				// already added.
				Inventory inv = new Inventory();
				IabResult result;
				try {
					result = queryInventory(service, inv);
				} catch (RemoteException e) {
					result = new IabResult(ERR_REMOTE, "RemoteException while querying inventory");
				} catch (JSONException e) {
					result = new IabResult(ERR_BAD_RESPONSE, "Bad JSON in inventory response");
				}
				// Cleared before delivery, so a listener running on the main thread can start the
				// next operation at once.
				flagEndAsync();
				// E.g. purchases parse fine but getSkuDetails replies with a nonzero code such as
				// 5: the listener gets that code and a null inventory.
				deliverInventory(listener, result, result.isSuccess() ? inv : null);
			}
		}).start();
	}

	/**
	 * Makes two store calls in order: owned items first, then details for APP_SKU plus each owned
	 * sku. A JSONException from any entry aborts the whole query.
	 */
	private IabResult queryInventory(IInAppBillingService service, Inventory inv) throws RemoteException, JSONException {
		String pkg = mContext.getPackageName();
		Bundle owned = service.getPurchases(API_VERSION, pkg, ITEM_TYPE, null);
		if (owned == null) {
			return new IabResult(ERR_BAD_RESPONSE, "No purchases bundle");
		}
		// A bundle without RESPONSE_CODE counts as OK.
		int response = getResponseCode(owned);
		if (response != RESPONSE_OK) {
			return new IabResult(response, "Error getting purchases");
		}
		ArrayList<String> items = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
		ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		ArrayList<String> sigs = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
		// The item list only has to be present. Purchase data and signatures must pair index by
		// index, so unequal sizes reject the bundle.
		if (items == null || data == null || sigs == null || data.size() != sigs.size()) {
			return new IabResult(ERR_BAD_RESPONSE, "Purchases bundle incomplete");
		}
		ArrayList<String> skus = new ArrayList<String>();
		// APP_SKU comes first so its details are asked for even when it is not owned. An owned
		// APP_SKU is not added twice, giving [APP_SKU].
		skus.add(APP_SKU);
		for (int i = 0; i < data.size(); i++) {
			Purchase p = new Purchase(data.get(i), sigs.get(i));
			// Keyed by sku, so a later purchase of the same sku replaces an earlier one.
			inv.addPurchase(p);
			if (!skus.contains(p.getSku())) {
				skus.add(p.getSku());
			}
		}

		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", skus);
		Bundle details = service.getSkuDetails(API_VERSION, pkg, ITEM_TYPE, query);
		if (details == null) {
			return new IabResult(ERR_BAD_RESPONSE, "No details bundle");
		}
		response = getResponseCode(details);
		if (response != RESPONSE_OK) {
			return new IabResult(response, "Error getting item details");
		}
		ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
		// A missing details list is not an error: the inventory then holds purchases, but
		// getSkuDetails returns null.
		if (list != null) {
			for (String json : list) {
				inv.addSkuDetails(new SkuDetails(json));
			}
		}
		return new IabResult(RESPONSE_OK, "Inventory refreshed");
	}

	private void deliverInventory(final QueryInventoryFinishedListener listener, final IabResult result, final Inventory inv) {
		if (listener == null) {
			return;
		}
		onMain(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(result, inv);
			}
		});
	}

	/** Consumes an owned purchase on a background thread. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		IabResult notStarted = flagStartAsync();
		if (notStarted != null) {
			// The listener gets its own purchase back alongside the refusal.
			deliverConsume(listener, purchase, notStarted);
			return;
		}
		final IInAppBillingService service = mService;
		new Thread(new Runnable() {
			public void run() {
				IabResult result;
				String token = purchase == null ? null : purchase.getToken();
				// A null purchase or empty token fails without calling the store. The busy flag
				// was already set, so it is still cleared below.
				if (token == null || token.length() == 0) {
					result = new IabResult(ERR_BAD_RESPONSE, "No purchase token to consume");
				} else {
					try {
						int response = service.consumePurchase(API_VERSION, mContext.getPackageName(), token);
						if (response == RESPONSE_OK) {
							result = new IabResult(RESPONSE_OK, "Consumed " + purchase.getSku());
						} else {
							result = new IabResult(response, "Error consuming " + purchase.getSku());
						}
					} catch (RemoteException e) {
						result = new IabResult(ERR_REMOTE, "RemoteException while consuming");
					}
				}
				flagEndAsync();
				deliverConsume(listener, purchase, result);
			}
		}).start();
	}

	private void deliverConsume(final OnConsumeFinishedListener listener, final Purchase purchase, final IabResult result) {
		if (listener == null) {
			return;
		}
		onMain(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	/** Starts the store's buy screen; the outcome comes through handleActivityResult. */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		// Read once, so the check and the calls below use the same reference.
		IInAppBillingService service = mService;
		if (!mSetupDone || service == null) {
			deliverPurchase(listener, new IabResult(ERR_NOT_READY, "Billing setup not done"), null);
			return;
		}
		try {
			// Sends an empty developer payload.
			Bundle buy = service.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE, "");
			// A null bundle becomes ERR_BAD_RESPONSE and returns before buy is dereferenced.
			int response = buy == null ? ERR_BAD_RESPONSE : getResponseCode(buy);
			if (response != RESPONSE_OK) {
				deliverPurchase(listener, new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pi = buy.getParcelable("BUY_INTENT");
			if (pi == null) {
				deliverPurchase(listener, new IabResult(ERR_BAD_RESPONSE, "No buy intent"), null);
				return;
			}
			// Stored before the buy screen starts, because its result arrives later through
			// handleActivityResult, which matches on this code. A second launch replaces both
			// values.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pi.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			// Cleared so a later result carrying the same request code is not taken for this
			// failed launch.
			mPurchaseListener = null;
			deliverPurchase(listener, new IabResult(ERR_SEND_INTENT, "Failed to send buy intent"), null);
		} catch (RemoteException e) {
			deliverPurchase(listener, new IabResult(ERR_REMOTE, "RemoteException while launching purchase"), null);
		}
	}

	/** Handles the buy screen's result; false when the request code is not the pending purchase's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// False lets the caller handle its own request codes; a null listener means nothing is
		// pending.
		if (mPurchaseListener == null || requestCode != mRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before delivery, so each launch reports once and a repeated result returns
		// false.
		mPurchaseListener = null;

		if (data == null) {
			deliverPurchase(listener, new IabResult(ERR_BAD_RESPONSE, "Null data in purchase result"), null);
			return true;
		}
		// A missing code counts as OK, so success rests on resultCode and the two extras.
		int response = getResponseCode(data.getExtras());
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");

		// RESULT_OK with code 0 is success, and RESULT_OK with another code passes that code on.
		// RESULT_CANCELED becomes ERR_USER_CANCELED whatever the code says, and any other
		// resultCode is unknown.
		if (resultCode == Activity.RESULT_OK && response == RESPONSE_OK) {
			if (purchaseData == null || signature == null) {
				deliverPurchase(listener, new IabResult(ERR_UNKNOWN_RESULT, "Purchase data missing"), null);
				return true;
			}
			Purchase purchase;
			try {
				// The signature is stored in the Purchase as received.
				purchase = new Purchase(purchaseData, signature);
			} catch (JSONException e) {
				deliverPurchase(listener, new IabResult(ERR_BAD_RESPONSE, "Bad purchase data"), null);
				return true;
			}
			Log.d(TAG, "Purchase finished: " + purchase);
			deliverPurchase(listener, new IabResult(RESPONSE_OK, "Success"), purchase);
		} else if (resultCode == Activity.RESULT_OK) {
			deliverPurchase(listener, new IabResult(response, "Problem purchasing item"), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			deliverPurchase(listener, new IabResult(ERR_USER_CANCELED, "User canceled"), null);
		} else {
			deliverPurchase(listener, new IabResult(ERR_UNKNOWN_RESULT, "Unknown purchase result"), null);
		}
		// True means the request code belonged to this helper, whatever the outcome.
		return true;
	}

	private void deliverPurchase(final OnIabPurchaseFinishedListener listener, final IabResult result, final Purchase purchase) {
		if (listener == null) {
			return;
		}
		onMain(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(result, purchase);
			}
		});
	}

	/** RESPONSE_CODE of a store bundle; the store may send it as an int or a long, and none means OK. */
	private static int getResponseCode(Bundle b) {
		// A null bundle, as from an Intent with no extras, also yields OK.
		Object o = b == null ? null : b.get("RESPONSE_CODE");
		if (o == null) {
			return RESPONSE_OK;
		} else if (o instanceof Integer) {
			return ((Integer) o).intValue();
		} else if (o instanceof Long) {
			// The cast keeps the low 32 bits of the long.
			return (int) ((Long) o).longValue();
		}
		// Any other type, such as a String, counts as a bad response.
		return ERR_BAD_RESPONSE;
	}

	/** Runs r now when on the main thread, otherwise posts it to the main looper. */
	private void onMain(Runnable r) {
		// A plain worker thread has no looper, so myLooper is null there and the runnable is
		// posted.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			// Runs later, in order with other messages in the main queue.
			mMainHandler.post(r);
		}
	}
}
