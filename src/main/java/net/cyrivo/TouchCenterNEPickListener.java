/*
 * Stores the tapped index in selectedTouchCenterNE; the settings change only when the confirm
 * listener runs.
 */
package net.cyrivo;

import android.content.DialogInterface;

final class TouchCenterNEPickListener implements DialogInterface.OnClickListener
{
	private WidgetConfig config;
	
	
	TouchCenterNEPickListener(WidgetConfig context)
	{
		config = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		config.selectedTouchCenterNE = which;
	}
	
}
