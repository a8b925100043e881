package net.cyrivo;

import android.util.Log;

/**
 * A 3x3 Widget provider.
 *
 */
public class AWP_3x3 extends AWP {
	
	/**
	 * The representation of the size which is 3x3.
	 */
	public AWP_3x3() {
		super();
		Log.d("CyriVo", "AWP_3x3.constructor");
		// Sets the shared AWP statics; the last constructed provider wins.
		gridSize = 3;
		layoutId = R.layout.widget_3x3;
		providerClass = AWP_3x3.class;
	}
}
