/*
 * Turns the longitude dialog's four wheels into a signed decimal longitude. When OK is pressed, it
 * builds a colon-separated string, parses it with Location.convert into settings.longitude, and
 * refreshes the activity's longitude summary row.
 */
package net.cyrivo;

import android.content.DialogInterface;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;
import net.ej3.astro.AstroUtils;

final class LongitudeDialogListener implements DialogInterface.OnClickListener {
	private WidgetConfig config;
	private final View view;

	LongitudeDialogListener(WidgetConfig widget, View view) {
		this.config = widget;
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// A d() of 0 on the east/west wheel keeps the value positive, and any other result
		// prefixes a minus, so west 151, 12, 33 becomes -151:12:33, about -151.2092 degrees.
		String decLongitude = new StringBuilder().append(
				((WheelView) view.findViewById(R.id.wheLongitude)).d() == 0 ?
						"" : "-")
				.append(((WheelView) view.findViewById(R.id.wheDegreeLo)).d())
				.append(":")
				.append(((WheelView) view.findViewById(R.id.wheMinutesLo)).d())
				.append(":")
				.append(((WheelView) view.findViewById(R.id.wheSecondsLo)).d())
				.toString();
		
		config.settings.longitude = Location.convert(decLongitude);
		
		TextView txtLongitudeSummary = (TextView)config.findViewById(R.id.txtLongitudeSummary);
		txtLongitudeSummary.setText(AstroUtils.formatCoordinate(config.settings.longitude,
				config.getString(R.string.longitude_east),
	    		config.getString(R.string.longitude_west), true));
	}

}
