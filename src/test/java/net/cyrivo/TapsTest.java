/*
 * Taps the widget's areas on the host's parcelled copy of its views and checks the result: what
 * the tap stores in WidgetSettings, which widget redraws, and which activity or toast follows.
 * Each test places a configured 2x2 widget and then forgets the activities started so far, so the
 * next started activity is the one a tap caused.
 */
package net.cyrivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.provider.AlarmClock;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 and 5: the widget's six tap areas, as the host delivers a tap. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ParcellingWidgetManager.class)
public class TapsTest {
	private int id;

	@Before
	public void placeAWidget() {
		Host.reset();
		id = Host.placeConfigured(AWP_2x2.class, R.layout.widget_2x2);
		shadowOf(Host.app()).clearNextStartedActivities();
	}

	/**
	 * Clicks the area on the host's view, runs the looper so the broadcast is handled, and returns
	 * the activity that was started, or null if none was.
	 */
	private Intent tap(int area) {
		Host.widgets().getViewFor(id).findViewById(area).performClick();
		Host.idle();
		return shadowOf(Host.app()).getNextStartedActivity();
	}

	@Test
	public void panelTapsCycleTheInfoSkippingTheOtherSide() {
		WidgetSettings ws = new WidgetSettings(id);
		ws.infoTop = 6;
		ws.infoBottom = 7;
		ws.save();
		// A second widget is placed so the test can check that a tap redraws only the widget that
		// was tapped.
		int other = Host.placeConfigured(AWP_2x2.class, R.layout.widget_2x2);
		Bitmap before = Host.picture(id);
		Bitmap otherBefore = Host.picture(other);

		// The top panel moves from 6 to 7, finds 7 taken by the bottom panel, skips it, and wraps
		// past the eight panels to 0.
		tap(R.id.touchTop);
		assertEquals(0, new WidgetSettings(id).infoTop);
		assertNotSame(before, Host.picture(id));
		assertSame(otherBefore, Host.picture(other));

		// bottom 7 with top 0 gives 1
		tap(R.id.touchBottom);
		assertEquals(1, new WidgetSettings(id).infoBottom);
	}

	@Test
	public void centreAreasOpenTheirActions() {
		// the defaults: NE calendar, SE alarm clock, SW configuration, NW settings
		assertEquals(AlarmClock.ACTION_SET_ALARM, tap(R.id.touchCenterSE).getAction());
		Intent configure = tap(R.id.touchCenterSW);
		assertEquals(WidgetConfig.class.getName(), configure.getComponent().getClassName());
		assertEquals(id, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertEquals(Settings.ACTION_SETTINGS, tap(R.id.touchCenterNW).getAction());

		// no calendar app: the toast says so
		assertNull(tap(R.id.touchCenterNE));
		assertEquals(Host.app().getString(R.string.action_unsupported_calendar), ShadowToast.getTextOfLatestToast());

		ActivityInfo calendar = new ActivityInfo();
		calendar.exported = true;
		ComponentName launch = new ComponentName("com.android.calendar", "com.android.calendar.LaunchActivity");
		calendar.packageName = launch.getPackageName();
		calendar.name = launch.getClassName();
		// Registers an exported launch activity in the calendar package, so the package manager
		// can now find a calendar app.
		shadowOf(Host.app().getPackageManager()).addOrUpdateActivity(calendar);
		// The widget is set up with OK again after the app appears, before the NE area is tapped a
		// second time.
		Host.configure(id).get().findViewById(R.id.btnOK).performClick();
		assertEquals(launch, tap(R.id.touchCenterNE).getComponent());
	}
}
