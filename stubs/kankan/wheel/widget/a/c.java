package kankan.wheel.widget.a;

import android.content.Context;

/**
 * Stand-in for the outside wheel library's adapter of text labels.
 */
public class c extends a {

	public c(Context context, String[] labels) {
		super(labels);
	}
}
