/*
 * Renders the widget through CyriVo.render with drawing replaced by Drawn's recorders, then checks
 * which strings and bitmaps the panels and the dial asked for. Each test starts from Host.reset's
 * fixed UTC clock, so dates, times and moon data are known in advance. The remaining tests call
 * the astronomy helpers in AstroCalc and AstroUtils directly and compare them against values known
 * for given days and places, with a few minutes of tolerance.
 */
package net.cyrivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;
import android.text.format.Time;

import java.util.Arrays;
import java.util.Locale;

import net.ej3.astro.AstroCalc;
import net.ej3.astro.AstroUtils;
import net.ej3.astro.CanvasDrawer;
import net.ej3.astro.TextRenderer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 3: the panels and the dial, drawn from the app's state, and the calculations they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.ParcellingWidgetManager.class, Drawn.Texts.class, Drawn.Shapes.class})
public class PanelsTest {
	private WidgetSettings settings;

	@Before
	public void fresh() {
		// The reset has to come first: AppState and the WidgetSettings built next read the clock
		// and static state that it sets.
		Host.reset();
		AppState.getInstance(Host.app());
		AppState.refresh();
		settings = new WidgetSettings(9);
		TextRenderer.loadResources(Host.app());
	}

	private void render(int top, int bottom, int size) {
		settings.infoTop = top;
		settings.infoBottom = bottom;
		// Clearing just before each render leaves only this render's texts in Drawn, so a loop of
		// renders does not mix up results.
		Drawn.clear();
		CyriVo.render(Host.app(), settings, size);
	}

	@Test
	public void eachPanelDrawsItsContentOnTopAndBottom() {
		// A level of 40 on a scale of 50 gives the "80%" that the battery panel (info 0) is
		// expected to show.
		Host.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50));
		String[] marks = {"80%", "Salamanca", settings.sunTravel,
				AstroCalc.getMoonPhaseName(settings.moonPhase, TextRenderer.moonPhaseNames), "Aries", "Spring",
				TextRenderer.eventNone, TextRenderer.alarmCantRead};
		// Pairing info with (info + 4) % 8 puts each of the eight panels once on top and once on
		// the bottom: info 5 goes on top with 1 below, and info 1 goes on top with 5 below.
		for (int info = 0; info < 8; info++) {
			render(info, (info + 4) % 8, 2);
			assertTrue("top " + info, Drawn.texts.contains(marks[info]));
			assertTrue("bottom " + info, Drawn.texts.contains(marks[(info + 4) % 8]));
		}
	}

	@Test
	public void dialShowsTimeDayWeekdayPlaceAndIcons() {
		// Index 0, 1 and 2 of timeFormat each give one of these strings at the fixed clock.
		String[] times = {"12:10h.", "12:10PM", "@548"};
		for (int format = 0; format < 3; format++) {
			settings.timeFormat = format;
			render(1, 0, 1);
			assertTrue(times[format], Drawn.texts.contains(times[format]));
		}
		assertTrue(Drawn.texts.contains("21-Mar.-2026"));
		assertTrue(Drawn.texts.contains("Saturday"));
		// the 1x1 size draws the dial alone: no panel
		assertFalse(Drawn.texts.contains("Salamanca"));
		// With the default settings the touch icons are drawn, so the NE area's icon bitmap
		// appears.
		assertTrue(Drawn.bitmaps.contains(CanvasDrawer.touchIconBitmaps[settings.touchCenterNE]));

		// The 1x1 dial shows the place only when infoPlace is set, and turning touchIcons off
		// removes the icon bitmaps.
		settings.infoPlace = true;
		settings.touchIcons = false;
		render(2, 3, 1);
		assertTrue(Drawn.texts.contains("Salamanca"));
		assertFalse(Drawn.bitmaps.contains(CanvasDrawer.touchIconBitmaps[settings.touchCenterNE]));
	}

	@Test
	public void newWidgetWorksOnToday() {
		// A new WidgetSettings takes its date from the clock, so its year and sun times are those
		// of the reset day.
		assertEquals(2026, settings.time.year);
		assertEquals(21, settings.sunOfficialTimes[0].monthDay);
	}

	@Test
	public void seasonsAndZodiacAtKnownDates() {
		// utc counts months from 0, so month 3 here is April and month 11 is December.
		long[] dates = {utc(2026, 0, 10), utc(2026, 3, 1), utc(2026, 5, 22), utc(2026, 8, 24), utc(2026, 11, 23)};
		int[] seasons = {3, 0, 1, 2, 3};
		int[] signs = {9, 0, 3, 6, 9};
		for (int i = 0; i < dates.length; i++) {
			assertEquals(seasons[i], AstroUtils.getSeason(dates[i]));
			assertEquals(signs[i], AstroUtils.getZodiacIndex(dates[i]));
		}
	}

	@Test
	public void lastSeasonAndSignInJanuaryBeganLastDecember() {
		// A later start than NOW, in January, makes the current sign and season ones that began in
		// the previous year.
		Host.reset(utc(2027, 0, 10));
		AppState.getInstance(Host.app());
		render(4, 5, 2);
		// Capricorn from 22 December to 20 January, winter from 21 December to 19 March
		assertTrue(Drawn.texts.containsAll(Arrays.asList("-19d", "+10d", "-20d", "+68d")));
	}

	@Test
	public void dateTilesShowShortMonthNames() {
		Locale before = Locale.getDefault();
		// The finally block restores the default locale, because a changed default would carry
		// over into later tests in the same JVM.
		Locale.setDefault(Locale.JAPAN);
		try {
			render(4, 5, 2);
			assertTrue(Drawn.texts.contains("3月"));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void sunTimesAtGreenwichOnMidsummer() {
		// Here the month counts from 1, so 6 is June. The first argument picks the twilight kind
		// (0 official, 1 civil), and the result holds rise at index 0 and set at index 1.
		Time[] official = AstroCalc.getTwilightTimes(0, 21, 6, 2026, 51.4769, 0.0, "UTC");
		assertMinutes(3 * 60 + 43, official[0]);
		assertMinutes(20 * 60 + 21, official[1]);
		Time[] civil = AstroCalc.getTwilightTimes(1, 21, 6, 2026, 51.4769, 0.0, "UTC");
		assertMinutes(2 * 60 + 58, civil[0]);
		assertMinutes(21 * 60 + 6, civil[1]);
		// asked in March, before the clocks go forward: June's times are in summer time
		official = AstroCalc.getTwilightTimes(0, 21, 6, 2026, 51.4769, 0.0, "Europe/London");
		assertMinutes(4 * 60 + 43, official[0]);
		// The same moonset asked in London's zone must come out 60 minutes later than in UTC,
		// since in July the zone is on summer time.
		Time moonset = AstroCalc.getMoonRiseSet(10, 7, 2026, 51.4769, 0.0, "UTC")[1];
		assertMinutes(moonset.hour * 60 + moonset.minute + 60,
				AstroCalc.getMoonRiseSet(10, 7, 2026, 51.4769, 0.0, "Europe/London")[1]);
	}

	@Test
	public void moonPhasesOfTheCurrentLunation() {
		// new moon 19 March 2026 01:23 UTC, full moon 2 April 02:12
		assertEquals(utc(2026, 2, 19) - 637 * 60000L, settings.moonNew, 10 * 60000);
		assertEquals(utc(2026, 3, 2) - 588 * 60000L, settings.moonFull, 10 * 60000);
	}

	private static void assertMinutes(int expected, Time time) {
		// A tolerance of 3 minutes allows for rounding in the calculation.
		assertEquals(expected, time.hour * 60 + time.minute, 3);
	}

	// Noon keeps the day the same in any offset a test compares against.
	private static long utc(int year, int month, int day) {
		Time t = new Time("UTC");
		t.set(0, 0, 12, day, month, year);
		return t.toMillis(false);
	}
}
