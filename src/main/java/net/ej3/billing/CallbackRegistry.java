package net.ej3.billing;

/**
 * Holds the one observer that the store's answers are handed to.
 */
public final class CallbackRegistry {
	static BillingObserver observer;

	public static void register(BillingObserver billingObserver) {
		observer = billingObserver;
	}

	public static void unregister() {
		observer = null;
	}
}
