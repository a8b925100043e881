/*
 * Stores the tapped index in selectedTouchCenterSW; the settings change only when the confirm
 * listener runs.
 */
package net.cyrivo;

import android.content.DialogInterface;

final class TouchCenterSWPickListener implements DialogInterface.OnClickListener
{
	private WidgetConfig config;
	
	
	TouchCenterSWPickListener(WidgetConfig context)
	{
		config = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		config.selectedTouchCenterSW = which;
	}
	
}
