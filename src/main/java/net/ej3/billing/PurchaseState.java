package net.ej3.billing;

/**
 * What the store says of a purchase, in the order of the store's numeric states.
 */
public enum PurchaseState {
	PURCHASED,
	CANCELED,
	REFUNDED;

	/** The state for the store's number; an unknown number counts as canceled. */
	static PurchaseState valueOf(int index) {
		final PurchaseState[] values = values();
		return index >= 0 && index < values.length ? values[index] : CANCELED;
	}
}
