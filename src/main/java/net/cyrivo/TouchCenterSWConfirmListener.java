/*
 * On confirm, gives the SW centre slot the action chosen in selectedTouchCenterSW while keeping
 * the four centre slots distinct.
 */
package net.cyrivo;

import android.content.DialogInterface;
import android.widget.TextView;

final class TouchCenterSWConfirmListener implements DialogInterface.OnClickListener
{
	private WidgetConfig config;
	
	
	TouchCenterSWConfirmListener(WidgetConfig context)
	{
		config = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// A slot already holding the new action receives SW's old one, so choices swap rather than
		// repeat: with SW 0 and NE 2, picking 2 leaves NE 0 and SW 2.
		if(config.settings.touchCenterNE == config.selectedTouchCenterSW) {
			config.settings.touchCenterNE = config.settings.touchCenterSW;
		}
		if(config.settings.touchCenterSE == config.selectedTouchCenterSW) {
			config.settings.touchCenterSE = config.settings.touchCenterSW;
		}
		if(config.settings.touchCenterNW == config.selectedTouchCenterSW) {
			config.settings.touchCenterNW = config.settings.touchCenterSW;
		}
		// Set after the swaps, which read SW's old value; all four summaries refresh because any
		// of them may have changed.
		config.settings.touchCenterSW = config.selectedTouchCenterSW;
		((TextView) config.findViewById(R.id.txtTouchCenterNESummary)).setText(config.touchOptions[config.settings.touchCenterNE]);
		((TextView) config.findViewById(R.id.txtTouchCenterSESummary)).setText(config.touchOptions[config.settings.touchCenterSE]);
		((TextView) config.findViewById(R.id.txtTouchCenterSWSummary)).setText(config.touchOptions[config.settings.touchCenterSW]);
		((TextView) config.findViewById(R.id.txtTouchCenterNWSummary)).setText(config.touchOptions[config.settings.touchCenterNW]);
	}
	
}
