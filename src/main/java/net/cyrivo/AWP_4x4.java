package net.cyrivo;

import android.util.Log;

/**
 * A 4x4 Widget provider.
 *
 */
public class AWP_4x4 extends AWP {
	
	/**
	 * The representation of the size which is 4x4.
	 */
	public AWP_4x4() {
		super();
		Log.d("CyriVo", "AWP_4x4.constructor");
		// Sets the shared AWP statics; the last constructed provider wins.
		gridSize = 4;
		layoutId = R.layout.widget_4x4;
		providerClass = AWP_4x4.class;
	}
}
