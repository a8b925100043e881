/*
 * On confirm, copies selectedInfoTop into the settings and updates its summary text.
 */
package net.cyrivo;

import android.content.DialogInterface;
import android.widget.TextView;

final class InfoTopConfirmListener implements DialogInterface.OnClickListener
{
	private WidgetConfig config;
	
	
	InfoTopConfirmListener(WidgetConfig context)
	{
		config = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		config.settings.infoTop = config.selectedInfoTop;
		final TextView txtInfoTop = (TextView) config.findViewById(R.id.txtInfoTopSummary);
		txtInfoTop.setText(config.infoOptions[config.settings.infoTop]);
		// If bottom now equals top, bottom steps to the next of 8 options, with 7 wrapping to 0:
		// both at 5 makes bottom 6.
		if(config.settings.infoTop == config.settings.infoBottom) {
			config.settings.infoBottom = (config.settings.infoBottom + 1) % 8;
			((TextView) config.findViewById(R.id.txtInfoBottomSummary)).setText(config.infoOptions[config.settings.infoBottom]);
		}
	}
	
}
