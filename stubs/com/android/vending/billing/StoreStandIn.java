package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Play Store's in-app billing service, which can't be had here: it knows one
 * item, owns nothing at first, and a buy never completes as paid. Only grant(), called by a test,
 * makes the item owned.
 */
public class StoreStandIn extends IInAppBillingService.Stub {

	private static final String SKU = "phantom_pro_unmanaged";
	private static final String PRICE = "$2.99";
	private static final String TITLE = "Security Pro";

	private final Context context;
	/** Owned sku -> purchase token. */
	private final Map<String, String> owned = new LinkedHashMap<String, String>();

	public StoreStandIn(Context context) {
		this.context = context;
	}

	/** For tests only: only a test's own call may grant the item. */
	public synchronized void grant(String sku) {
		owned.put(sku, UUID.randomUUID().toString());
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		ArrayList<String> asked = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
		if (asked != null && asked.contains(SKU)) {
			try {
				JSONObject o = new JSONObject();
				o.put("productId", SKU);
				o.put("type", "inapp");
				o.put("price", PRICE);
				o.put("title", TITLE);
				o.put("description", "Unlocks all options");
				details.add(o.toString());
			} catch (JSONException e) {
				// not reached with these values
			}
		}
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", 0);
		b.putStringArrayList("DETAILS_LIST", details);
		return b;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		// Nothing answers this intent with a purchase, so a buy never grants the item.
		Intent intent = new Intent("com.android.vending.billing.PURCHASE");
		intent.setPackage("com.android.vending");
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", 0);
		b.putParcelable("BUY_INTENT", pi);
		return b;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> items = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> sigs = new ArrayList<String>();
		for (Map.Entry<String, String> e : owned.entrySet()) {
			try {
				JSONObject o = new JSONObject();
				o.put("orderId", "standin." + e.getValue());
				o.put("packageName", packageName);
				o.put("productId", e.getKey());
				o.put("purchaseTime", System.currentTimeMillis());
				o.put("purchaseState", 0);
				o.put("purchaseToken", e.getValue());
				items.add(e.getKey());
				data.add(o.toString());
				sigs.add("");
			} catch (JSONException ex) {
				// not reached with these values
			}
		}
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", 0);
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", sigs);
		return b;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (Map.Entry<String, String> e : owned.entrySet()) {
			if (e.getValue().equals(purchaseToken)) {
				owned.remove(e.getKey());
				return 0;
			}
		}
		// item not owned
		return 8;
	}
}
