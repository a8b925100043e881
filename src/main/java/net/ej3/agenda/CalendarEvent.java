package net.ej3.agenda;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.format.DateUtils;
import android.text.format.Time;

import net.ej3.astro.TextRenderer;

/**
 * The next event of the device's calendar.
 */
public final class CalendarEvent {

	/** The calendar provider's events; the constants are compiled in, so older devices read it too. */
	private static final Uri EVENTS = Uri.parse("content://" + CalendarContract.AUTHORITY + "/events");

	/** The start as stored: in UTC for an all-day event, else in the device's zone. */
	public Time start;
	/** The start in the device's zone; an all-day event starts at local midnight of its day. */
	public Time time;
	private long end;
	public boolean allDay;
	public boolean hasAlarm;
	private String title;
	private String location;

	/**
	 * The earliest starting event that has not ended yet; null when there is none or the calendar
	 * can't be read.
	 */
	public static CalendarEvent getNext(Context context) {
		Cursor c;
		try {
			c = context.getContentResolver().query(EVENTS,
					new String[] {Events.TITLE, Events.DTSTART, Events.DTEND, Events.ALL_DAY,
							Events.HAS_ALARM, Events.EVENT_LOCATION},
					Events.DTEND + " > ? AND " + Events.DELETED + " = ?",
					new String[] {String.valueOf(System.currentTimeMillis()), "0"}, Events.DTSTART + " ASC");
		} catch (RuntimeException e) {
			return null;
		}
		CalendarEvent event = null;
		if (c != null) {
			if (c.moveToFirst()) {
				event = new CalendarEvent();
				event.title = c.getString(0);
				event.allDay = c.getInt(3) != 0;
				event.start = new Time(event.allDay ? Time.TIMEZONE_UTC : Time.getCurrentTimezone());
				event.start.set(c.getLong(1));
				event.end = c.getLong(2);
				event.hasAlarm = c.getInt(4) != 0;
				event.location = c.getString(5);
				event.time = new Time();
				if (event.allDay) {
					event.time.set(event.start.monthDay, event.start.month, event.start.year);
				} else {
					event.time.set(c.getLong(1));
				}
			}
			c.close();
		}
		return event;
	}

	public String getTitle() {
		return title == null || title.length() == 0 ? TextRenderer.eventDefaultTitle : title;
	}

	/** Left: the start time, or the all-day notice; right: the end time of a timed event. */
	public String[] getLines() {
		if (allDay) {
			return new String[] {TextRenderer.eventAllDay, null};
		}
		Time until = new Time();
		until.set(end);
		return new String[] {time.format("%H:%Mh"), "-" + until.format("%H:%Mh")};
	}

	/** The event's location, empty when it has none. */
	public String getSubtitle() {
		return location == null ? "" : location;
	}

	/**
	 * The dial angle the event's arc starts at, counted like the dial's own times, or -1 when the
	 * event has no arc because it does not start today.
	 */
	public float getStartAngle() {
		if (!DateUtils.isToday(time.toMillis(false))) {
			return -1;
		}
		return (360 * (time.hour * 60 + time.minute) / 1440 - 90 + 360) % 360;
	}

	/** The sweep of the arc: the event's minutes until its end or midnight; a whole turn all day. */
	public float getEndAngle() {
		if (allDay) {
			return 360;
		}
		final long minutes = Math.min(end - time.toMillis(false),
				(24 * 60 - time.hour * 60 - time.minute) * 60000L) / 60000;
		return 360 * minutes / 1440;
	}
}
