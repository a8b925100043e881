/*
 * Stores the tapped index in selectedTimeFormat; the settings change only when the confirm
 * listener runs.
 */
package net.cyrivo;

import android.content.DialogInterface;

final class TimeFormatPickListener implements DialogInterface.OnClickListener
{
	private WidgetConfig config;
	
	
	TimeFormatPickListener(WidgetConfig context)
	{
		config = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		config.selectedTimeFormat = which;
	}
	
}
