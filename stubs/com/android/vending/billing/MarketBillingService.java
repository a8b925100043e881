package com.android.vending.billing;

import android.os.Bundle;

/**
 * Stand-in for the app store's billing service, which is another program and is not rebuilt. It
 * answers as the store does for a user who has paid nothing: billing is supported, nothing was
 * purchased before, and a purchase request is never completed. Only a test's own call of
 * setReachable changes what it answers.
 */
public final class MarketBillingService {
	private static boolean reachable = true;

	/** For tests: whether the store can be reached at all. */
	public static void setReachable(boolean canReach) {
		reachable = canReach;
	}

	/** The store's answer to one request, or null when it can't be reached. */
	public static Bundle sendBillingRequest(Bundle request) {
		if (!reachable) {
			return null;
		}
		final Bundle response = new Bundle();
		// Response codes: 0 OK, 1 user canceled.
		response.putInt("RESPONSE_CODE", 0);
		final String kind = request.getString("BILLING_REQUEST");
		if ("REQUEST_PURCHASE".equals(kind)) {
			// The checkout is left without paying.
			response.putInt("PURCHASE_RESULT", 1);
		} else if ("RESTORE_TRANSACTIONS".equals(kind)) {
			// No purchases, and no signature: the store holds no signing key for this app.
			response.putString("SIGNED_DATA", "{\"orders\":[]}");
			response.putString("SIGNATURE", "");
		}
		return response;
	}
}
