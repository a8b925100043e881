package net.ej3.billing;

/**
 * The store's answer to a billing request, in the order of the store's numeric codes.
 */
public enum ResponseCode {
	RESULT_OK,
	RESULT_USER_CANCELED,
	RESULT_SERVICE_UNAVAILABLE,
	RESULT_BILLING_UNAVAILABLE,
	RESULT_ITEM_UNAVAILABLE,
	RESULT_DEVELOPER_ERROR,
	RESULT_ERROR;

	/** The code for the store's number; an unknown number is an error. */
	static ResponseCode valueOf(int index) {
		final ResponseCode[] values = values();
		return index >= 0 && index < values.length ? values[index] : RESULT_ERROR;
	}
}
