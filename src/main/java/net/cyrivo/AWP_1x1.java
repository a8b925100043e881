package net.cyrivo;

import android.util.Log;

/**
 * A 1x1 Widget provider.
 *
 */
public class AWP_1x1 extends AWP {
	
	/**
	 * The representation of the size which is 1x1.
	 */
	public AWP_1x1() {
		super();
		Log.d("CyriVo", "AWP_1x1.constructor");
		// Sets the shared AWP statics; the last constructed provider wins.
		gridSize = 1;
		layoutId = R.layout.widget_1x1;
		providerClass = AWP_1x1.class;
	}
}
