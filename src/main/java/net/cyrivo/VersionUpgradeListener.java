/*
 * On any dialog button, raises the stored versionCode to 120 and saves it; a value already 120 or
 * above is left alone.
 */
package net.cyrivo;

import android.content.DialogInterface;

final class VersionUpgradeListener implements DialogInterface.OnClickListener
{
	private WidgetConfig config;
	
	
	VersionUpgradeListener(WidgetConfig context)
	{
		config = context;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// remember that the current version has been acknowledged
		if(AppState.versionCode < 120) {
			AppState.versionCode = 120;
			AppState.save();
		}
	}
	
}
