package kankan.wheel.widget.a;

import android.content.Context;
import android.database.DataSetObservable;

/**
 * Stand-in for the outside wheel library's adapter of the numbers 0 to max, each written with
 * the given format.
 */
public class a extends DataSetObservable {
	public final String[] items;

	public a(Context context, int max, String format) {
		items = new String[max + 1];
		for (int i = 0; i <= max; i++) {
			items[i] = String.format(format, i);
		}
	}

	protected a(String[] labels) {
		items = labels;
	}

	/** Tells the wheels that show these items to draw them again. */
	public void b() {
		notifyChanged();
	}
}
