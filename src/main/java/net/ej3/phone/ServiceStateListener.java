package net.ej3.phone;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

/**
 * Passes each change of the signal strength on as the broadcast that BR reads, and keeps the
 * radio's last reported state for AstroUtils.isInService.
 */
public class ServiceStateListener extends PhoneStateListener {
	public static ServiceState serviceState = new ServiceState();
	private final Context context;

	public ServiceStateListener(Context context) {
		this.context = context;
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		// GSM reports 0 to 31 asu, or 99 when unknown, which is sent as -1 (no signal) with 0 dBm.
		int asu = signalStrength.getGsmSignalStrength();
		Intent intent = new Intent("net.ej3.cyrivo.intent.action_update_signal");
		intent.putExtra("asu", asu == 99 ? -1 : asu);
		intent.putExtra("dBm", asu == 99 ? 0 : 2 * asu - 113);
		context.sendBroadcast(intent);
	}

	@Override
	public void onServiceStateChanged(ServiceState serviceState) {
		ServiceStateListener.serviceState = serviceState;
	}
}
