package net.cyrivo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.Instant;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start. Robolectric is the host here, and this does only the host's part: the clock
 * and calendar apps (stand-ins holding one alarm and one event), the home screen placing a widget
 * of each size through WidgetConfig and its OK, the system's power and signal changes, and the
 * pictures each widget shows, written to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ParcellingWidgetManager.class, qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {
	private static final Class<?>[] PROVIDERS = {AWP_1x1.class, AWP_2x2.class, AWP_3x3.class, AWP_4x4.class};
	private static final int[] LAYOUTS = {R.layout.widget_1x1, R.layout.widget_2x2, R.layout.widget_3x3, R.layout.widget_4x4};
	/** The info rows picked on each configuration screen: top and bottom; none keeps the defaults. */
	private static final int[][] PANELS = {{}, {6, 7}, {2, 3}, {}};

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		Host.reset();
		TimeZone.setDefault(zone);
		// the device's clock
		long now = Instant.now().toEpochMilli();
		SystemClock.setCurrentTimeMillis(now);
		Host.stores();
		Calendar ring = Calendar.getInstance();
		ring.setTimeInMillis(now + 2 * 3600000L);
		Host.alarm(ring.get(Calendar.HOUR_OF_DAY), ring.get(Calendar.MINUTE), 0x7f, true, "Wake up");
		Host.event("Team meeting", now + 3600000L, now + 4500000L, false, "Room 4");
		int[] ids = new int[4];
		for (int i = 0; i < 4; i++) {
			ids[i] = Host.place((Class<? extends AWP>) PROVIDERS[i], LAYOUTS[i]);
			ActivityController<WidgetConfig> config = Host.configure(ids[i]);
			if (ShadowDialog.getLatestDialog() != null) {
				ShadowDialog.getLatestDialog().dismiss();
			}
			if (PANELS[i].length > 0) {
				Host.pick(config.get(), R.id.layInfoTop, PANELS[i][0]);
				Host.pick(config.get(), R.id.layInfoBottom, PANELS[i][1]);
			}
			config.get().findViewById(R.id.btnOK).performClick();
			System.out.println("placed widget " + ids[i] + " (" + PROVIDERS[i].getSimpleName() + ")");
		}

		// The system: the battery's state, power plugged in, and a signal change some seconds later.
		Context app = Host.app();
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 287)
				.putExtra(BatteryManager.EXTRA_VOLTAGE, 4012));
		app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		Host.idle();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		Host.signal(-77);
		System.out.println("signal: " + AppState.signalAsu + " asu, " + AppState.signalDbm + " dBm; plugged: " + AppState.batteryIsPlugged);

		File dir = new File("target/start");
		dir.mkdirs();
		for (int i = 0; i < 4; i++) {
			File png = new File(dir, "widget_" + (i + 1) + "x" + (i + 1) + ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				Host.picture(ids[i]).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("picture: " + png.getAbsolutePath());
		}
	}
}
