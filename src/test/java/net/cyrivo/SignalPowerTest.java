/*
 * Sends power and signal events the way the system does and checks that AppState, the shared
 * preferences and the drawn bottom panel follow them. Each test places a 2x2 widget with default
 * settings and then clears Drawn, so only texts drawn after the event are checked. Signal changes
 * are accepted only after enough time has passed since the last one, so tests advance the looper's
 * clock first.
 */
package net.cyrivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import java.time.Duration;

import net.ej3.astro.TextRenderer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 7 and 8: power and signal changes reach AppState and the battery and signal panel. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.ParcellingWidgetManager.class, Drawn.Texts.class})
public class SignalPowerTest {
	private int id;

	@Before
	public void placeAWidget() {
		Host.reset();
		// the bottom panel is the battery and signal one
		id = Host.placeConfigured(AWP_2x2.class, R.layout.widget_2x2);
		Drawn.clear();
	}

	private static void later(int seconds) {
		// idleFor moves the clock forward and also runs any tasks that fall due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void powerPluggedIsSavedAndDrawn() {
		Bitmap before = Host.picture(id);
		Host.app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		Host.idle();

		assertTrue(AppState.batteryIsPlugged);
		assertTrue(Host.app().getSharedPreferences("net.ej3.cyrivo.SharedPreferences.common", 0)
				.getBoolean("batteryIsPlugged", false));
		// Each update reaches the host as a new parcelled copy, so a redraw shows up as a
		// different Bitmap object.
		assertNotSame(before, Host.picture(id));
		// the time since the last plug is drawn in the plugged colour
		assertEquals(0xffaaaa, Drawn.colorOf("0h00m"));
	}

	@Test
	public void signalStrengthFromTheTelephonyManagerIsDrawn() {
		// The clock is moved on first, because a signal change that arrives too soon after the
		// last one is ignored.
		later(6);
		Host.signal(-77);

		// dBm = 2 * asu - 113 gives -77 = 2 * 18 - 113; the 58% drawn is 18/31 = 0.58.
		assertEquals(18, AppState.signalAsu);
		assertEquals(-77, AppState.signalDbm);
		// 18 of 31 asu
		assertTrue(Drawn.texts.contains("-77dBm"));
		assertTrue(Drawn.texts.contains("58%"));
	}

	@Test
	public void poweredOffRadioShowsNoSignal() {
		ServiceState off = new ServiceState();
		off.setState(ServiceState.STATE_POWER_OFF);
		shadowOf((TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE)).setServiceState(off);
		later(6);
		Host.signal(-77);

		assertTrue(Drawn.texts.contains(TextRenderer.signalOff));
		assertFalse(Drawn.texts.contains("-77dBm"));
	}

	// Calls the receiver directly with the app's own update action, working out dBm from asu with
	// the same formula: asu 10 gives -93 dBm.
	private static void signal(int asu) {
		new BR().onReceive(Host.app(), new Intent("net.ej3.cyrivo.intent.action_update_signal")
				.putExtra("asu", asu).putExtra("dBm", 2 * asu - 113));
	}

	// The 12 that comes at once is too soon and is dropped. After 6 more seconds, 10 equals the
	// stored value, so signalLastUpdate stays the same. Because that 10 did not count as an
	// update, the next 12 is accepted.
	@Test
	public void unchangedOrTooSoonSignalIsIgnored() {
		later(6);
		signal(10);
		assertEquals(10, AppState.signalAsu);
		signal(12);
		assertEquals(10, AppState.signalAsu);
		later(6);
		long last = AppState.signalLastUpdate;
		signal(10);
		assertEquals(last, AppState.signalLastUpdate);
		signal(12);
		assertEquals(12, AppState.signalAsu);
	}
}
