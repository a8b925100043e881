/*
 * Drives WidgetConfig the way a home screen does and checks its three endings: OK, back, and an
 * intent with no widget id. The tests read the activity's result through its shadow. They read the
 * outcome from a freshly built WidgetSettings for the widget id, and from the picture that Host's
 * parcelling manager keeps for that id.
 */
package net.cyrivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.format.Time;

import net.ej3.astro.AstroCalc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Job 1: a widget placed through its configuration screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ParcellingWidgetManager.class)
public class PlaceWidgetTest {

	@Before
	public void fresh() {
		Host.reset();
	}

	@Test
	public void okSavesDrawsAndReturnsTheId() {
		int id = Host.place(AWP_3x3.class, R.layout.widget_3x3);
		ActivityController<WidgetConfig> config = Host.configure(id);
		// These fields are changed on the activity's in-memory settings, so pressing OK has to
		// store and draw exactly these values.
		config.get().settings.infoTop = 5;
		// a place far from the default, in another zone
		config.get().settings.latitude = 64.125;
		config.get().settings.longitude = -21.9375;
		config.get().settings.time.switchTimezone("America/New_York");
		config.get().findViewById(R.id.btnOK).performClick();

		ShadowActivity shadow = shadowOf(config.get());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(id, shadow.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		// A fresh WidgetSettings for the id shows what OK stored, not the activity's in-memory
		// object.
		WidgetSettings saved = new WidgetSettings(id);
		assertTrue(saved.isConfigured);
		assertEquals(5, saved.infoTop);
		// The stored sun times must equal a direct calculation for the reset day, at the new place
		// and in the new zone; format2445 compares them down to the second.
		Time[] sun = AstroCalc.getTwilightTimes(0, 21, 3, 2026, 64.125, -21.9375, "America/New_York");
		assertEquals(sun[0].format2445(), saved.sunOfficialTimes[0].format2445());
		assertEquals(sun[1].format2445(), saved.sunOfficialTimes[1].format2445());
		Bitmap picture = Host.picture(id);
		// the dial's grey disc sits in the middle of the picture
		assertNotEquals(0, picture.getPixel(picture.getWidth() / 2 - 20, picture.getHeight() / 2));
	}

	@Test
	public void leavingWithoutOkCancelsAndSavesNothing() {
		int id = Host.place(AWP_2x2.class, R.layout.widget_2x2);
		ActivityController<WidgetConfig> config = Host.configure(id);
		config.get().settings.infoTop = 5;
		// Going back must not store the infoTop of 5 set above: the checks below still find the
		// default 1, and the widget is still unconfigured.
		config.get().onBackPressed();

		assertEquals(Activity.RESULT_CANCELED, shadowOf(config.get()).getResultCode());
		assertEquals(id, shadowOf(config.get()).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertFalse(new WidgetSettings(id).isConfigured);
		assertEquals(1, new WidgetSettings(id).infoTop);
	}

	@Test
	public void noIdFinishesAtOnce() {
		// An intent without EXTRA_APPWIDGET_ID leaves nothing to configure, so the activity
		// finishes with a cancelled result.
		WidgetConfig config = Robolectric.buildActivity(WidgetConfig.class, new Intent()).setup().get();
		assertTrue(config.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
	}
}
