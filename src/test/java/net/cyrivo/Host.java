package net.cyrivo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ImageView;
import android.widget.RemoteViews;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;
import standin.AlarmStore;
import standin.CalendarStore;

import java.util.Calendar;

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

	/** The picture the widget shows now. */
	static Bitmap picture(int widgetId) {
		ImageView canvas = (ImageView) widgets().getViewFor(widgetId).findViewById(R.id.canvas);
		return ((BitmapDrawable) canvas.getDrawable()).getBitmap();
	}

	/**
	 * Registers the clock app's and the calendar's stand-ins, with an alarm and an event starting
	 * the given hours from now; the event lasts the given minutes.
	 */
	static void stores(int alarmInHours, int eventMinutes) {
		Robolectric.setupContentProvider(AlarmStore.class, AlarmStore.AUTHORITY);
		Robolectric.setupContentProvider(CalendarStore.class, CalendarStore.AUTHORITY);
		long now = ShadowSystem.currentTimeMillis();
		Calendar ring = Calendar.getInstance();
		ring.setTimeInMillis(now + alarmInHours * 3600000L);
		ContentValues alarm = new ContentValues();
		alarm.put("hour", ring.get(Calendar.HOUR_OF_DAY));
		alarm.put("minutes", ring.get(Calendar.MINUTE));
		alarm.put("daysofweek", 0x1f);
		alarm.put("vibrate", 1);
		alarm.put("message", "Wake up");
		app().getContentResolver().insert(Uri.parse("content://com.android.deskclock/alarm"), alarm);
		ContentValues event = new ContentValues();
		event.put("title", "Team meeting");
		event.put("dtstart", now + 3600000L);
		event.put("dtend", now + 3600000L + eventMinutes * 60000L);
		event.put("hasAlarm", 1);
		event.put("eventLocation", "Room 4");
		app().getContentResolver().insert(Uri.parse("content://com.android.calendar/events"), event);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Static state outlives a test in the same JVM: start each one as a fresh process would. */
	static void reset() {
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
	}
}
