package net.cyrivo;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for system event.
 * <ul>
 * <li>Signal change. The widget shows the current signal quality (asu).
 * <li>Power. If the device is plugged this is shown in the battery signal.
 * </ul>
 * 
 * After an event a pending intent is sent to the widget provider in
 * order to update the widgets.
 *
 */
public class BR extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(Intent.ACTION_POWER_CONNECTED.equals(intent.getAction()) 
			|| Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
			AppState.getInstance(context);
			// The action string itself is passed on, and AppState derives the plugged state from
			// it.
			AppState.setBatteryPlugged(intent.getAction());
			AppState.save();
		} else if("net.ej3.cyrivo.intent.action_update_signal".equals(intent.getAction())) {
			int asu = intent.getIntExtra("asu", -1);
			int dBm = intent.getIntExtra("dBm", 0);
			// Ignore unchanged values and updates within 5 seconds of the last one
			if(asu == AppState.signalAsu || System.currentTimeMillis() - AppState.signalLastUpdate < 5000) {
				return;
			}

			AppState.getInstance(context);
			AppState.setSignal(asu, dBm);    		
			AppState.save();
		} else if("com.android.deskclock.ALARM_ALERT".equalsIgnoreCase(intent.getAction())) {
			// Nothing to store, only the widget update below
		}

		// Send pending intent to widget
        Intent updateIntent = new Intent(context, AWP.class);
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, updateIntent, 0);
        try {
			pi.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

}
