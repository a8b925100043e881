/*
 * Robolectric tests of the purchase screen and the trial lock. They open WidgetBuy and drive the
 * billing flow through BillingService and the observer that CallbackRegistry holds. They then
 * check the dialogs shown, the purchase AppState keeps, and a placed widget's panels at set clock
 * times. Each test starts from Host.reset with AppState loaded. The observer's answers arrive
 * through handler.post, so Host.idle runs before anything they change is checked.
 */
package net.cyrivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.MarketBillingService;

import net.ej3.astro.TextRenderer;
import net.ej3.billing.BillingObserver;
import net.ej3.billing.CallbackRegistry;
import net.ej3.billing.PurchaseState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Job 13, the purchase screen, and the trial lock of job 3. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.ParcellingWidgetManager.class, Drawn.Texts.class})
public class BuyTest {

	@Before
	public void fresh() {
		Host.reset();
		AppState.getInstance(Host.app());
	}

	private static WidgetBuy openBuy() {
		WidgetBuy buy = Robolectric.buildActivity(WidgetBuy.class).setup().get();
		Host.idle();
		return buy;
	}

	private static String latestDialogTitle() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void freeStateAndAnUnpaidCheckout() {
		WidgetBuy buy = openBuy();
		TextView summary = buy.findViewById(R.id.txtBuyVersionSummary);
		assertEquals(buy.getString(R.string.buy_version_free), summary.getText().toString());
		assertEquals(0xffff0000, summary.getCurrentTextColor());
		assertEquals(View.VISIBLE, buy.findViewById(R.id.txtBuyInfoShareware).getVisibility());
		// the placeholder key verifies nothing: onVerified(false) shows dialog 2
		assertEquals(buy.getString(R.string.buy_cant_purchase), latestDialogTitle());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		View checkout = buy.findViewById(R.id.btnBuyOpenCheckout);
		assertEquals(View.VISIBLE, checkout.getVisibility());
		ShadowAlertDialog.reset();
		// requestPurchase returns true only on an OK response and passes PURCHASE_RESULT to the
		// observer. AppState changes only when SIGNED_DATA verifies, so nothing unlocks here.
		checkout.performClick();
		Host.idle();
		// the request was sent, the store's answer is not a purchase
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(AppState.isFullUnlocked());
	}

	@Test
	public void unreachableStoreShowsDialog1() {
		// checkBillingSupported returns false for a missing response as well as for a non-OK code,
		// and the screen shows the can't-connect dialog.
		MarketBillingService.setReachable(false);
		WidgetBuy buy = openBuy();
		assertEquals(buy.getString(R.string.buy_cant_connect), latestDialogTitle());
	}

	@Test
	public void dueCheckAsksTheStoreAndStaysUnverified() {
		WidgetBuy buy = openBuy();
		AppState.setFullLastCheck(0L);
		ShadowAlertDialog.reset();
		// observer is a package-private static field, so the test reads it by reflection and calls
		// onVerified(true) itself, as if the key had verified.
		BillingObserver callback = ReflectionHelpers.getStaticField(CallbackRegistry.class, "observer");
		callback.onVerified(true);
		Host.idle();
		// the store's OK to the check of purchases made before resets the check time
		assertFalse(AppState.isFullCheckDue());
		// and what it sent can't be verified with the placeholder key
		assertEquals(buy.getString(R.string.buy_cant_purchase), latestDialogTitle());
		// purchaseResult posts the result first, then verify fails because publicKey() is null, so
		// onVerified(false) follows and no order reaches AppState.setFullPurchase.
		assertFalse(AppState.isFullUnlocked());
	}

	// Clearing the singleton and calling getInstance again makes AppState read back what save()
	// stored.
	private static void restart() {
		ReflectionHelpers.setStaticField(AppState.class, "instance", null);
		AppState.getInstance(Host.app());
	}

	@Test
	public void onlyASealedPurchaseUnlocks() {
		// The same call BillingService makes for each order of a verified list: state, product id,
		// order id and purchase time.
		AppState.setFullPurchase(PurchaseState.PURCHASED, "net.ej3.cyrivo.full", "order-1", 1774000000000L);
		AppState.save();
		restart();
		assertTrue(AppState.isFullUnlocked());
		WidgetBuy buy = openBuy();
		assertEquals(0xff00ff00, ((TextView) buy.findViewById(R.id.txtBuyVersionSummary)).getCurrentTextColor());
		assertEquals(View.GONE, buy.findViewById(R.id.btnBuyOpenCheckout).getVisibility());
		assertEquals(View.GONE, Host.configure(5).get().findViewById(R.id.btnUpgrade).getVisibility());

		// Changing only the stored fullOrderId is enough for the reloaded AppState to stay locked.
		Host.app().getSharedPreferences("net.ej3.cyrivo.SharedPreferences.common", 0).edit()
				.putString("fullOrderId", "order-2").commit();
		restart();
		assertFalse(AppState.isFullUnlocked());
	}

	@Test
	public void trialLocksThePanelsAtTheirMinutes() {
		// 12:55, a lock minute, but within three hours of the first start
		SystemClock.setCurrentTimeMillis(Host.NOW + 45 * 60000L);
		// Host.NOW is 12:10:30.5, so the three clock settings are 12:55:30, 15:55:30 and 16:14:30.
		// Only the first falls within three hours of the first start.
		int id = Host.placeConfigured(AWP_2x2.class, R.layout.widget_2x2);
		assertFalse(Drawn.texts.contains(TextRenderer.lockMain));

		// 15:56
		SystemClock.setCurrentTimeMillis(Host.NOW + (3 * 60 + 45) * 60000L);
		AWP.refreshWidget(Host.app(), id);
		assertTrue(Drawn.texts.contains(TextRenderer.lockMain));
		// While the top panel is locked, its touch area opens WidgetBuy.
		Host.widgets().getViewFor(id).findViewById(R.id.touchTop).performClick();
		assertEquals(WidgetBuy.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());

		// at 16:15 the bottom panel
		SystemClock.setCurrentTimeMillis(Host.NOW + (4 * 60 + 4) * 60000L);
		Drawn.clear();
		AWP.refreshWidget(Host.app(), id);
		assertFalse(Drawn.texts.contains(TextRenderer.lockMain));
		// At 16:14:30 the bottom panel shows promos[1] instead of the lock text, and its touch
		// area opens the store page of the promoted package.
		assertTrue(Drawn.texts.contains(TextRenderer.promos[1]));
		Host.widgets().getViewFor(id).findViewById(R.id.touchBottom).performClick();
		Intent page = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals("market://details?id=net.ej3.nightalarmclock", page.getDataString());

		// not while the Night Alarm Clock is installed
		PackageInfo nightAlarmClock = new PackageInfo();
		nightAlarmClock.packageName = "net.ej3.nightalarmclock";
		// With that package installed, the next refresh leaves its promo out.
		shadowOf(Host.app().getPackageManager()).installPackage(nightAlarmClock);
		Drawn.clear();
		AWP.refreshWidget(Host.app(), id);
		assertFalse(Drawn.texts.contains(TextRenderer.promos[1]));
	}
}
