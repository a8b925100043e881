/*
 * Stores the tapped index in selectedInfoBottom; the settings change only when the confirm
 * listener runs.
 */
package net.cyrivo;

import android.content.DialogInterface;

final class InfoBottomPickListener implements DialogInterface.OnClickListener
{
	private WidgetConfig config;
	
	
	InfoBottomPickListener(WidgetConfig context)
	{
		config = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		config.selectedInfoBottom = which;
	}
	
}
