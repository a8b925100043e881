/*
 * On confirm, copies selectedTimeFormat into the settings and shows that option's text; unlike the
 * info listeners it checks nothing against other fields.
 */
package net.cyrivo;

import android.content.DialogInterface;
import android.widget.TextView;

final class TimeFormatConfirmListener implements DialogInterface.OnClickListener
{
	private WidgetConfig config;
	
	
	TimeFormatConfirmListener(WidgetConfig context)
	{
		config = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		config.settings.timeFormat = config.selectedTimeFormat;
		final TextView txtTimeFormat = (TextView) config.findViewById(R.id.txtTimeFormatSummary);
		txtTimeFormat.setText(config.timeFormatOptions[config.selectedTimeFormat]);
	}
	
}
