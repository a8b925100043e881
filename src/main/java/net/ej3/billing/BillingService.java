package net.ej3.billing;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.MarketBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

import net.cyrivo.AppState;
import net.ej3.astro.AstroUtils;

/**
 * The app's client of the store's billing service. Each answer goes to the observer that
 * CallbackRegistry holds.
 */
public final class BillingService {
	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Asks the store whether it supports billing; false when it can't be reached or says no. Once
	 * it does, the observer hears that billing is ready and whether the app's key can verify what
	 * the store signs.
	 */
	public boolean checkBillingSupported() {
		final Bundle response = send("CHECK_BILLING_SUPPORTED", null);
		if (response == null || code(response) != ResponseCode.RESULT_OK) {
			return false;
		}
		final BillingObserver observer = CallbackRegistry.observer;
		if (observer != null) {
			observer.postBillingReady();
			observer.postVerified(publicKey() != null);
		}
		return true;
	}

	/** Sends the purchase request; true when the store took it. Its outcome reaches the observer. */
	public boolean requestPurchase(String productId) {
		final Bundle response = send("REQUEST_PURCHASE", productId);
		if (response == null || code(response) != ResponseCode.RESULT_OK) {
			return false;
		}
		purchaseResult(ResponseCode.valueOf(response.getInt("PURCHASE_RESULT")), response);
		return true;
	}

	/** Asks the store for the purchases made before. */
	public void checkPurchases() {
		final Bundle response = send("RESTORE_TRANSACTIONS", null);
		if (response != null) {
			purchaseResult(code(response), response);
		}
	}

	public void unbind() {
		context = null;
	}

	private Bundle send(String request, String productId) {
		final Bundle bundle = new Bundle();
		bundle.putString("BILLING_REQUEST", request);
		bundle.putString("PACKAGE_NAME", context.getPackageName());
		if (productId != null) {
			bundle.putString("ITEM_ID", productId);
		}
		return MarketBillingService.sendBillingRequest(bundle);
	}

	private static ResponseCode code(Bundle response) {
		return ResponseCode.valueOf(response.getInt("RESPONSE_CODE", ResponseCode.RESULT_ERROR.ordinal()));
	}

	/**
	 * Hands the result on, then the purchase states the store signed, if it sent any. Only a
	 * verified list reaches AppState.
	 */
	private static void purchaseResult(ResponseCode result, Bundle response) {
		final BillingObserver observer = CallbackRegistry.observer;
		if (observer != null) {
			observer.postPurchaseResult(result);
		}
		final String signedData = response.getString("SIGNED_DATA");
		if (signedData == null) {
			return;
		}
		boolean verified = verify(signedData, response.getString("SIGNATURE"));
		if (verified) {
			try {
				final JSONArray orders = new JSONObject(signedData).getJSONArray("orders");
				for (int i = 0; i < orders.length(); i++) {
					final JSONObject order = orders.getJSONObject(i);
					AppState.setFullPurchase(PurchaseState.valueOf(order.getInt("purchaseState")),
							order.getString("productId"), order.getString("orderId"), order.getLong("purchaseTime"));
				}
				AppState.save();
			} catch (org.json.JSONException e) {
				verified = false;
			}
		}
		if (observer != null) {
			observer.postVerified(verified);
		}
	}

	/** True only when the signature is the store's over the data, checked with the app's key. */
	private static boolean verify(String signedData, String signature) {
		final PublicKey key = publicKey();
		if (key == null || signature == null || signature.length() == 0) {
			return false;
		}
		try {
			final Signature check = Signature.getInstance("SHA1withRSA");
			check.initVerify(key);
			check.update(signedData.getBytes("UTF-8"));
			return check.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}

	/** The app's licensing key, or null when it is not a valid key. */
	private static PublicKey publicKey() {
		try {
			return KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(AstroUtils.getPublicKey(), Base64.DEFAULT)));
		} catch (Exception e) {
			return null;
		}
	}
}
