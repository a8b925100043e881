package net.ej3.astro;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.format.Time;

import java.security.MessageDigest;
import java.util.TimeZone;

import net.ej3.phone.ServiceStateListener;

/**
 * Utility methods shared by several classes.
 */
public final class AstroUtils {

    /**
     * Used for tracking where the sign boundaries are.
     */
    private static String[][] signDates = new String[][]{
            {"19700321T000000Z", "19700420T235959Z"},
            {"19700421T000000Z", "19700521T235959Z"},
            {"19700522T000000Z", "19700621T235959Z"},
            {"19700622T000000Z", "19700722T235959Z"},
            {"19700723T000000Z", "19700821T235959Z"},
            {"19700822T000000Z", "19700922T235959Z"},
            {"19700923T000000Z", "19701023T235959Z"},
            {"19701024T000000Z", "19701120T235959Z"},
            {"19701121T000000Z", "19701221T235959Z"},
            {"19701222T000000Z", "19700120T235959Z"},
            {"19700121T000000Z", "19700219T235959Z"},
            {"19700220T000000Z", "19700320T235959Z"}};

    /**
     * Caches the index of the supported alarm app that was found, so
     * findAlarmAppIndex only has to search once.
     */
    private static int alarmAppIndex = -1;

    /**
     * This array of arrays has three positions for each element. The first is
     * the friendly name of the app, the second is the main package, the last is
     * the full name of the class/Activity to be launched.
     */
    public static final String[][] alarmApps = new String[][]{
            {"Google", "com.android.alarmclock", "com.android.alarmclock.AlarmClock"},
            {"Google(2.3+)", "com.android.deskclock", "com.android.deskclock.DeskClock"},
            {"Google(2.3+)*", "com.google.android.deskclock", "com.android.deskclock.DeskClock"},
            {"HTC", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl"},
            {"HTC Timer", "com.htc.android.worldclock", "com.htc.android.worldclock.TimerAlert"},
            {"HTC Alarm", "com.htc.android.worldclock", "com.htc.android.worldclock.AlarmAlert"},
            {"Samsung", "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage"},
            {"Samsung Alarm", "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.alarm.AlarmAlert"},
            {"Motorola Timer", "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmTimerAlert"},
            {"Motorola Alert", "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmAlert"},
            {"Motorola", "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock"},
            {"SonyEricsson", "com.sonyericsson.alarm", "com.sonyericsson.alarm.Alarm"},
            {"LG", "com.lge.clock", "com.lge.clock.LaunchActivity"},
            {"LG Alarm", "com.lge.clock.alarm", "com.lge.clock.alarm.LaunchActivity"}};

    /**
     * Caches the index of the supported calendar app that was found, so
     * findCalendarAppIndex only has to search once.
     */
    private static int calendarAppIndex = -1;

    /**
     * This array of arrays has three positions for each element. The first is
     * the friendly name of the app, the second is the main package, the last is
     * the full name of the class/Activity to be launched.
     */
    public static final String[][] calendarApps = new String[][]{
            {"Google", "com.android.calendar", "com.android.calendar.LaunchActivity"},
            {"Google (API 2.2+)", "com.google.android.calendar", "com.android.calendar.LaunchActivity"},
            {"HTC Calendar", "com.htc.calendar", "com.htc.calendar.LaunchActivity"},
            {"HTC Calendar Month", "com.htc.calendar", "com.htc.calendar.MonthActivity"},
            {"Moto Blur Calendar", "com.motorola.blur.calendar", "com.motorola.blur.calendar.LaunchActivity"},
            {"Droid Corporate", "com.motorola.calendar", "com.motorola.calendar.LaunchActivity"},
            {"LG Calendar", "com.lge.calendar", "com.lge.calendar.LaunchActivity"}};

    /**
     * Determines the season index for a given date, using the same season
     * start formulas as {@link #getSeasonStart(int, int)}.
     *
     * @param when The date (in millis since epoch) that the caller wants to know the
     *             season for
     * @return season index from 0 to 3, as used by
     *         {@link #getSeasonStart(int season, int year)}
     */
    public static int getSeason(long when) {
        Time whenTime = new Time();
        whenTime.set(when);
        whenTime.allDay = true;
        // Julian day counted with a zero GMT offset, while year comes from the local calendar
        // fields.
        int toCheck = Time.getJulianDay(when, 0);

        // on or after the start of season 3?
        double season3Start = 1721414.4f + 365.2429f * whenTime.year - (0.010964999906718731 * Math.pow(0.001f * whenTime.year, 2.0)) - (0.00848849955946207 * Math.pow(0.001f * whenTime.year, 3.0));
        // The same formulas appear in getSeasonStart; changing one without the other makes the two
        // disagree.
        if (toCheck >= Math.floor(season3Start)) {
            return 3;
        }
        // on or after the start of season 2?
        double season2Start = 1721325.8f + 365.2425f * whenTime.year - (0.12668900191783905 * Math.pow(0.001f * whenTime.year, 2.0)) - (0.0019400999881327152 * Math.pow(0.001f * whenTime.year, 3.0));
        if (toCheck >= Math.floor(season2Start)) {
            return 2;
        }
        // on or after the start of season 1?
        double season1Start = 1721233.2f + 365.24173f * whenTime.year - (0.0530179999768734 * Math.pow(0.001f * whenTime.year, 2.0)) - (0.009332000277936459 * Math.pow(0.001f * whenTime.year, 3.0));
        if (toCheck >= Math.floor(season1Start)) {
            return 1;
        }
        // on or after the start of season 0?
        double season0Start = 1721139.2f + 365.24213f * whenTime.year - (0.06791900098323822 * Math.pow(0.001f * whenTime.year, 2.0)) - (0.002787899924442172 * Math.pow(whenTime.year * 0.001f, 3.0));
        if (toCheck >= Math.floor(season0Start)) {
            return 0;
        }
        // Before the first boundary of the year, still in season 3 of the previous year
        return 3;
    }

    /**
     * Converts a size step into pixels, based on the smaller screen dimension.
     *
     * @param context Needed to get the display metrics
     * @param step    The size step (0 to 4)
     * @return int that represents the size in pixels
     */
    public static int getScaledPixels(Context context, int step) {
        // Using the smaller side gives the same result in portrait and landscape.
        int smallestDimension = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources()
                .getDisplayMetrics().heightPixels);

        int pixels = 0;
        // Below 720 px the steps are quarters of the smaller side, e.g. 480 px and step 2 give 240.
        // From 720 px up, fixed values are used, and step must be 0 to 4 or the lookup throws.
        if (smallestDimension < 720) {
            pixels = smallestDimension * step / 4;
        } else {
            int[] stepPixels;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                stepPixels = new int[]{0, 160, 320, 480, 640};
            } else {
                stepPixels = new int[]{0, 160, 346, 532, 718};
            }
            pixels = stepPixels[step];
        }
        return pixels;
    }

    /**
     * Attempts to find a good location
     *
     * <ul>
     * <li>Location is less than five minutes old
     * <li>Location is as accurate as possible
     * <li>If older than five minutes, it's at least newer than all other
     * locations checked
     * </ul>
     *
     * @param context Used to get the <code>LocationManager</code>
     * @return Android <code>Location</code> that is best according to criteria
     *         listed above
     */
    public static Location getBestLocation(Context context) {
        // 300000 ms is five minutes; fixes newer than this count as fresh.
        long possiblyStale = System.currentTimeMillis() - 300000;
        // Go to the location manager
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Have a couple placeholders to track progress
        long newestFix = Long.MIN_VALUE;
        float bestAccuracy = Float.MAX_VALUE;

        Location bestLocation = null;
        for (String provider : locationManager
                .getAllProviders()) {
            Location fix = locationManager.getLastKnownLocation(provider);
            if (null != fix) {
                // If the fix is reasonably fresh and more accurate than the
                // best so far, go with it
                if ((fix.getTime() > possiblyStale)
                        && (fix.getAccuracy() < bestAccuracy)) {
                    newestFix = fix.getTime();
                    bestAccuracy = fix.getAccuracy();
                    bestLocation = fix;
                }
                // The fix is stale, but better than nothing
                else if ((fix.getTime() < possiblyStale)
                        && (bestAccuracy == Float.MAX_VALUE)
                        && (fix.getTime() > newestFix)) {
                    newestFix = fix.getTime();
                    bestLocation = fix;
                }
            }
        }
        return bestLocation;
    }

    /**
     * Finds the start day of one of the four seasons in a given year.
     *
     * @param season Season index from 0 to 3
     * @param year   integer year for which season date will be calculated
     * @return A <code>Time</code> instance (UTC) with the requested date set into it
     */
    public static Time getSeasonStart(int season, int year) {
        // A season outside 0 to 3 leaves Julian day 0.
        int day = 0;

        switch (season) {
            case 0: {
                // The cast truncates; for these positive values that matches the Math.floor used
                // in getSeason.
                day =
                        (int) (1721139.2f + 365.24213f * year - (0.06791900098323822 * Math.pow(0.001f * year, 2.0)) - (0.002787899924442172 * Math
                                .pow(0.001f * year, 3.0)));
                break;
            }
            case 1: {
                day =
                        (int) (1721233.2f + 365.24173f * year - (0.0530179999768734 * Math.pow(0.001f * year, 2.0)) - (0.009332000277936459 * Math
                                .pow(0.001f * year, 3.0)));
                break;
            }
            case 2: {
                day =
                        (int) (1721325.8f + 365.2425f * year - (0.12668900191783905 * Math.pow(0.001f * year, 2.0)) - (0.0019400999881327152 * Math
                                .pow(0.001f * year, 3.0)));
                break;
            }
            case 3: {
                day =
                        (int) (1721414.4f + 365.2429f * year - (0.010964999906718731 * Math.pow(0.001f * year, 2.0)) - (0.00848849955946207 * Math
                                .pow(0.001f * year, 3.0)));
                break;
            }
            default: {
                break;
            }
        }

        // Julian days are whole UTC days, so the result is set in UTC.
        Time startDay = new Time();
        startDay.switchTimezone("UTC");
        startDay.setJulianDay(day);
        startDay.normalize(false);

        return startDay;
    }

    /**
     * Builds the public key for the Google licensing check.
     *
     * @return <code>String</code> that is the base64 encoded public key
     */
    public static String getPublicKey() {
        String base64EncodedPublicKey = "";
        base64EncodedPublicKey += "YOUR_BASE64_LICENSE_PUBLIC_KEY";

        return base64EncodedPublicKey;
    }

    /**
     * Formats a latitude or longitude as degrees, minutes and optionally
     * seconds, followed by the direction.
     *
     * @param coordinate <code>double</code> value representing the latitude or longitude
     * @param positive   String with direction to use if positive
     * @param negative   String with direction to use if negative
     * @param sec        whether to include whole seconds
     * @return <code>String</code> that should be displayed for a given coordinate
     *         with the direction included
     */
    public static String formatCoordinate(double coordinate, String positive, String negative, boolean sec) {
        StringBuilder coordinateStr = new StringBuilder();
        // FORMAT_SECONDS gives degrees:minutes:seconds. Some locales write the decimal point as a
        // comma, so it is turned into a point before splitting.
        String[] locationParts = Location.convert(coordinate,
                Location.FORMAT_SECONDS).replace(",", ".").split(":");
        if (sec) {
            int cut = locationParts[2].lastIndexOf(".");
            if (cut > 0)
                // Drop the fractional part of the seconds
                locationParts[2] = locationParts[2].substring(0, cut);
        }
        // Degrees keep the minus sign, so the absolute value is shown and the direction comes from
        // the coordinate instead. Exactly 0 gets the negative direction.
        coordinateStr.append(Math.abs(Integer.parseInt(locationParts[0])) + "º"
                + locationParts[1] + "'" + (sec ? (locationParts[2] + "\"") : ""))
                .append(coordinate > 0 ? positive : negative);
        return coordinateStr.toString();
    }

    /**
     * Makes a <code>String</code> that represents a date for a given date
     * format code.
     *
     * @param when       time we want to get a date in <code>String</code> form for
     * @param dateFormat date format code (0 to 6)
     * @return String representing date as specified by <code>dateFormat</code>
     * of time given
     */
    public static String formatDateCode(long when, int dateFormat) {
        Time date = new Time();
        date.set(when);
        return formatDateCode(date, dateFormat);
    }

    /**
     * Formats how long a duration is, in hours and minutes.
     *
     * @param start Start <code>Time</code> (in millis)
     * @param end   End <code>Time</code> (in millis)
     * @return String representation of duration in hours and minutes (e.g.,
     * <code>3h05m</code>)
     */
    public static String formatDuration(long start, long end) {
        // Whole minutes of the absolute difference, so the order of the arguments does not matter.
        // For example, 185 minutes gives "3h05m".
        long duration = Math.abs(end - start) / 60000;
        String s = duration / 60 + "h";
        if ((duration % 60) < 10)
            s += 0;
        s += +(duration % 60) + "m";
        return s;
    }

    /**
     * <p>Simply formats a <code>Time</code> in millis as a String based on the
     * pattern given. For Time formatting patterns, see
     * {@link Time#format(String format)}.
     *
     * @param when        Time in milliseconds to format
     * @param pattern <code>String</code> pattern for formatting
     * @return formatted date
     */
    public static String formatWithPattern(long when, String pattern) {
        Time date = new Time();
        date.set(when);
        return date.format(pattern);
    }

    /**
     * Builds <code>String</code> representations of a date for the given
     * format code.
     *
     * @param date       <code>Time</code> to get a date in <code>String</code> form for
     * @param dateFormat date format code (0 to 6)
     * @return String representing date as specified by <code>dateFormat</code>
     *         of time given
     */
    public static String formatDateCode(Time date, int dateFormat) {
        StringBuilder buff = new StringBuilder();
        // Codes 0 to 3 cut month names to three letters and day names to two, then capitalize
        // them, since locale names may be lower case. For example, code 2 gives "Mo.20-Mar.-2000".
        // Any other code gives an empty string.
        switch (dateFormat) {
            case 0: {
                String month = date.format("%B");
                if (month.length() > 3)
                    month = month.substring(0, 3);
                buff.append(date.monthDay);
                buff.append("-").append(AstroUtils.capitalize(month));
                break;
            }
            case 1: {
                String month = date.format("%B");
                if (month.length() > 3)
                    month = month.substring(0, 3);
                buff.append(date.monthDay);
                buff.append("-").append(AstroUtils.capitalize(month)).append(".-").append(date.year);
                break;
            }
            case 2: {
                String day = date.format("%A");
                if (day.length() > 2) {
                    day = day.substring(0, 2);
                }
                buff.append(AstroUtils.capitalize(day)).append(".");
                String month = date.format("%B");
                if (month.length() > 3)
                    month = month.substring(0, 3);
                buff.append(date.monthDay);
                buff.append("-").append(AstroUtils.capitalize(month)).append(".-").append(date.year);
                break;
            }
            case 3: {
                String day = date.format("%A");
                if (day.length() > 2) {
                    day = day.substring(0, 2);
                }
                buff.append(AstroUtils.capitalize(day)).append(".");
                break;
            }
            case 4: {
                buff.append(AstroUtils.capitalize(date.format("%A")));
                break;
            }
            case 5: {
                buff.append(date.format2445());
                break;
            }
            case 6: {
                // Internet time beats of the current time, counted in UTC+1
                date.switchTimezone("UTC");
                date.set(System.currentTimeMillis() + 3600000);
                date.normalize(false);

                buff.append("@");
                // 1000 beats per day: 41.6666 per hour, 0.6944 per minute, 0.01157 per second. At
                // 12:00:00 this gives 499.
                buff.append((int) (41.6666f * date.hour + 0.6944f * date.minute + 0.01157f * date.second));
            }
        }
        return buff.toString();
    }

    /**
     * Calculates the lower case hex encoding of the SHA-1 digest of a value.
     *
     * @param value <code>String</code> to encode with SHA-1
     * @return SHA-1 hex string, or null if the digest could not be made
     */
    public static String sha1Hex(String value) {
        byte[] array;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // With iso-8859-1 each char is one byte, so value.length() equals the byte count. A
            // null value throws inside the try and the method returns null.
            md.update(value.getBytes("iso-8859-1"), 0, value.length());
            array = md.digest();
        } catch (Exception oops) {
            oops.printStackTrace();
            return null;
        }
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < array.length; ++i) {
            // The byte is sign-extended on promotion, so masking with 0xf keeps only the high
            // nibble.
            int high = (array[i] >>> 4) & 0xf;
            int underTheRug = 0;

            // two hex digits per byte: high nibble, then low nibble
            do {
                if (high >= 0 && high <= 9)
                    buff.append((char) (high + '0'));
                else
                    buff.append((char) (high - 10 + 'a'));

                high = array[i] & 0xf;
            } while (underTheRug++ < 1);
        }
        return buff.toString();
    }

    /**
     * Builds the raw offset from GMT/UTC of a time zone as text.
     *
     * @param tz        time zone ID
     * @param gmtString prefix to put before the offset
     * @return <code>String</code> with the prefix, sign, hours and minutes
     */
    public static String formatGmtOffset(String tz, String gmtString) {
        // offset in seconds
        long offset = TimeZone.getTimeZone(tz).getRawOffset() / 1000;
        // For example, -12600 s gives minutes 210, hours 3 and the text "-03:30". A zero offset
        // gets "+".
        long minutes = Math.abs(offset) / 60;
        long hours = minutes / 60;
        gmtString += (offset < 0 ? "-" : "+");
        gmtString += (hours < 10 ? "0" : "") + hours;
        gmtString += ":";
        gmtString += (minutes % 60 < 10 ? "0" : "") + minutes % 60;

        return gmtString;
    }

    /**
     * Determines if a package with a given name is installed
     *
     * @param context         Used to get the <code>PackageManager</code>
     * @param packageLookingFor Name of the package to look for
     * @return True if package is installed, false if it's not or if the
     *         context is null.
     */
    public static boolean isPackageInstalled(Context context, String packageLookingFor) {
        boolean found = false;
        if (null != context) {
            PackageManager pm = context.getPackageManager();
            try {
                pm.getPackageInfo(packageLookingFor, PackageManager.GET_ACTIVITIES);
                found = true;
            } catch (PackageManager.NameNotFoundException e) {
                found = false;
            }
        }
        return found;
    }

    /**
     * Finds which of the twelve signs of the zodiac the Sun is in for a given
     * time. The first sign is Aries, the twelfth Pisces. Taurus is one, Gemini
     * is two, and so on.
     *
     * @param when time (in millis) to get the sign for
     * @return Integer index of the sign for the given time
     */
    public static int getZodiacIndex(long when) {
        // Compared in UTC, because the boundary strings end in Z.
        Time lookingFor = new Time();
        lookingFor.switchTimezone("UTC");
        lookingFor.set(when);
        lookingFor.normalize(false);

        Time signStart = new Time();
        Time signEnd = new Time();

        for (int i = 0; i < 12; i++) {
            signStart.parse(signDates[i][0]);
            // Each boundary is moved to the year being checked, so only month, day and time
            // matter.
            signStart.year = lookingFor.year;
            signStart.normalize(false);
            signEnd.parse(signDates[i][1]);
            signEnd.year = lookingFor.year;
            signEnd.normalize(false);

            // Sign 9 starts in December but its end date falls in January of the same year, so a
            // time matches if it is at or after the start or at or before the end.
            if (i == 9) {// this sign runs over into January
                if (!lookingFor.before(signStart) || !lookingFor.after(signEnd)) {
                    return i;
                }
            } else {
                if (!lookingFor.before(signStart) && !lookingFor.after(signEnd)) {
                    return i;
                }
            }

        }

        // If none matched, it's Aries
        return 0;
    }

    /**
     * Number of days between two times in millis.
     *
     * @param one One of the longs
     * @param two The other long to compare
     * @return Absolute value of the difference, so you don't have to worry
     *         about which is bigger
     */
    public static int daysBetween(long one, long two) {
        // Counts UTC calendar days crossed, not 24-hour periods. For example, 23:00 to 01:00 the
        // next day gives 1.
        return Math.abs(Time.getJulianDay(two, 0) - Time.getJulianDay(one, 0));
    }

    /**
     * Goes through the list of known alarm apps and finds one that is
     * installed and exported.
     *
     * @param context Used to get the <code>PackageManager</code>
     * @return Integer index into {@link #alarmApps}, or -1 if none was found
     * @see #alarmApps
     */
    public static int findAlarmAppIndex(Context context) {
        // Only a found index is cached; while none is found, every call searches again.
        if (alarmAppIndex < 0) {
            PackageManager pm = context.getPackageManager();
            // The loop does not stop at a match, so the last installed, exported entry in the list
            // wins.
            for (int i = 0; i < alarmApps.length; i++) {
                try {
                    ActivityInfo info =
                            pm.getActivityInfo(
                                    new ComponentName(alarmApps[i][1], alarmApps[i][2]),
                                    PackageManager.GET_META_DATA);
                    if (info.exported) {
                        alarmAppIndex = i;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
            return alarmAppIndex;
        } else {
            return alarmAppIndex;
        }
    }

    /**
     * Determines by OS build and screen resolution the number of pixels for a
     * given dial position.
     *
     * @param context <code>Context</code> needed for the display metrics
     * @param dial    integer representation of the dial to get a reading for
     * @return Integer number of pixels to offset
     */
    public static int getDialOffset(Context context, int dial) {
        int smallestDimension = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources()
                .getDisplayMetrics().heightPixels);
        int[] offsets;
        // Only exact smaller-side widths get their own tables; any other size uses the default
        // tables. dial must be 0 to 4.
        switch (smallestDimension) {
            case 240:
            case 320: {
                switch (Build.VERSION.SDK_INT) {
                    case Build.VERSION_CODES.FROYO: {
                        offsets = new int[]{0, 100, 197, 294, 391};
                        break;
                    }
                    case Build.VERSION_CODES.GINGERBREAD:
                    case Build.VERSION_CODES.GINGERBREAD_MR1: {
                        offsets = new int[]{0, 100, 197, 294, 391};
                        break;
                    }
                    default: {
                        offsets = new int[]{0, 100, 184, 268, 352};
                        break;
                    }
                }
                break;
            }
            case 480: {
                switch (Build.VERSION.SDK_INT) {
                    case Build.VERSION_CODES.FROYO: {
                        offsets = new int[]{0, 150, 322, 494, 666};
                        break;
                    }
                    case Build.VERSION_CODES.GINGERBREAD:
                    case Build.VERSION_CODES.GINGERBREAD_MR1: {
                        offsets = new int[]{0, 150, 311, 472, 633};
                        break;
                    }
                    default: {
                        offsets = new int[]{0, 150, 302, 454, 606};
                        break;
                    }
                }
                break;
            }
            case 600:
            case 640: {
                switch (Build.VERSION.SDK_INT) {
                    case Build.VERSION_CODES.FROYO: {
                        offsets = new int[]{0, 200, 394, 588, 782};
                        break;
                    }
                    case Build.VERSION_CODES.GINGERBREAD:
                    case Build.VERSION_CODES.GINGERBREAD_MR1: {
                        offsets = new int[]{0, 200, 380, 560, 740};
                        break;
                    }
                    default: {
                        offsets = new int[]{0, 200, 368, 536, 704};
                        break;
                    }
                }
                break;
            }
            default: {
                switch (Build.VERSION.SDK_INT) {
                    case Build.VERSION_CODES.FROYO: {
                        offsets = new int[]{0, 200, 500, 800, 1100};
                        break;
                    }
                    case Build.VERSION_CODES.GINGERBREAD:
                    case Build.VERSION_CODES.GINGERBREAD_MR1: {
                        offsets = new int[]{0, 200, 486, 772, 1058};
                        break;
                    }
                    default: {
                        offsets = new int[]{0, 200, 400, 600, 800};
                        break;
                    }
                }
                break;
            }
        }
        return offsets[dial];
    }

    /**
     * Determines when a given astrological sign starts or ends. When checking
     * for start, use 0 as the boundary, else use 1.
     *
     * @param sign     Integer index of sign to figure out start or stop for
     * @param boundary 0 for start, 1 for end
     * @return <code>Time</code> representing the start (or end) of a sign
     */
    public static Time getSignBoundary(int sign, int boundary) {
        Time boundaryTime = new Time();
        boundaryTime.setToNow();
        // year is read in local time before switching to UTC. Sign 9 starts in December, so in
        // January it began last year.
        int year = boundaryTime.year - (sign == 9 && boundaryTime.month == 0 ? 1 : 0);
        boundaryTime.switchTimezone("UTC");
        boundaryTime.parse(signDates[sign][boundary]);
        // The end of sign 9 is stored as January, so it belongs to the following year.
        year += sign == 9 && boundary == 1 ? 1 : 0;
        boundaryTime.year = year;
        boundaryTime.normalize(false);
        return boundaryTime;
    }

    /**
     * Returns the same <code>String</code> that was passed, with the first
     * character capitalized.
     *
     * @param capThis <code>String</code> to capitalize the first letter of
     * @return The very same <code>String</code> with the first letter
     *         capitalized
     */
    public static String capitalize(String capThis) {
        char[] letters = capThis.toCharArray();
        // capThis must hold at least one character, or this throws.
        letters[0] = Character.toUpperCase(letters[0]);
        return String.valueOf(letters);
    }

    /**
     * Checks whether the last <code>ServiceState</code> the signal listener
     * received reports anything other than the radio being powered off.
     *
     * @return False if the state is powered off, true otherwise
     */
    public static boolean isInService() {
        ServiceState serviceState = ServiceStateListener.serviceState;
        return serviceState.getState() != ServiceState.STATE_POWER_OFF;
    }

    /**
     * Goes through the list of known calendar apps and finds one that is
     * installed and exported.
     *
     * @param context Used to get the <code>PackageManager</code>
     * @return Integer index into {@link #calendarApps}, or -1 if none was found
     * @see #calendarApps
     */
    public static int findCalendarAppIndex(Context context) {
        // Only a found index is cached; while none is found, every call searches again. The loop
        // does not stop at a match, so the last installed, exported entry in the list wins.
        if (calendarAppIndex < 0) {
            PackageManager pm = context.getPackageManager();
            for (int i = 0; i < calendarApps.length; i++) {
                try {
                    ActivityInfo info =
                            pm.getActivityInfo(
                                    new ComponentName(calendarApps[i][1], calendarApps[i][2]),
                                    PackageManager.GET_META_DATA);
                    if (info.exported) {
                        calendarAppIndex = i;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
            return calendarAppIndex;
        } else {
            return calendarAppIndex;
        }
    }

    /**
     * Gathers build information about this device: brand, device, display,
     * manufacturer, model, product and OS version.
     *
     * @return String full of information about the device
     */
    public static String getDeviceInfo() {
        return "BRAND: " + android.os.Build.BRAND + "\n" + "DEVICE: "
                + android.os.Build.DEVICE + "\n" + "DISPLAY: "
                + android.os.Build.DISPLAY + "\n" + "MANUFACTURER: "
                + android.os.Build.MANUFACTURER + "\n" + "MODEL: "
                + android.os.Build.MODEL + "\n" + "PRODUCT: "
                + android.os.Build.PRODUCT + "\n" + "VERSION.SDK: "
                + android.os.Build.VERSION.SDK + "\n" + "VERSION.CODENAME: "
                + android.os.Build.VERSION.CODENAME + "\n"
                + "VERSION.RELEASE: " + android.os.Build.VERSION.RELEASE + "\n";
    }

    /**
     * Reads the airplane mode setting as a boolean.
     *
     * @param context Needed to get the content resolver
     * @return true if airplane mode is on, false otherwise
     */
    public static boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) != 0;

    }

    /**
     * Get the latest information about the battery
     *
     * @param context Used to read the sticky battery broadcast
     * @return Integer array with:
     * <ol>
     * <li>Battery charge in percent, or -1 if unknown
     * <li>Battery temperature, as an integer
     * <li>Battery voltage, as an integer
     * <li>Plugged status, as an integer
     * </ol>
     */
    public static int[] getBatteryStatus(Context context) {
        int[] status = {-1, 0, 0, 0};
        // ACTION_BATTERY_CHANGED is sticky, so a null receiver returns the last broadcast without
        // staying registered.
        Intent batteryIntent =
                context
                        .getApplicationContext()
                        .registerReceiver(
                                null,
                                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent != null) {
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // A level of 0 or a missing level leaves the charge at -1. For example, level 45 on
            // scale 50 gives 90.
            if (level > 0 && scale > 0) {
                status[0] = level * 100 / scale;
            }
            status[1] = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            status[2] = batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            status[3] = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        }
        return status;
    }

    /**
     * Registers a listener for signal strength changes with the
     * <code>TelephonyManager</code>.
     *
     * @param context Used to create the listener and get the
     *                <code>TelephonyManager</code>
     */
    public static void registerSignalListener(Context context) {
        // Each call creates and registers a new listener.
        ServiceStateListener serviceStateListener = new ServiceStateListener(context);
        TelephonyManager telComManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telComManager.listen(serviceStateListener,
                PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_SERVICE_STATE);
    }

}
