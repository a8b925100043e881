package net.ej3.billing;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the store's answers on the handler's thread.
 */
public abstract class BillingObserver {
	private final Handler handler;

	public BillingObserver(Activity activity, Handler handler) {
		this.handler = handler;
	}

	/** The store supports billing. */
	public abstract void onBillingReady();

	/** The store's answer to a purchase request or to the check of the purchases made before. */
	public abstract void onPurchaseResult(ResponseCode result);

	/** Whether what the store signed could be verified with the app's key. */
	public abstract void onVerified(boolean verified);

	final void postBillingReady() {
		handler.post(new Runnable() {
			public void run() {
				onBillingReady();
			}
		});
	}

	final void postPurchaseResult(final ResponseCode result) {
		handler.post(new Runnable() {
			public void run() {
				onPurchaseResult(result);
			}
		});
	}

	final void postVerified(final boolean verified) {
		handler.post(new Runnable() {
			public void run() {
				onVerified(verified);
			}
		});
	}
}
