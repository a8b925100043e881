/*
 * On confirm, gives the NE centre slot the action chosen in selectedTouchCenterNE while keeping
 * the four centre slots distinct.
 */
package net.cyrivo;

import android.content.DialogInterface;
import android.widget.TextView;

final class TouchCenterNEConfirmListener implements DialogInterface.OnClickListener
{
	private WidgetConfig config;
	
	
	TouchCenterNEConfirmListener(WidgetConfig context)
	{
		config = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// A slot already holding the new action receives NE's old one, so choices swap rather than
		// repeat: with NE 2 and SW 0, picking 0 leaves SW 2 and NE 0.
		if(config.settings.touchCenterSE == config.selectedTouchCenterNE) {
			config.settings.touchCenterSE = config.settings.touchCenterNE;
		}
		if(config.settings.touchCenterSW == config.selectedTouchCenterNE) {
			config.settings.touchCenterSW = config.settings.touchCenterNE;
		}
		if(config.settings.touchCenterNW == config.selectedTouchCenterNE) {
			config.settings.touchCenterNW = config.settings.touchCenterNE;
		}
		// Set after the swaps, which read NE's old value; all four summaries refresh because any
		// of them may have changed.
		config.settings.touchCenterNE = config.selectedTouchCenterNE;
		((TextView) config.findViewById(R.id.txtTouchCenterNESummary)).setText(config.touchOptions[config.settings.touchCenterNE]);
		((TextView) config.findViewById(R.id.txtTouchCenterSESummary)).setText(config.touchOptions[config.settings.touchCenterSE]);
		((TextView) config.findViewById(R.id.txtTouchCenterSWSummary)).setText(config.touchOptions[config.settings.touchCenterSW]);
		((TextView) config.findViewById(R.id.txtTouchCenterNWSummary)).setText(config.touchOptions[config.settings.touchCenterNW]);
	}
	
}
