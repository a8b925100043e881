package standin;

/**
 * Stand-in for the device's calendar provider (content://com.android.calendar/events), another
 * program: one row an event, times in millis, as CalendarContract.Events names the columns.
 */
public class CalendarStore extends TableProvider {
	public static final String AUTHORITY = "com.android.calendar";

	@Override
	protected String schema() {
		return "CREATE TABLE events (_id INTEGER PRIMARY KEY, title TEXT, dtstart INTEGER, dtend INTEGER,"
				+ " allDay INTEGER DEFAULT 0, hasAlarm INTEGER DEFAULT 0, eventLocation TEXT,"
				+ " deleted INTEGER DEFAULT 0)";
	}
}
