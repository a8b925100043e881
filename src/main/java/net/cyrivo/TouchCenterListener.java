/*
 * Commits the north-west choice stored in config.selectedTouchCenterNW, which CenterChoiceListener
 * sets, into the settings, then rewrites all four summary labels from config.touchOptions. Any
 * area already holding the chosen action takes the north-west area's old action, so areas that
 * started distinct stay distinct.
 */
package net.cyrivo;

import android.content.DialogInterface;
import android.widget.TextView;

/**
 * Applies the chosen action to the north-west touch area, swapping it with any
 * other area that already used it, and refreshes the summaries.
 */
final class TouchCenterListener implements DialogInterface.OnClickListener {

	private WidgetConfig config;

	TouchCenterListener(WidgetConfig config) {
		this.config = config;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Swap step, e.g. NW=1 and NE=2, picking 2 gives NE=1 and NW=2.
		if (config.settings.touchCenterNE == config.selectedTouchCenterNW)
			config.settings.touchCenterNE = config.settings.touchCenterNW;
		if (config.settings.touchCenterSE == config.selectedTouchCenterNW)
			config.settings.touchCenterSE = config.settings.touchCenterNW;
		if (config.settings.touchCenterSW == config.selectedTouchCenterNW)
			config.settings.touchCenterSW = config.settings.touchCenterNW;
		// Must run after the three checks, which read the old north-west value.
		config.settings.touchCenterNW = config.selectedTouchCenterNW;
		((TextView) config
				.findViewById(R.id.txtTouchCenterNESummary))
				.setText(config.touchOptions[config.settings.touchCenterNE]);
		((TextView) config
				.findViewById(R.id.txtTouchCenterSESummary))
				.setText(config.touchOptions[config.settings.touchCenterSE]);
		((TextView) config
				.findViewById(R.id.txtTouchCenterSWSummary))
				.setText(config.touchOptions[config.settings.touchCenterSW]);
		((TextView) config
				.findViewById(R.id.txtTouchCenterNWSummary))
				.setText(config.touchOptions[config.settings.touchCenterNW]);
	}
}
