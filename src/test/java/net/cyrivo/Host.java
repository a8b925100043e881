package net.cyrivo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;
import standin.AlarmStore;
import standin.CalendarStore;

import java.util.TimeZone;

import com.android.vending.billing.MarketBillingService;
import net.ej3.astro.AstroUtils;
import net.ej3.billing.CallbackRegistry;
import net.ej3.phone.ServiceStateListener;

/**
 * The host's part, as a home screen and the system play it: places widgets, opens their
 * configuration, and receives the widget's views the way a real host does, as a parcelled copy.
 */
public final class Host {

	/** Delivers the views as the binder does, so the provider's later cleanup can't reach them. */
	@Implements(AppWidgetManager.class)
	public static class ParcellingWidgetManager extends ShadowAppWidgetManager {
		@Implementation
		@Override
		protected void updateAppWidget(int appWidgetId, RemoteViews views) {
			Parcel parcel = Parcel.obtain();
			views.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			super.updateAppWidget(appWidgetId, RemoteViews.CREATOR.createFromParcel(parcel));
			parcel.recycle();
		}
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static ShadowAppWidgetManager widgets() {
		return shadowOf(AppWidgetManager.getInstance(app()));
	}

	/** Binds a new widget of the provider's size, as the system does when it is dropped. */
	static int place(Class<? extends AWP> provider, int layoutId) {
		return widgets().createWidget(provider, layoutId);
	}

	/** Opens the widget's configuration with the configure intent, as a home screen does. */
	static ActivityController<WidgetConfig> configure(int widgetId) {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		return Robolectric.buildActivity(WidgetConfig.class, intent).setup();
	}

	/** Places a widget and presses OK on its configuration, with the settings it starts with. */
	static int placeConfigured(Class<? extends AWP> provider, int layoutId) {
		int id = place(provider, layoutId);
		configure(id).get().findViewById(R.id.btnOK).performClick();
		return id;
	}

	/** Taps a single-choice row, picks the item and presses the dialog's OK, as a person does. */
	static void pick(WidgetConfig config, int row, int item) {
		config.findViewById(row).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = dialog.getListView();
		list.performItemClick(list.getChildAt(item), item, item);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The radio reports a GSM signal of the given strength, as the system's TelephonyManager does. */
	static void signal(int rssiDbm) {
		TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(),
				new CellSignalStrengthGsm(rssiDbm, 0, 0), new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(),
				new CellSignalStrengthLte(), new CellSignalStrengthNr()));
		idle();
	}

	/** The picture the widget shows now. */
	static Bitmap picture(int widgetId) {
		ImageView canvas = (ImageView) widgets().getViewFor(widgetId).findViewById(R.id.canvas);
		return ((BitmapDrawable) canvas.getDrawable()).getBitmap();
	}

	/** Registers the stand-ins of the clock app's alarm store and of the calendar provider. */
	static void stores() {
		Robolectric.setupContentProvider(AlarmStore.class, AlarmStore.AUTHORITY);
		Robolectric.setupContentProvider(CalendarStore.class, CalendarStore.AUTHORITY);
	}

	/** An alarm in the clock app: days is the repeat mask, Monday bit 0, 0 for once. */
	static void alarm(int hour, int minutes, int days, boolean enabled, String label) {
		ContentValues alarm = new ContentValues();
		alarm.put("hour", hour);
		alarm.put("minutes", minutes);
		alarm.put("daysofweek", days);
		alarm.put("enabled", enabled ? 1 : 0);
		alarm.put("vibrate", 1);
		alarm.put("message", label);
		app().getContentResolver().insert(Uri.parse("content://com.android.deskclock/alarm"), alarm);
	}

	/** An event in the calendar, with a reminder. */
	static void event(String title, long start, long end, boolean allDay, String location) {
		ContentValues event = new ContentValues();
		event.put("title", title);
		event.put("dtstart", start);
		event.put("dtend", end);
		event.put("allDay", allDay ? 1 : 0);
		event.put("hasAlarm", 1);
		event.put("eventLocation", location);
		app().getContentResolver().insert(Uri.parse("content://com.android.calendar/events"), event);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 2026-03-21 12:10:30.5 UTC, a Saturday: the clock every test starts at. */
	static final long NOW = 1774095030500L;

	/**
	 * Static state outlives a test in the same JVM: start each one as a fresh process would, in UTC
	 * at NOW.
	 */
	static void reset() {
		reset(NOW);
	}

	/** A fresh process started at the given time, which must not be before the clock. */
	static void reset(long now) {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		SystemClock.setCurrentTimeMillis(now);
		ReflectionHelpers.setStaticField(AstroUtils.class, "alarmAppIndex", -1);
		ReflectionHelpers.setStaticField(AstroUtils.class, "calendarAppIndex", -1);
		CallbackRegistry.unregister();
		MarketBillingService.setReachable(true);
		Drawn.clear();
		ReflectionHelpers.setStaticField(AppState.class, "instance", null);
		ReflectionHelpers.setStaticField(AppState.class, "appContext", null);
		ReflectionHelpers.setStaticField(AppState.class, "install", 0L);
		ReflectionHelpers.setStaticField(AppState.class, "fullLastCheck", 0L);
		ReflectionHelpers.setStaticField(AppState.class, "fullSecuritySeal", "");
		AppState.versionCode = 0;
		AppState.batteryLastPlug = 0;
		AppState.batteryIsPlugged = false;
		AppState.signalAsu = -1;
		AppState.signalDbm = 0;
		AppState.signalLastUpdate = 0;
		ServiceStateListener.serviceState = new ServiceState();
	}
}
