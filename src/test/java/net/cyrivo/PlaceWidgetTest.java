package net.cyrivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
		config.get().settings.infoTop = 5;
		config.get().findViewById(R.id.btnOK).performClick();

		ShadowActivity shadow = shadowOf(config.get());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(id, shadow.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		WidgetSettings saved = new WidgetSettings(id);
		assertTrue(saved.isConfigured);
		assertEquals(5, saved.infoTop);
		Bitmap picture = Host.picture(id);
		// the dial's grey disc sits in the middle of the picture
		assertNotEquals(0, picture.getPixel(picture.getWidth() / 2 - 20, picture.getHeight() / 2));
	}
}
