package standin;

/**
 * Stand-in for the clock app's alarm store (content://com.android.deskclock/alarm), another
 * program: one row an alarm, its repeat days as a bit mask from Monday (bit 0) to Sunday (bit 6).
 */
public class AlarmStore extends TableProvider {
	public static final String AUTHORITY = "com.android.deskclock";

	@Override
	protected String schema() {
		return "CREATE TABLE alarm (_id INTEGER PRIMARY KEY, hour INTEGER, minutes INTEGER,"
				+ " daysofweek INTEGER DEFAULT 0, enabled INTEGER DEFAULT 1, vibrate INTEGER DEFAULT 0,"
				+ " message TEXT, alert TEXT)";
	}
}
