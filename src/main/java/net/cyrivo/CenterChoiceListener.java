package net.cyrivo;

import android.content.DialogInterface;

/**
 * Remembers the option picked for the north-west touch area.
 */
final class CenterChoiceListener implements
		DialogInterface.OnClickListener {

	/**
	 * Receives the picked index; TouchCenterListener applies it.
	 */
	private WidgetConfig config;

	CenterChoiceListener(WidgetConfig config) {
		this.config = config;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only records the choice; settings stay unchanged until TouchCenterListener runs.
		config.selectedTouchCenterNW = which;
	}
}
