/*
 * On confirm, moves the settings' Time into the zone id at selectedTimeZone and shows that zone's
 * display name.
 */
package net.cyrivo;

import android.content.DialogInterface;
import android.widget.TextView;

import java.util.TimeZone;

final class TimezoneConfirmListener implements DialogInterface.OnClickListener
{
	private WidgetConfig config;
	
	
	TimezoneConfirmListener(WidgetConfig context)
	{
		config = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// switchTimezone keeps the same instant and recomputes the date fields in the new zone.
		config.settings.time.switchTimezone(config.timeZoneIds[config.selectedTimeZone]);
		final TextView txtTimeZone = (TextView) config.findViewById(R.id.txtTimeZoneSummary);
		txtTimeZone.setText(TimeZone.getTimeZone(config.settings.time.timezone).getDisplayName());
	}
	
}
