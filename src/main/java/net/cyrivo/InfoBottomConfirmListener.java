/*
 * On confirm, copies selectedInfoBottom into the settings and updates its summary text.
 */
package net.cyrivo;

import android.content.DialogInterface;
import android.widget.TextView;

final class InfoBottomConfirmListener implements DialogInterface.OnClickListener
{
	private WidgetConfig config;
	
	
	InfoBottomConfirmListener(WidgetConfig context)
	{
		config = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		config.settings.infoBottom = config.selectedInfoBottom;
		final TextView txtInfoBottom = (TextView) config.findViewById(R.id.txtInfoBottomSummary);
		txtInfoBottom.setText(config.infoOptions[config.settings.infoBottom]);
		// If top now equals bottom, top steps to the next of 8 options, with 7 wrapping to 0: both
		// at 3 makes top 4.
		if(config.settings.infoBottom == config.settings.infoTop) {
			config.settings.infoTop = (config.settings.infoTop + 1) % 8;
			((TextView) config.findViewById(R.id.txtInfoTopSummary)).setText(config.infoOptions[config.settings.infoTop]);
		}
	}
	
}
