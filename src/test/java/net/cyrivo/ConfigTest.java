/*
 * Robolectric tests of WidgetConfig and WidgetHelp. Each test opens the configuration screen for
 * widget 5 and accepts the change log that opens at the first start. It then taps rows, sets the
 * dialogs' inputs and presses their buttons, checking both config.settings and the summary the row
 * shows. Host.idle follows each button press so queued work runs before the checks. The helpers
 * share the one open screen in config, and tapRow returns whichever alert dialog was shown last.
 */
package net.cyrivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 11 and 12: the configuration screen's rows, through their dialogs, and the help screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ParcellingWidgetManager.class)
public class ConfigTest {
	private WidgetConfig config;

	@Before
	public void open() {
		Host.reset();
		config = Host.configure(5).get();
		// the change log opens by itself at the first start
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	private AlertDialog tapRow(int row) {
		config.findViewById(row).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		Host.idle();
	}

	private String summary(int id) {
		return ((TextView) config.findViewById(id)).getText().toString();
	}

	@Test
	public void placeTypedOrEmpty() {
		// An empty name is kept as empty, in both the setting and the summary.
		for (String name : new String[] {"Oslo", ""}) {
			AlertDialog dialog = tapRow(R.id.layPlace);
			((EditText) dialog.findViewById(R.id.edtPlace)).setText(name);
			press(dialog, DialogInterface.BUTTON_POSITIVE);
			assertEquals(name, config.settings.place);
			assertEquals(name, summary(R.id.txtPlaceSummary));
		}
	}

	/**
	 * ids and values pair by index, so values needs at least as many entries as ids.
	 */
	private void wheels(AlertDialog dialog, int[] ids, int... values) {
		for (int i = 0; i < ids.length; i++) {
			((WheelView) dialog.findViewById(ids[i])).a(values[i]);
		}
	}

	private int[] current(AlertDialog dialog, int[] ids) {
		int[] values = new int[ids.length];
		for (int i = 0; i < ids.length; i++) {
			values[i] = ((WheelView) dialog.findViewById(ids[i])).d();
		}
		return values;
	}

	@Test
	public void coordinateWheelsRoundTripInBothHemispheres() {
		int[] la = {R.id.wheDegreeLa, R.id.wheMinutesLa, R.id.wheSecondsLa, R.id.wheLatitude};
		int[] lo = {R.id.wheDegreeLo, R.id.wheMinutesLo, R.id.wheSecondsLo, R.id.wheLongitude};
		// Salamanca, 40.995124 N 5.665469 W, is where the wheels start
		AlertDialog latitude = tapRow(R.id.layLatitude);
		// For 40.995124: 0.995124 * 60 = 59.71 gives 59 minutes, and 0.71 * 60 = 42.4 gives 42
		// seconds. The last wheel's 0 marks north.
		assertEquals("[40, 59, 42, 0]", java.util.Arrays.toString(current(latitude, la)));
		wheels(latitude, la, 33, 52, 3, 1);
		press(latitude, DialogInterface.BUTTON_POSITIVE);
		// 33 + 52/60 + 3/3600 = 33.8675, negated because the last wheel's 1 marks south.
		assertEquals(-33.8675, config.settings.latitude, 1e-9);
		assertEquals("33º52'3\"S", summary(R.id.txtLatitudeSummary));

		AlertDialog longitude = tapRow(R.id.layLongitude);
		// For 5.665469 the minutes are 39.93, giving 39, and 0.928 * 60 = 55.69 shows as 56, so
		// the seconds are rounded and not cut. The 1 marks west.
		assertEquals("[5, 39, 56, 1]", java.util.Arrays.toString(current(longitude, lo)));
		wheels(longitude, lo, 74, 0, 36, 1);
		press(longitude, DialogInterface.BUTTON_POSITIVE);
		// 74 + 36/3600 = 74.01, negated for west.
		assertEquals(-74.01, config.settings.longitude, 1e-9);
		wheels(longitude, lo, 151, 12, 36, 0);
		press(longitude, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(-74.01, config.settings.longitude, 1e-9);
		tapRow(R.id.layLongitude);
		// Pressing OK on the earlier dialog reference saves 151 + 12/60 + 36/3600 = 151.21 east,
		// so the wheels kept the values set before the cancel.
		press(longitude, DialogInterface.BUTTON_POSITIVE);
		assertEquals(151.21, config.settings.longitude, 1e-9);
		assertEquals("151º12'36\"E", summary(R.id.txtLongitudeSummary));
	}

	@Test
	public void deviceLocationIsCopiedOnlyWhereKnown() {
		// With no fix known, the device-location row leaves the starting latitude unchanged.
		config.findViewById(R.id.layLocation).performClick();
		assertEquals(40.995124, config.settings.latitude, 1e-9);

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(59.91);
		fix.setLongitude(10.75);
		fix.setTime(Host.NOW);
		LocationManager locations = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).simulateLocation(fix);
		// A fresh screen for widget 6 is opened after the simulated GPS fix, and its location row
		// copies that fix.
		config = Host.configure(6).get();
		config.findViewById(R.id.layLocation).performClick();
		assertEquals(59.91, config.settings.latitude, 1e-9);
		assertEquals(10.75, config.settings.longitude, 1e-9);
	}

	@Test
	public void timeZoneFormatAndInfoRows() {
		AlertDialog zones = tapRow(R.id.layTimeZone);
		// The list opens checked on the current zone, and timeZoneIds maps list positions to zone
		// ids, so Oslo is found by its index.
		assertEquals("UTC", config.timeZoneIds[zones.getListView().getCheckedItemPosition()]);
		int oslo = java.util.Arrays.asList(config.timeZoneIds).indexOf("Europe/Oslo");
		zones.getListView().performItemClick(null, oslo, oslo);
		press(zones, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Europe/Oslo", config.settings.time.timezone);
		assertEquals("Central European Standard Time", summary(R.id.txtTimeZoneSummary));

		Host.pick(config, R.id.layTimeFormat, 2);
		assertEquals(2, config.settings.timeFormat);
		assertEquals(config.timeFormatOptions[2], summary(R.id.txtTimeFormatSummary));

		// top 1, bottom 0: picking the other side's info moves that one on
		Host.pick(config, R.id.layInfoTop, 0);
		assertEquals(0, config.settings.infoTop);
		assertEquals(1, config.settings.infoBottom);
		Host.pick(config, R.id.layInfoBottom, 0);
		assertEquals(0, config.settings.infoBottom);
		assertEquals(1, config.settings.infoTop);
		assertEquals(config.infoOptions[1], summary(R.id.txtInfoTopSummary));

		// The row and its checkbox both toggle infoPlace. touchIcons starts on, and tapping its
		// row turns it off.
		config.findViewById(R.id.layInfoPlace).performClick();
		assertTrue(config.settings.infoPlace);
		config.findViewById(R.id.chkInfoPlace).performClick();
		assertFalse(config.settings.infoPlace);
		config.findViewById(R.id.layTouchIcons).performClick();
		assertFalse(config.settings.touchIcons);
	}

	/**
	 * Taking an action another area holds swaps the two. NE takes 1 and SE gets NE's 2; SE takes 0
	 * and SW gets 2; SW takes 3 and NW gets 2; NW takes 1 and NE gets 2 back.
	 */
	@Test
	public void takingAnActionAnotherAreaHoldsSwapsThem() {
		// NE 2, SE 1, SW 0, NW 3
		Host.pick(config, R.id.layTouchCenterNE, 1);
		assertEquals(1, config.settings.touchCenterNE);
		assertEquals(2, config.settings.touchCenterSE);
		Host.pick(config, R.id.layTouchCenterSE, 0);
		assertEquals(0, config.settings.touchCenterSE);
		assertEquals(2, config.settings.touchCenterSW);
		Host.pick(config, R.id.layTouchCenterSW, 3);
		assertEquals(3, config.settings.touchCenterSW);
		assertEquals(2, config.settings.touchCenterNW);
		Host.pick(config, R.id.layTouchCenterNW, 1);
		assertEquals(1, config.settings.touchCenterNW);
		assertEquals(2, config.settings.touchCenterNE);
		assertEquals(config.touchOptions[2], summary(R.id.txtTouchCenterNESummary));
	}

	@Test
	public void aboutChangeLogDebugAndTheScreensTheyOpen() {
		assertEquals(config.getString(R.string.about), String.valueOf(shadowOf(tapRow(R.id.layAbout)).getTitle()));
		// the change log was closed in open(): acknowledged once, it no longer opens by itself
		assertEquals(120, AppState.versionCode);
		// The change log was accepted in open(), so a second screen, for widget 6, opens no
		// dialog.
		ShadowAlertDialog.reset();
		Host.configure(6);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		config.findViewById(R.id.layDebug).performClick();
		String debug = summary(R.id.txtDebugSummary);
		assertTrue(debug.contains("widgetID: 5"));
		assertTrue(debug.contains("time.timezone: UTC"));

		config.findViewById(R.id.layHelp).performClick();
		assertEquals(WidgetHelp.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
		config.findViewById(R.id.btnUpgrade).performClick();
		assertEquals(WidgetBuy.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
		// The check row opens WidgetBuy too, and leaves the purchase check due.
		config.findViewById(R.id.layCheck).performClick();
		assertEquals(WidgetBuy.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(AppState.isFullCheckDue());
	}

	@Test
	public void helpShowsItsTextAndTurnsToLandscapeBelow480Pixels() {
		// The help text is the first child of the view inside the content view. On the default
		// test screen the activity asks for landscape.
		WidgetHelp help = Robolectric.setupActivity(WidgetHelp.class);
		ViewGroup scroll = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(help.getString(R.string.help_text), ((TextView) scroll.getChildAt(0)).getText().toString());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, help.getRequestedOrientation());
	}

	@Test
	@Config(qualifiers = "w600dp-h900dp")
	public void helpKeepsTheOrientationOfAWideScreen() {
		// On a w600dp-h900dp screen the orientation stays unspecified.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
				Robolectric.setupActivity(WidgetHelp.class).getRequestedOrientation());
	}
}
