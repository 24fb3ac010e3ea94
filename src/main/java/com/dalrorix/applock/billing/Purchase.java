/*
 * Parses the store's purchase JSON once into final fields and keeps the signature alongside.
 * IabHelper builds it from purchase lists and buy results. Malformed JSON throws from the
 * constructor, and optString turns missing keys into empty strings.
 */
package com.dalrorix.applock.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned item, as described by the store's purchase JSON and its signature.
 */
public class Purchase {

	private final String mSku;
	private final String mToken;
	private final String mOrderId;
	private final String mPackageName;
	private final String mSignature;

	Purchase(String json, String signature) throws JSONException {
		JSONObject o = new JSONObject(json);
		mSku = o.optString("productId");
		// consumeAsync sends this token; an empty one fails without a store call.
		mToken = o.optString("purchaseToken");
		mOrderId = o.optString("orderId");
		mPackageName = o.optString("packageName");
		mSignature = signature;
	}

	String getSku() {
		return mSku;
	}

	String getToken() {
		return mToken;
	}

	@Override
	public String toString() {
		return "Purchase: " + mSku + " order " + mOrderId + " (" + mPackageName + ")";
	}
}
