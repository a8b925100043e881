/*
 * Stores the tapped index in selectedTouchCenterSE; the settings change only when the confirm
 * listener runs.
 */
package net.cyrivo;

import android.content.DialogInterface;

final class TouchCenterSEPickListener implements DialogInterface.OnClickListener
{
	private WidgetConfig config;
	
	
	TouchCenterSEPickListener(WidgetConfig context)
	{
		config = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		config.selectedTouchCenterSE = which;
	}
	
}
