/*
 * Parses one entry of the store's details list into final fields; optString turns missing keys
 * into empty strings. Malformed JSON throws from the constructor and aborts the whole inventory
 * query.
 */
package com.dalrorix.applock.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store listing of one item, from the store's details JSON.
 */
public class SkuDetails {

	private final String mSku;
	private final String mPrice;
	private final String mTitle;
	private final String mDescription;

	SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		// Inventory keys details by this value.
		mSku = o.optString("productId");
		mPrice = o.optString("price");
		mTitle = o.optString("title");
		mDescription = o.optString("description");
	}

	String getSku() {
		return mSku;
	}

	public String getPrice() {
		return mPrice;
	}

	@Override
	public String toString() {
		return "SkuDetails: " + mSku + " " + mTitle + " " + mPrice + " (" + mDescription + ")";
	}
}
