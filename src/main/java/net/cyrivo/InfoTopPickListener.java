/*
 * Stores the tapped index in selectedInfoTop; the settings change only when the confirm listener
 * runs.
 */
package net.cyrivo;

import android.content.DialogInterface;

final class InfoTopPickListener implements DialogInterface.OnClickListener
{
	private WidgetConfig config;
	
	
	InfoTopPickListener(WidgetConfig context)
	{
		config = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		config.selectedInfoTop = which;
	}
	
}
