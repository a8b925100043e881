package net.ej3.alarm;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.DateUtils;

import java.util.Calendar;

import net.ej3.astro.TextRenderer;

/**
 * One alarm of the clock app, read from the clock app's alarm store.
 */
public final class AppFlags {

	/** The clock app's alarms; each row holds hour, minutes, the repeat days and the flags. */
	private static final Uri ALARMS = Uri.parse("content://com.android.deskclock/alarm");

	/** False after getNext could not read the clock app's alarms. */
	public static boolean alarmReadable = false;

	/** Millis of the next ring. */
	public long time;
	public boolean silent;
	public boolean vibrate;
	public Days repeat;
	private int hour;
	private int minutes;
	private String label;

	/**
	 * The next enabled alarm, or null when none is enabled or the alarms can't be read.
	 */
	public static AppFlags getNext(Context context) {
		Cursor c;
		try {
			c = context.getContentResolver().query(ALARMS,
					new String[] {"hour", "minutes", "daysofweek", "vibrate", "message", "alert"},
					"enabled = ?", new String[] {"1"}, null);
		} catch (RuntimeException e) {
			c = null;
		}
		alarmReadable = c != null;
		AppFlags next = null;
		if (c != null) {
			final long now = System.currentTimeMillis();
			while (c.moveToNext()) {
				AppFlags alarm = new AppFlags();
				alarm.hour = c.getInt(0);
				alarm.minutes = c.getInt(1);
				alarm.repeat = new Days(c.getInt(2));
				alarm.vibrate = c.getInt(3) != 0;
				alarm.label = c.getString(4);
				alarm.silent = "silent".equals(c.getString(5));
				alarm.time = alarm.repeat.nextRing(now, alarm.hour, alarm.minutes);
				if (next == null || alarm.time < next.time) {
					next = alarm;
				}
			}
			c.close();
		}
		return next;
	}

	/** The label, or the default label when the alarm has none. */
	public String getName() {
		return label == null || label.length() == 0 ? TextRenderer.alarmDefaultLabel : label;
	}

	/** The alarm's time of day as a dial angle, in whole degrees like the dial's own times. */
	public float progress() {
		return (360 * (hour * 60 + minutes) / 1440 - 90 + 360) % 360;
	}

	/**
	 * The days of the week an alarm repeats on: bit 0 is Monday, bit 6 Sunday; none rings once.
	 */
	public static final class Days {
		private final int mask;

		Days(int mask) {
			this.mask = mask;
		}

		/** The first ring at hour:minutes after now, on a repeat day where there are any. */
		long nextRing(long now, int hour, int minutes) {
			Calendar ring = Calendar.getInstance();
			ring.setTimeInMillis(now);
			ring.set(Calendar.HOUR_OF_DAY, hour);
			ring.set(Calendar.MINUTE, minutes);
			ring.set(Calendar.SECOND, 0);
			ring.set(Calendar.MILLISECOND, 0);
			if (ring.getTimeInMillis() <= now) {
				ring.add(Calendar.DAY_OF_YEAR, 1);
			}
			// Calendar counts Sunday 1 to Saturday 7; (day + 5) % 7 makes Monday bit 0.
			while (mask != 0 && (mask & 1 << (ring.get(Calendar.DAY_OF_WEEK) + 5) % 7) == 0) {
				ring.add(Calendar.DAY_OF_YEAR, 1);
			}
			return ring.getTimeInMillis();
		}

		/** The repeat days as one-letter day names, Monday first; empty for an alarm that rings once. */
		public String describe(Context context) {
			StringBuilder days = new StringBuilder();
			for (int bit = 0; bit < 7; bit++) {
				if ((mask & 1 << bit) != 0) {
					// Calendar.MONDAY is 2, so bit 0 maps to 2 and bit 6 to Sunday (1).
					days.append(days.length() == 0 ? "" : " ").append(
							DateUtils.getDayOfWeekString((bit + 1) % 7 + 1, DateUtils.LENGTH_SHORTEST));
				}
			}
			return days.toString();
		}
	}
}
