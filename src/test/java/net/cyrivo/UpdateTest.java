/*
 * Sends update and delete broadcasts straight to one provider class and checks what the provider
 * does. An update redraws that provider's configured widgets and clears leftover settings of
 * unconfigured ones. It frees CanvasDrawer's bitmaps and schedules the next minute through
 * AlarmManager. Deleting a widget clears its settings.
 */
package net.cyrivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import net.ej3.astro.CanvasDrawer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 2, the minute update, with its memory cleanup, and job 6, removing a widget. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ParcellingWidgetManager.class)
public class UpdateTest {

	@Before
	public void fresh() {
		Host.reset();
	}

	private static void minuteUpdate(Class<? extends AWP> provider) {
		// Addressing the intent to the provider class means only widgets of that size receive the
		// update.
		Host.app().sendBroadcast(new Intent(Host.app(), provider).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
		Host.idle();
	}

	private static boolean isEmpty(int widgetId) {
		// Each widget keeps its settings in a preferences file named after its id, so an empty
		// file means they were cleared.
		return Host.app().getSharedPreferences("net.ej3.cyrivo.SharedPreferences." + widgetId, 0).getAll().isEmpty();
	}

	@Test
	public void drawsItsSizeClearsTheUnconfiguredAndSchedulesTheNextMinute() {
		int other = Host.placeConfigured(AWP_3x3.class, R.layout.widget_3x3);
		int configured = Host.placeConfigured(AWP_2x2.class, R.layout.widget_2x2);
		int unconfigured = Host.place(AWP_2x2.class, R.layout.widget_2x2);
		// A value left in an unconfigured widget's file must be gone after the update.
		Host.app().getSharedPreferences("net.ej3.cyrivo.SharedPreferences." + unconfigured, 0).edit()
				.putString("place", "left over").commit();
		Bitmap before = Host.picture(configured);
		Bitmap otherBefore = Host.picture(other);

		minuteUpdate(AWP_2x2.class);

		assertNotSame(before, Host.picture(configured));
		// The 3x3 widget was not addressed, so the host still holds the same picture object for
		// it.
		assertSame(otherBefore, Host.picture(other));
		assertTrue(isEmpty(unconfigured));
		AlarmManager alarms = (AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE);
		// 12:10:30.5 gives 12:11:00.5
		assertEquals(Host.NOW + 30000, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void bitmapsAreReleasedAfterAnUpdateButNotAfterATap() {
		int id = Host.placeConfigured(AWP_2x2.class, R.layout.widget_2x2);
		minuteUpdate(AWP_2x2.class);
		assertNull(CanvasDrawer.clockCrowBitmap);

		// A tap redraws the widget, which loads the bitmap again and leaves it in place, unlike an
		// update, which frees it afterwards.
		Host.widgets().getViewFor(id).findViewById(R.id.touchTop).performClick();
		Host.idle();
		assertNotNull(CanvasDrawer.clockCrowBitmap);

		Bitmap before = Host.picture(id);
		minuteUpdate(AWP_2x2.class);
		assertNotSame(before, Host.picture(id));
	}

	@Test
	public void removingAWidgetClearsItsSettings() {
		int id = Host.placeConfigured(AWP_4x4.class, R.layout.widget_4x4);
		// The broadcast carries the id of the widget that was removed and is sent to the provider
		// of that size.
		Host.app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(Host.app(), AWP_4x4.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		Host.idle();
		assertTrue(isEmpty(id));
	}
}
