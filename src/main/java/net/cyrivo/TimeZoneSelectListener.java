/*
 * Records the row tapped in the time-zone list as selectedTimeZone; settings are not changed here.
 */
package net.cyrivo;

import android.content.DialogInterface;

final class TimeZoneSelectListener implements DialogInterface.OnClickListener {
	private WidgetConfig config;

	TimeZoneSelectListener(WidgetConfig widget) {
		this.config = widget;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		config.selectedTimeZone = which;
	}

}
