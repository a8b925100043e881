package net.cyrivo;

import android.util.Log;

/**
 * A 2x2 Widget provider.
 *
 */
public class AWP_2x2 extends AWP {
	
	/**
	 * The representation of the size which is 2x2.
	 */
	public AWP_2x2() {
		super();
		Log.d("CyriVo", "AWP_2x2.constructor");
		// Sets the shared AWP statics; the last constructed provider wins.
		gridSize = 2;
		layoutId = R.layout.widget_2x2;
		providerClass = AWP_2x2.class;
	}
}
