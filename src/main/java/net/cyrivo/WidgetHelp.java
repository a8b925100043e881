/*
 * Shows the help layout, first forcing landscape orientation when the display is under 480 pixels
 * wide.
 */
package net.cyrivo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class WidgetHelp extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		// widthPixels follows the current orientation, so a narrow portrait screen triggers the
		// switch.
		if (metrics.widthPixels < 480) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		setContentView(R.layout.help);
	}

}
