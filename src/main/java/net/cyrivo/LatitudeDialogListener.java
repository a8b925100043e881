/*
 * Turns the latitude dialog's four wheels into a signed decimal latitude. When OK is pressed, it
 * joins hemisphere, degrees, minutes and seconds into a colon string, parses that with
 * Location.convert into settings.latitude, and reformats the activity's latitude summary row.
 */
package net.cyrivo;

import android.content.DialogInterface;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;
import net.ej3.astro.AstroUtils;

final class LatitudeDialogListener implements DialogInterface.OnClickListener {
	private WidgetConfig config;
	private final View view;

	LatitudeDialogListener(WidgetConfig widget, View view) {
		this.config = widget;
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// A d() of 0 on the hemisphere wheel leaves the string unsigned, and any other value
		// prefixes a minus, so south 33, 52, 3 gives -33:52:3, which Location.convert reads as
		// -33.8675.
		String decLatitude = new StringBuilder().append(
				((WheelView) view.findViewById(R.id.wheLatitude)).d() == 0 ? 
						"" : "-")
				.append(((WheelView) view.findViewById(R.id.wheDegreeLa)).d())
				.append(":")
				.append(((WheelView) view.findViewById(R.id.wheMinutesLa)).d())
				.append(":")
				.append(((WheelView) view.findViewById(R.id.wheSecondsLa)).d())
				.toString();
		
		config.settings.latitude = Location.convert(decLatitude);

		TextView txtLatitudeSummary = (TextView)config.findViewById(R.id.txtLatitudeSummary);
		txtLatitudeSummary.setText(AstroUtils.formatCoordinate(config.settings.latitude, 
				config.getString(R.string.latitude_north),
	    		config.getString(R.string.latitude_south), true));

	}

}
