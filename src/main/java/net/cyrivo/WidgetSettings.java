/*
 * Holds one widget's settings and its cached sun and moon values in a preferences file named after
 * the widget id. The constructor reads config and cache only when a saved version exists, then
 * calls recalculate when the cache is over 20 minutes old or was written before version 120.
 * recalculate computes every value through AstroCalc for the date and zone in time and then calls
 * save, which always stamps version 120. AppState must already hold its context, since
 * getAppContext throws otherwise.
 */
package net.cyrivo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;

import net.ej3.astro.AstroCalc;

public final class WidgetSettings
{
	/**
	 * 0 when the widget's file has no entry; config and cache keys are read only when it is above
	 * 0, and any value below 120 forces a recalculate.
	 */
	public int savedVersion = 0;
	
	// common
	public int widgetId = 0;
	public boolean isConfigured = false;
	/**
	 * Set by recalculate; the constructor recalculates when it is more than 20 minutes away from
	 * now.
	 */
	private long lastUpdate = 0;
	// config
	public String place = "Salamanca";
	public double latitude = 40.995124;
	public double longitude = -5.665469;
	/**
	 * Date and zone the cache is computed for; its zone is saved under "timeZone".
	 */
	public Time time = new Time();
	public int timeFormat = 0;
	public boolean infoPlace = false;
	/**
	 * The info and touch values index option arrays in WidgetConfig; the confirm listeners keep
	 * infoTop and infoBottom apart and the four touchCenter slots distinct.
	 */
	public int infoTop = 1;
	public int infoBottom = 0;
	public int touchTop = 4;
	public int touchCenterNE = 2;
	public int touchCenterSE = 1;
	public int touchCenterSW = 0;
	public int touchCenterNW = 3;
	public int touchBottom = 5;
	public boolean touchIcons = true;
	// cache
	public Time[] sunOfficialTimes = new Time[2];
	public Time[] sunCivilTimes = new Time[2];
	public String sunTravel = "";
	public String sunTravelBefore = "";
	public String sunTravelAfter = "";
	private Time[] travelTimes = new Time[2];
	/**
	 * Rise-to-set length in minutes, 0 when either official time is missing; the before and after
	 * deltas are measured from it.
	 */
	private long sunDurationMinutes = 0;
	private long sunTravelBeforeMinutes = 0;
	private long sunTravelAfterMinutes = 0;
	public Time[] moonTimes = new Time[2];
	public double moonAge = 0;
	public int moonPhase = 0; // day within the lunar cycle
	public double moonIllumination = 0;
	public long moonNew = 0;
	public long moonFull = 0;
	
	
	public WidgetSettings(int appWidgetId)
	{
		widgetId = appWidgetId;
		// A new Time holds 1 January 1970; an unsaved widget works on today in the device zone.
		time.setToNow();
		final SharedPreferences prefs = AppState.getAppContext().getSharedPreferences(
				"net.ej3.cyrivo.SharedPreferences." + widgetId,
				Context.MODE_PRIVATE);
		// A read that throws ends loading there; earlier fields keep their stored values, and the
		// recalculate check below still runs.
		try {
			// common
			savedVersion = prefs.getInt("forVersionCode", savedVersion);
			isConfigured = prefs.getBoolean("isConfigured", isConfigured);
			lastUpdate = prefs.getLong("lastUpdate", lastUpdate);
			// config
			if(savedVersion > 0) {
				place = prefs.getString("place", place);
				latitude = prefs.getFloat("latitude", (float)latitude);
				longitude = prefs.getFloat("longitude", (float)longitude);
				// Rebuilt in the stored zone, or in the device zone if none is stored, and set to
				// now so the cache is for today there.
				time = new Time(prefs.getString("timeZone", Time.getCurrentTimezone()));
				time.setToNow();
				timeFormat = prefs.getInt("timeFormat", timeFormat);
				infoPlace = prefs.getBoolean("infoPlace", infoPlace);
				infoTop = prefs.getInt("infoTop", infoTop);
				infoBottom = prefs.getInt("infoBottom", infoBottom);
				touchTop = prefs.getInt("touchTop", touchTop);
				touchCenterNE = prefs.getInt("touchCenterNE", touchCenterNE);
				touchCenterSE = prefs.getInt("touchCenterSE", touchCenterSE);
				touchCenterSW = prefs.getInt("touchCenterSW", touchCenterSW);
				touchCenterNW = prefs.getInt("touchCenterNW", touchCenterNW);
				touchBottom = prefs.getInt("touchBottom", touchBottom);
				touchIcons = prefs.getBoolean("touchIcons", touchIcons);
				// cache
				sunOfficialTimes[0] = new Time();
				sunOfficialTimes[0].parse(prefs.getString("sunOfficial_rise", sunOfficialTimes[0].format2445()));
				sunOfficialTimes[1] = new Time();
				sunOfficialTimes[1].parse(prefs.getString("sunOfficial_set", sunOfficialTimes[1].format2445()));
				sunCivilTimes[0] = new Time();
				sunCivilTimes[0].parse(prefs.getString("sunCivil_rise", sunCivilTimes[0].format2445()));
				sunCivilTimes[1] = new Time();
				sunCivilTimes[1].parse(prefs.getString("sunCivil_set", sunCivilTimes[1].format2445()));
				sunTravel = prefs.getString("sunTravel", sunTravel);
				sunTravelBefore = prefs.getString("sunTravelBefore", sunTravelBefore);
				sunTravelAfter = prefs.getString("sunTravelAfter", sunTravelAfter);
				moonTimes[0] = new Time();
				moonTimes[0].parse(prefs.getString("moon_rise", moonTimes[0].format2445()));
				moonTimes[1] = new Time();
				moonTimes[1].parse(prefs.getString("moon_set", moonTimes[1].format2445()));
				moonAge = prefs.getFloat("moonAge", (float)moonAge);
				moonPhase = prefs.getInt("moonPhase", moonPhase);
				moonIllumination = prefs.getFloat("moonIllumination", (float)moonIllumination);
				moonNew = prefs.getLong("moonNew", moonNew);
				moonFull = prefs.getLong("moonFull", moonFull);
			}
		} catch(Exception e) {
		}
		// cache expired or saved by an older version
		if(	Math.abs(System.currentTimeMillis() - lastUpdate) > 20 * 60 * 1000 ||
			savedVersion < 120) {
			// Math.abs also treats a clock moved back more than 20 minutes as expired.
			recalculate();
		}
	}
	
	
	/**
	 * Recomputes every cached value for the date held in time, then saves. Returns the commit
	 * result.
	 */
	public final boolean recalculate()
	{
		// Time.month is 0-based, hence month + 1 in each AstroCalc call.
		moonTimes = AstroCalc.getMoonRiseSet(time.monthDay, time.month + 1, time.year, latitude, longitude, time.timezone);
		
		moonAge = AstroCalc.getMoonAge(time.hour, time.monthDay, time.month + 1, time.year);
		// Folds whole days of age into 0-29: age 29.7 gives 29, age 30.2 gives 0.
		moonPhase = (int) (Math.floor(moonAge)) % 30;
		moonIllumination = AstroCalc.getMoonIllumination(time.hour);
		
		// The first argument picks which set: 0 fills the official times, 1 the civil ones.
		sunOfficialTimes = AstroCalc.getTwilightTimes(0, time.monthDay, time.month + 1, time.year, latitude, longitude, time.timezone);
		sunCivilTimes = AstroCalc.getTwilightTimes(1, time.monthDay, time.month + 1, time.year, latitude, longitude, time.timezone);
		if(sunOfficialTimes[1] != null && sunOfficialTimes[0] != null) {
			sunDurationMinutes = (sunOfficialTimes[1].toMillis(false) - sunOfficialTimes[0].toMillis(false)) / 60000;
			// Zero-pads the minutes: 745 gives "12h25m", 605 gives "10h05m".
			sunTravel = (sunDurationMinutes / 60) + "h"
					+ ((sunDurationMinutes % 60) < 10 ? "0" : "")
					+ (sunDurationMinutes % 60) + "m";
		} else {
			sunDurationMinutes = 0;
			sunTravel = "--:--";
		}
		// A copy of time stepped back 7 days. normalize rolls over month and year, so 3 March
		// becomes 24 February in a non-leap year.
		Time otherDay = new Time(time);
		otherDay.set(otherDay.monthDay - 7, otherDay.month, otherDay.year);
		otherDay.normalize(false);
		travelTimes = AstroCalc.getTwilightTimes(0, otherDay.monthDay, otherDay.month + 1, otherDay.year, latitude, longitude, time.timezone);
		// Day length 7 days earlier minus today's: 730 then against 745 now gives -15.
		sunTravelBeforeMinutes = (travelTimes[1].toMillis(false) - travelTimes[0].toMillis(false)) / 60000;
		sunTravelBeforeMinutes -= sunDurationMinutes;
		// Only zero and positive values need the added "+"; negatives already carry "-".
		sunTravelBefore = (sunTravelBeforeMinutes >= 0 ? "+" : "") + sunTravelBeforeMinutes;
		// 14 days on from the day 7 back lands 7 days after time's date.
		otherDay.set(otherDay.monthDay + 14, otherDay.month, otherDay.year);
		otherDay.normalize(false);
		travelTimes = AstroCalc.getTwilightTimes(0, otherDay.monthDay, otherDay.month + 1, otherDay.year, latitude, longitude, time.timezone);
		sunTravelAfterMinutes = (travelTimes[1].toMillis(false) - travelTimes[0].toMillis(false)) / 60000;
		sunTravelAfterMinutes -= sunDurationMinutes;
		sunTravelAfter = (sunTravelAfterMinutes >= 0 ? "+" : "") + sunTravelAfterMinutes;
		
		// Reset to the current moment, so the next new and full moon are sought from now rather
		// than from time's date.
		otherDay.setToNow();
		moonNew = AstroCalc.getMoonPhaseTime("new", otherDay.toMillis(false));
		moonFull = AstroCalc.getMoonPhaseTime("full", otherDay.toMillis(false));
		
		// Stamped before save so the 20-minute expiry counts from this run.
		lastUpdate = System.currentTimeMillis();
		return save();
	}
	
	
	/**
	 * Writes every field to the widget's file and commits synchronously, returning whether it
	 * succeeded.
	 */
	public final boolean save() {
		final SharedPreferences prefs = AppState.getAppContext().getSharedPreferences(
				"net.ej3.cyrivo.SharedPreferences." + widgetId,
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor e = prefs.edit();
		// common
		e.putInt("forVersionCode", 120);
		e.putBoolean("isConfigured", isConfigured);
		e.putLong("lastUpdate", lastUpdate);
		//config
		e.putString("place", place);
		e.putFloat("latitude", (float)latitude);
		e.putFloat("longitude", (float)longitude);
		e.putString("timeZone", time.timezone);
		e.putInt("timeFormat", timeFormat);
		e.putBoolean("infoPlace", infoPlace);
		e.putInt("infoTop", infoTop);
		e.putInt("infoBottom", infoBottom);
		e.putInt("touchTop", touchTop);
		e.putInt("touchCenterNE", touchCenterNE);
		e.putInt("touchCenterSE", touchCenterSE);
		e.putInt("touchCenterSW", touchCenterSW);
		e.putInt("touchCenterNW", touchCenterNW);
		e.putInt("touchBottom", touchBottom);
		e.putBoolean("touchIcons", touchIcons);
		// cache
		e.putString("sunOfficial_rise", sunOfficialTimes[0].format2445());
		e.putString("sunOfficial_set", sunOfficialTimes[1].format2445());
		e.putString("sunCivil_rise", sunCivilTimes[0].format2445());
		e.putString("sunCivil_set", sunCivilTimes[1].format2445());
		e.putString("sunTravel", sunTravel);
		e.putString("sunTravelBefore", sunTravelBefore);
		e.putString("sunTravelAfter", sunTravelAfter);
		e.putString("moon_rise", moonTimes[0].format2445());
		e.putString("moon_set", moonTimes[1].format2445());
		e.putFloat("moonAge", (float)moonAge);
		e.putInt("moonPhase", moonPhase);
		e.putFloat("moonIllumination", (float)moonIllumination);
		e.putLong("moonNew", moonNew);
		e.putLong("moonFull", moonFull);
		return e.commit();
	}
	
}
