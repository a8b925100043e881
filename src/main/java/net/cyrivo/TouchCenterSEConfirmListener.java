/*
 * On confirm, gives the SE centre slot the action chosen in selectedTouchCenterSE while keeping
 * the four centre slots distinct.
 */
package net.cyrivo;

import android.content.DialogInterface;
import android.widget.TextView;

final class TouchCenterSEConfirmListener implements DialogInterface.OnClickListener
{
	private WidgetConfig config;
	
	
	TouchCenterSEConfirmListener(WidgetConfig context)
	{
		config = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// A slot already holding the new action receives SE's old one, so choices swap rather than
		// repeat: with SE 1 and NW 3, picking 3 leaves NW 1 and SE 3.
		if(config.settings.touchCenterNE == config.selectedTouchCenterSE) {
			config.settings.touchCenterNE = config.settings.touchCenterSE;
		}
		if(config.settings.touchCenterSW == config.selectedTouchCenterSE) {
			config.settings.touchCenterSW = config.settings.touchCenterSE;
		}
		if(config.settings.touchCenterNW == config.selectedTouchCenterSE) {
			config.settings.touchCenterNW = config.settings.touchCenterSE;
		}
		// Set after the swaps, which read SE's old value; all four summaries refresh because any
		// of them may have changed.
		config.settings.touchCenterSE = config.selectedTouchCenterSE;
		((TextView) config.findViewById(R.id.txtTouchCenterNESummary)).setText(config.touchOptions[config.settings.touchCenterNE]);
		((TextView) config.findViewById(R.id.txtTouchCenterSESummary)).setText(config.touchOptions[config.settings.touchCenterSE]);
		((TextView) config.findViewById(R.id.txtTouchCenterSWSummary)).setText(config.touchOptions[config.settings.touchCenterSW]);
		((TextView) config.findViewById(R.id.txtTouchCenterNWSummary)).setText(config.touchOptions[config.settings.touchCenterNW]);
	}
	
}
