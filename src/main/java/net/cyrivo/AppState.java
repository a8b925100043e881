/*
 * Keeps app-wide state in static fields: the constructor, run once through getInstance, loads them
 * from the shared "common" preferences file, and save writes them back, so setter changes stay in
 * memory until save is called. refresh derives isFull by hashing the stored purchase fields with
 * AstroUtils' public key and matching the seal that setFullPurchase wrote, and it reloads the next
 * alarm and calendar event. save, refresh and getAppContext throw until the constructor has stored
 * the application context. The lock checks combine isFull, the install time and the current
 * minute.
 */
package net.cyrivo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.Time;

import net.ej3.alarm.AppFlags;
import net.ej3.agenda.CalendarEvent;
import net.ej3.astro.AstroUtils;
import net.ej3.billing.PurchaseState;

public final class AppState {
	
	private static AppState instance = null;
	private static Context appContext = null;
	
	// state
	public static int versionCode = 0;
	/**
	 * Install time in epoch ms; refresh caps it at the current time, so a stored value in the
	 * future is pulled back to now.
	 */
	private static long install = 0;
	/**
	 * Not persisted: refresh recomputes it from the seal, and setFullPurchase sets it directly.
	 */
	private static boolean isFull = false;
	private static long fullLastCheck = 0;
	private static String fullProductId = "";
	private static String fullOrderId = "";
	private static long fullPurchaseTime = 0;
	private static String fullSecuritySeal = "";
	public static long batteryLastPlug = 0;
	public static boolean batteryIsPlugged = false;
	public static int signalAsu = -1;
	public static int signalDbm = 0;
	public static long signalLastUpdate = 0;
	
	// transient
	public static AppFlags alarm = null;
	/**
	 * Not saved; refresh reloads this and alarm above, and describe prints a fixed message when
	 * either is null.
	 */
	public static CalendarEvent event = null;
	
	
	// constructor
	private AppState(Context context)
	{
		AppState.appContext = context.getApplicationContext();
		final SharedPreferences prefs = appContext.getSharedPreferences(
				"net.ej3.cyrivo.SharedPreferences.common",
				Context.MODE_PRIVATE);
		// A read that throws, such as a key stored with another type, ends loading there: fields
		// read before it keep the stored values, the rest keep their defaults.
		try {
		versionCode = prefs.getInt("versionCode", versionCode);
		install = prefs.getLong("install", install);
		fullLastCheck = prefs.getLong("fullLastCheck", fullLastCheck);
		fullProductId = prefs.getString("fullProductId", fullProductId);
		fullOrderId = prefs.getString("fullOrderId", fullOrderId);
		fullPurchaseTime = prefs.getLong("fullPurchaseTime", fullPurchaseTime);
		fullSecuritySeal = prefs.getString("fullSecuritySeal", fullSecuritySeal);
		batteryLastPlug = prefs.getLong("batteryLastPlug", batteryLastPlug);
		batteryIsPlugged = prefs.getBoolean("batteryIsPlugged", batteryIsPlugged);
		signalAsu = prefs.getInt("signalAsu", signalAsu);
		signalDbm = prefs.getInt("signaldBm", signalDbm);
		signalLastUpdate = prefs.getLong("signalLastUpdate", signalLastUpdate);
		} catch(Exception e) {
			; // keep defaults
		}
		// Zero means never stored, so on first launch these stamps become now and the 3-hour grace
		// in the lock checks starts here; they persist only after save.
		if(install == 0) {
			install = System.currentTimeMillis();
		}
		if(fullLastCheck == 0) {
			fullLastCheck = System.currentTimeMillis();
		}
		if(batteryLastPlug == 0) {
			batteryLastPlug = System.currentTimeMillis();
		}
		if(signalLastUpdate == 0) {
			signalLastUpdate = System.currentTimeMillis();
		}
		
		// Runs after loading so the seal is checked against the stored purchase fields.
		refresh();
	}
	
	// factory
	public static synchronized AppState getInstance(Context context) {
		// Only the first caller's context is used; synchronized keeps two threads from both
		// constructing.
		if(null == instance) {
			instance = new AppState(context);
		}
		return instance;
	}
	
	
	// setters
	public static void setSignal(int signalAsu, int signalDbm) {
		AppState.signalLastUpdate = System.currentTimeMillis();
		AppState.signalAsu = signalAsu;
		AppState.signalDbm = signalDbm;
	}
	
	public static void setFullLastCheck(long latest) {
		fullLastCheck = latest;
	}
	
	public static void setBatteryPlugged(String action) {
		batteryLastPlug = System.currentTimeMillis();
		// Any other action, null included, records unplugged; calling equals on the constant keeps
		// a null action from throwing.
		batteryIsPlugged = Intent.ACTION_POWER_CONNECTED.equals(action);
	}
	
	public static void setFullPurchase(PurchaseState purchaseState, String productId, String orderId, long purchaseTime) {
		isFull = (purchaseState == PurchaseState.PURCHASED);
		fullProductId = productId;
		fullOrderId = orderId;
		fullPurchaseTime = purchaseTime;
		
		// The seal hashes public key, purchaseState text, product id, order id and purchase time
		// in that order; refresh rebuilds it with PURCHASED, so only a seal written for PURCHASED
		// matches later.
		final String crypto = AstroUtils.getPublicKey();
		fullSecuritySeal = AstroUtils.sha1Hex(
				crypto + purchaseState + fullProductId + fullOrderId + fullPurchaseTime );
	}
	
	
	// persist
	public static boolean save() {
		checkContext();
		final SharedPreferences prefs = appContext.getSharedPreferences(
				"net.ej3.cyrivo.SharedPreferences.common",
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor e = prefs.edit();
		e.putInt("versionCode", versionCode);
		e.putLong("install", install);
		e.putLong("fullLastCheck", fullLastCheck);
		e.putString("fullProductId", fullProductId);
		e.putString("fullOrderId", fullOrderId);
		e.putLong("fullPurchaseTime", fullPurchaseTime);
		e.putString("fullSecuritySeal", fullSecuritySeal);
		e.putLong("batteryLastPlug", batteryLastPlug);
		e.putBoolean("batteryIsPlugged", batteryIsPlugged);
		e.putInt("signalAsu", signalAsu);
		e.putInt("signaldBm", signalDbm);
		e.putLong("signalLastUpdate", signalLastUpdate);
		// commit writes synchronously and returns whether it succeeded; each key matches the one
		// the constructor reads.
		return e.commit();
	}
	
	
	public static void refresh()
	{
		checkContext();
		
		install = Math.min(install, System.currentTimeMillis());
		alarm = AppFlags.getNext(AppState.appContext);
		event = CalendarEvent.getNext(AppState.appContext);
		
		final String crypto = AstroUtils.getPublicKey();
		// Same concatenation order as setFullPurchase; a purchase field changed without a new seal
		// makes this false.
		isFull = AstroUtils.sha1Hex(
				crypto + PurchaseState.PURCHASED + fullProductId + fullOrderId + fullPurchaseTime )
					.equals(fullSecuritySeal);
	}
	
	public static boolean isLockTop() {
		boolean isLock = false;
		if(!isFull) {
			// Locked only past 3 hours (10,800,000 ms) since install and in minutes 55-59, 0-5 or
			// 25-35: with install 4 hours ago, 10:57 gives true and 10:40 gives false.
			if(Math.abs(System.currentTimeMillis() - install) >= 3 * 60 * 60 * 1000L) {
				final Time now = new Time();
				now.setToNow();
				isLock = (54 < now.minute || now.minute < 6)
						|| (24 < now.minute && now.minute < 36);
			}
		}
		return isLock;
	}
	
	public static boolean isLockBottom() {
		boolean isLock = false;
		if(!isFull) {
			// Skipped entirely while the package named here is installed; otherwise minutes 14-16
			// and 44-46 lock after the same 3-hour grace.
			if(!AstroUtils.isPackageInstalled(appContext, "net.ej3.nightalarmclock")) {
				if(Math.abs(System.currentTimeMillis() - install) >= 3 * 60 * 60 * 1000L) {
					final Time now = new Time();
					now.setToNow();
					isLock = (13 < now.minute && now.minute < 17)
							|| (43 < now.minute && now.minute < 47);
				}
			}
		}
		return isLock;
	}
	
	public static boolean isFullCheckDue() {
		// The bound is drawn anew on each call, so checks just past 5 days may disagree: at 5 days
		// 10 hours elapsed it is due only when the draw is below 10/17.
		return Math.abs(System.currentTimeMillis() - fullLastCheck) > (5 * 24 * 60 * 60 * 1000L + 17 * 60 * 60 * 1000L * Math.random());
	} // 5 days plus up to 17 hours
	
	public static boolean isFullUnlocked() {
		return isFull;
	}
	
	public static Context getAppContext() {
		checkContext();
		return appContext;
	}
	
	public static String describe() {
		String desc = "INSTANCE: " + (instance == null ? "null" : "ok") + "; appContext: " + (appContext == null ? "null" : "ok");
		desc += "\nNext Alarm: " + (alarm == null ? "No alarms enable" : AstroUtils.formatDateCode(alarm.time, 5));
		desc += "\nNext Event: " + (event == null ? "No events upcoming" : event.start.format2445());
		desc += "\ninstall: " + AstroUtils.formatDateCode(install, 5);
		desc += "\nisLock (Top|Bottom): " + isLockTop() + "|" + isLockBottom();
		desc += "\nfullLastCheck: " + fullLastCheck + " [" + AstroUtils.formatDateCode(fullLastCheck, 5) + "]";
		desc += "\nisFull: " + isFull;
		desc += "\nProductId: " + fullProductId;
		desc += "\nOrderId: " + fullOrderId;
		desc += "\nPurchaseTime: " + fullPurchaseTime + " [" + AstroUtils.formatDateCode(fullPurchaseTime, 5) + "]";
		desc += "\nSecuritySeal: " + fullSecuritySeal;
		desc += "\nBatteryLastPlug: " + AstroUtils.formatDateCode(batteryLastPlug, 5);
		return desc;
	}
	
	
	private static void checkContext() {
		if(null == appContext) {
			throw new NullPointerException("appContext is null");
		}
	}
	
}
