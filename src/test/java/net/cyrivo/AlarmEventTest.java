/*
 * Robolectric tests of the next alarm and the next event. Rows are seeded through Host into the
 * clock app's alarm store and the calendar, and AppFlags.getNext and CalendarEvent.getNext are
 * then called directly or through a placed 2x2 widget. The checks cover the results, the drawn
 * texts and bitmaps, and the arc colours. Before stores is called, the alarm store gives getNext
 * no cursor.
 */
package net.cyrivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.ej3.agenda.CalendarEvent;
import net.ej3.alarm.AppFlags;
import net.ej3.astro.CanvasDrawer;
import net.ej3.astro.TextRenderer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 9 and 10: the next alarm and the next event, read from the clock app and the calendar. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.ParcellingWidgetManager.class, Drawn.Texts.class, Drawn.Shapes.class})
public class AlarmEventTest {
	// Expected times are counted from MIDNIGHT, which lies 12 h 10 min 30.5 s before Host.NOW, so
	// the clock reads 12:10:30.5 and anything before that has passed.
	private static final long HOUR = 3600000L;
	/** 2026-03-21 00:00 UTC */
	private static final long MIDNIGHT = Host.NOW - (12 * 60 + 10) * 60000L - 30500;

	@Before
	public void fresh() {
		Host.reset();
	}

	/** Places a 2x2 widget showing the given panels, and returns what its picture drew. */
	private static void placeShowing(int top, int bottom) {
		int id = Host.place(AWP_2x2.class, R.layout.widget_2x2);
		WidgetConfig config = Host.configure(id).get();
		config.settings.infoTop = top;
		config.settings.infoBottom = bottom;
		Drawn.clear();
		config.findViewById(R.id.btnOK).performClick();
	}

	@Test
	public void nextAlarmIsShownInPanel7AndOnTheDial() {
		Host.stores();
		Host.alarm(14, 10, 0x7f, true, "Wake up");
		placeShowing(1, 7);

		assertEquals("Wake up", AppState.alarm.getName());
		// nextRing sets 14:10 today, which is after 12:10:30.5, and mask 0x7f has every day's bit,
		// so the ring stays today.
		assertEquals(MIDNIGHT + 14 * HOUR + 10 * 60000, AppState.alarm.time);
		assertTrue(Drawn.texts.contains("Wake up"));
		assertTrue(Drawn.texts.contains("14:10h"));
		assertTrue(Drawn.texts.contains("M T W T F S S"));
		assertTrue(Drawn.bitmaps.contains(CanvasDrawer.alarmIconBitmap));
		assertTrue(Drawn.bitmaps.contains(CanvasDrawer.vibrateIconBitmap));
		// the dial's alarm mark
		assertTrue(Drawn.arcColors.contains(0xffff00));
	}

	@Test
	public void nextEventIsShownInPanel6AndOnTheDial() {
		Host.stores();
		Host.event("Team meeting", MIDNIGHT + 13 * HOUR, MIDNIGHT + 14 * HOUR, false, "Room 4");
		placeShowing(6, 0);

		assertEquals("Team meeting", AppState.event.getTitle());
		assertTrue(Drawn.texts.contains("Team meeting"));
		assertTrue(Drawn.texts.contains("13:00h"));
		assertTrue(Drawn.texts.contains("-14:00h"));
		assertTrue(Drawn.texts.contains("Room 4"));
		assertTrue(Drawn.bitmaps.contains(CanvasDrawer.alarmIconBitmap));
		// the dial's event arc: 13:00 is 105 degrees, and an hour sweeps 15
		assertTrue(Drawn.arcColors.contains(0x00ff00));
		// Start: 360 * 780 / 1440 = 195, then (195 - 90 + 360) % 360 = 105. End: the one-hour
		// length is shorter than the time to midnight, so 360 * 60 / 1440 = 15.
		assertEquals(105f, AppState.event.getStartAngle(), 0);
		assertEquals(15f, AppState.event.getEndAngle(), 0);
	}

	@Test
	public void alarmNoticesAndTheNextOfSeveral() {
		// No cursor comes back, so getNext returns null and clears alarmReadable.
		assertNull(AppFlags.getNext(Host.app()));
		assertFalse(AppFlags.alarmReadable);

		Host.stores();
		Host.alarm(13, 0, 0, false, "off");
		// The store answers, but its only row was added with false and does not match the enabled
		// query.
		assertNull(AppFlags.getNext(Host.app()));
		assertTrue(AppFlags.alarmReadable);
		placeShowing(7, 0);
		assertTrue(Drawn.texts.contains(TextRenderer.alarmDisable));

		// once: tomorrow 9:00; Mondays: 23 March; Saturdays: today 12:30, the next one
		Host.alarm(9, 0, 0, true, "once");
		Host.alarm(13, 0, 0x01, true, "mondays");
		Host.alarm(12, 30, 0x20, true, "saturdays");
		// saturdays has bit 5 for today (Saturday is 7, and (7 + 5) % 7 = 5), and 12:30 is still
		// ahead. once has passed 9:00 and moves to tomorrow, and mondays walks on to Monday's bit
		// 0.
		AppFlags next = AppFlags.getNext(Host.app());
		assertEquals("saturdays", next.getName());
		assertEquals(MIDNIGHT + 12 * HOUR + 30 * 60000, next.time);
		// Bit 5 alone gives (5 + 1) % 7 + 1 = 7, Saturday's day number.
		assertEquals("S", next.repeat.describe(Host.app()));
	}

	@Test
	public void eventsAllDayAndNotToday() {
		Host.stores();
		assertNull(CalendarEvent.getNext(Host.app()));

		Host.event("tomorrow", MIDNIGHT + 33 * HOUR, MIDNIGHT + 34 * HOUR, false, null);
		Host.event("over", MIDNIGHT + 9 * HOUR, MIDNIGHT + 10 * HOUR, false, null);
		// over ended at 10:00, before now, so the DTEND filter drops it. The event starting
		// tomorrow at 09:00 is the first left, and its start angle is -1.
		CalendarEvent tomorrow = CalendarEvent.getNext(Host.app());
		assertEquals("tomorrow", tomorrow.getTitle());
		assertTrue(tomorrow.getStartAngle() < 0);
		placeShowing(6, 0);
		assertFalse(Drawn.arcColors.contains(0x00ff00));

		Host.event("", MIDNIGHT, MIDNIGHT + 24 * HOUR, true, null);
		// The all-day row starts at MIDNIGHT, so it is earliest by DTSTART. Its empty title falls
		// back to the default, and local midnight gives (0 - 90 + 360) % 360 = 270.
		CalendarEvent allDay = CalendarEvent.getNext(Host.app());
		assertEquals(TextRenderer.eventDefaultTitle, allDay.getTitle());
		assertEquals(TextRenderer.eventAllDay, allDay.getLines()[0]);
		assertEquals(270f, allDay.getStartAngle(), 0);
		assertEquals(360f, allDay.getEndAngle(), 0);
	}
}
