/*
 * Computes low-precision solar and lunar events from series approximations: the moon's illuminated
 * fraction, age, phase times and phase names, and local moonrise/moonset and sunrise/twilight
 * times. The rise/set and twilight paths convert a local date to a day number with toJulianDay and
 * shift it to the zone's midnight. They then sample the body's altitude sine every hour through
 * computeAltitude, fit a parabola to each three-hour window with solveQuadratic, and turn the
 * crossing hours into Time values through formatHourMinute. The other public methods evaluate
 * their own series independently, and none of them write shared state.
 */
package net.ej3.astro;

import android.text.format.Time;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class AstroCalc {

   /**
    * Zenith angles in degrees that getTwilightTimes selects by its level argument (0 to 3); any
    * other level throws ArrayIndexOutOfBoundsException.
    */
   private static double[] zenithAngles = {
      90.833, // formal sunrise/sunset
      96.0, // civil twilight
      102.0, // nautical twilight
      108.0 // astronomical twilight
   };

   /**
    * Returns a modified Julian day number, not a full Julian date; computeAltitude subtracts
    * 51544.5 from it. Arguments are a 1-based month and a calendar day.
    */
   private static double toJulianDay(double day, double month, double year) {

      // January and February are counted as months 13 and 14 of the previous year, so the leap day
      // falls at the end of the counted year.
      if (month <= 2) {
         month += 12;
         year--;
      }

      double dateValue = (year * 10000) + (month * 100) + day;
      double offset = 0.0;

      // Packed dates up to 1582-10-04 use the Julian-calendar leap rule; later dates use the
      // Gregorian 400/100/4 rule.
      if (dateValue <= 15821004.1d) {
         offset = -2 + Math.floor((year + 4716) / 4) - 1179;
      }
      else {
         offset = Math.floor(year / 400) - Math.floor(year / 100) + Math.floor(year / 4);
      }

      // Example, 2000-01-01: month 13, year 1999, offset 4-19+499=484, so 729635-679004+484+428+1
      // = 51544.
      dateValue = (365 * year) - 679004 + offset + Math.floor(30.6001 * (month + 1))
                  + day;

      return dateValue;
   }

   /**
    * Returns the moon's illuminated fraction, from 0 to 1, for the current time shifted by the
    * given number of hours.
    */
   public static double getMoonIllumination(final int hours) {

      Time now = new Time();
      now.setToNow();

      long millis = now.toMillis(false);
      // getJulianDay yields a whole day number, so the fraction comes only from hours/24.
      double jd = Time.getJulianDay(millis, 0);
      jd = jd + hours / 24.0;

      // Julian centuries since the epoch day 2451545, which the polynomial coefficients below
      // expect.
      double T = (jd - 2451545) / 36525.0;

      double D = normalizeDegrees(297.8502042 + 445267.1115168 * T - 0.0016300 * T * T + T * T * T / 545868.0
                 - T * T * T * T / 113065000.0);
      double M = normalizeDegrees(357.5291092 + 35999.0502909 * T - 0.0001536 * T * T + T * T * T / 24490000.0);
      double Mp = normalizeDegrees(134.9634114 + 477198.8676313 * T + 0.0089970 * T * T + T * T * T / 69699.0
                  - T * T * T * T / 14712000.0);

      // i is the phase angle in degrees: 180 minus the mean elongation D, plus periodic
      // corrections; 0.0174532925 converts degrees to radians and 0.034906585 is twice that.
      double i = 180 - D - 6.289 * Math.sin(0.0174532925 * Mp);
      i +=  2.1 * Math.sin(M * 0.0174532925);
      i -=  1.274 * Math.sin(0.0174532925 * (2 * D - Mp));
      i -=  0.658 * Math.sin(0.034906585 * D);
      i -=  0.214 * Math.sin(0.034906585 * Mp);
      i -=  0.110 * Math.sin(D * 0.0174532925);

      // (1 + cos i) / 2: i = 0 gives 1.0, i = 180 gives 0.0.
      return 0.5 * (1.0 + Math.cos(i * 0.0174532925));
   }

   /**
    * Returns the sine of the altitude of the moon (type 1) or the sun (any other type) at day
    * number jd plus hr hours, for a longitude in degrees (east positive) and a latitude given by
    * its sine and cosine. Callers compare this sine with a threshold sine.
    */
   private static double computeAltitude(final int type, final double jd, final double hr,
      final double longitude, final double cosLatitude, final double sinLatitude) {

      double D = jd + hr / 24 - 51544.5; // floating days since J2000.0
      double T = D / 36525.0;

      // Index 2 receives right ascension in hours and index 1 declination in degrees; index 0 is
      // not used.
      double[] parms = new double[3];

      if (type == 1) { // moon
         double Lm = 0.606433 + 1336.855225 * T;
         Lm = fractionOf(Lm);
         double Mm = 0.374897 + 1325.552410 * T;
         Mm = 6.283185307 * fractionOf(Mm);
         double M = 0.993133 + 99.997361 * T;
         M = 6.283185307 * fractionOf(M);
         double Dm = 0.827361 + 1236.853086 * T;
         Dm = 6.283185307 * fractionOf(Dm);
         double F = 0.259086 + 1342.227825 * T;
         F = 6.283185307 * fractionOf(F);

         // Longitude perturbations in arcseconds; dividing by 1296000, the arcseconds in a full
         // turn, turns them into fractions of a revolution.
         double long1 = 22640 * Math.sin(Mm) - 4586 * Math.sin(Mm - 2 * Dm) + 2370 * Math.sin(2 * Dm)
                        + 769 * Math.sin(2 * Mm) - 668 * Math.sin(M) - 412 * Math.sin(2 * F) - 212
                        * Math.sin(2 * Mm - 2 * Dm) - 206 * Math.sin(Mm + M - 2 * Dm) + 192 * Math
                        .sin(Mm + 2 * Dm) - 165 * Math.sin(M - 2 * Dm) - 125 * Math.sin(Dm) - 110 * Math
                        .sin(Mm + M) + 148 * Math.sin(Mm - M) - 55 * Math.sin(2 * F - 2 * Dm);

         // Ecliptic longitude in radians, reduced to one revolution.
         double Mb = fractionOf(Lm + long1 / 1296000) * 6.283185307;

         // argument of latitude and its perturbation terms
         double S = (412 * Math.sin(2 * F) + long1 + 541 * Math.sin(M)) / 206264.8062 + F;
         double N = F - Dm * 2;

         double lat1 = -526 * Math.sin(N) + 44 * Math.sin(Mm + N) - 31 * Math.sin(-Mm + N)
                       - 23 * Math.sin(M + N) + 11 * Math.sin(-M + N) - 25 * Math.sin(-2 * Mm + F)
                       + 21 * Math.sin(-Mm + F);

         double B = (lat1 + 18520 * Math.sin(S)) / 206264.8062;

         double cosB = Math.cos(B), X = cosB * Math.cos(Mb), Y = cosB * Math.sin(Mb), Z = Math
                           .sin(B);

         // rotation by the obliquity of the ecliptic (sine 0.39778, cosine 0.91748)
         double Y_Eq = 0.91748 * Y - 0.39778 * Z;
         double Z_Eq = Y * 0.39778 + Z * 0.91748;

         // z / sqrt(1 - z²) followed by atan equals asin(z), and 57.2957... converts radians to
         // degrees.
         double dec = Z_Eq / Math.sqrt(1.0 - Z_Eq * Z_Eq);
         dec = Math.atan(dec);
         dec = 57.29577951471995 * dec;

         // Half-angle form: atan(y / (r + x)) is half the true angle, so multiplying by 24/π gives
         // hours from -12 to 12, and negatives are shifted into 0–24.
         double ra = Math.atan(Y_Eq / (Math.sqrt(1.0 - Z_Eq * Z_Eq) + X));
         ra = 7.639437268629327 * ra;
         if (ra < 0) {
            ra += 24;
         }

         parms[2] = ra;
         parms[1] = dec;

      }
      else { // sun
         double M = 0.993133 + 99.997361 * T;
         M = 6.283185307 * fractionOf(M);

         double L = fractionOf(M / 6.283185307 + 0.7859453
                               + (6893.0 * Math.sin(M) + 72.0 * Math.sin(2 * M) + 6191.2 * T) / 1296000)
                    * 6.283185307;

         double sinL = Math.sin(L);
         double cosL = Math.cos(L);
         double Z_Eq = sinL * 0.39778;
         double r = Math.sqrt(1.0 - Z_Eq * Z_Eq);

         double dec = Math.atan(Z_Eq / r) * 57.29577951471995;

         double ra = Math.atan(0.91748 * sinL / (cosL + r)) * 7.639437268629327;
         if (ra < 0) {
            ra += 24;
         }

         parms[2] = ra;
         parms[1] = dec;
      }

      double ra = parms[2];
      double dec = parms[1];

      // local hour angle in degrees
      double hourAngle = (normalizeDegrees(D * 360.98564736629 + 280.46061837 + 0.000387933 * T * T
                                           - T * (T * T) / 38710000.0) / 15.0 + longitude / 15.0 - ra) * 15.0;

      // These products are the latitude-weighted terms of sin(alt) = sin(dec)·sin(lat) +
      // cos(dec)·cos(lat)·cos(H).
      double sinDec = Math.sin(0.0174532925 * dec) * sinLatitude;
      double cosDec = Math.cos(0.0174532925 * dec) * cosLatitude;

      // Example: an object on the meridian (H = 0) with dec equal to lat gives cos(0) = 1, the
      // zenith.
      return Math.cos(hourAngle * 0.0174532925) * cosDec + sinDec;
   }

   /**
    * Returns the moon's age in days, from 0 up to 29.530588853, for a civil date with a 1-based
    * month plus an hour offset.
    */
   public static double getMoonAge(final int hours, final int day, final int month, final int year) {

      // The year counts from March: January and February fall into the previous year, and mon maps
      // March to 0 and February to 11.
      double years = (year - Math.floor((12 - month) / 10.));
      double mon = month + 9;
      if (mon >= 12) {
         mon = mon - 12;
      }

      double days = Math.floor(365.25 * (4712 + years)) + Math.floor(30.6 * mon + 0.5) + day
                    + 59 + (hours / 24.);

      if (days > 2299160) {
         days -= Math.floor(Math.floor(years / 100 + 49) * 0.75) - 38; // Gregorian calendar correction
      }

      // The day count is measured from a fixed reference taken as age zero, then expressed in
      // synodic months.
      days -= 2451550.1;
      days /= 29.530588853;

      // Keeping only the fraction discards whole lunations, so 3.25 lunations becomes 0.25, about
      // 7.38 days.
      days -= Math.floor(days);

      if (days < 0) {
         days += 1.;
      }

      return 29.530588853 * days;
   }

   /**
    * Returns epoch millis of the new or full moon nearest the lunation index derived from millis;
    * a phase other than "new" or "full" keeps that index unrounded.
    */
   public static long getMoonPhaseTime(final String phase, final long millis) {

      Time base = new Time();
      base.set(millis);
      base.normalize(false);

      // Fractional years since 1900; 12.3685 lunations per year turns this into a lunation count.
      double year = base.year + base.yearDay / 365. - 1900.0;
      double after = 12.3685 * year;

      if (phase.equals("new")) {
         after = Math.round(after);
      }
      else if (phase.equals("full")) {
         // Full moons sit at half lunations, and both branches give floor(after) + 0.5 for
         // positive values: 1234.3 and 1234.7 both become 1234.5.
         if (after < Math.round(after)) {
            after = Math.round(after) - 0.5;
         }
         else {
            after = Math.round(after) + 0.5;
         }
      }

      double K = after;
      double T = K / 1236.85;

      // Mean phase time as a Julian date; T is the lunation count in Julian centuries from the
      // same 1900 base.
      after = 2415020.75933 + 29.53058868 * K + 0.0001178 * T * T - 0.000000155 * T * T * T;
      after += 0.00033 * Math.sin(2.9070203988 + 2.319018974475 * T - 0.0001600990521025 * T * T);

      double Ms = 359.2242 + 29.10535608 * K - 0.0000333 * T * T - 0.00000347 * T * T * T;
      double Mm = 306.0253 + 385.81691806 * K + 0.0107306 * T * T + 0.00001236 * T * T * T;
      double Fm = 21.2964 + 390.67050646 * K - 0.0016528 * T * T - 0.00000239 * T * T * T;

      // Periodic corrections in days from the sun's mean anomaly Ms, the moon's Mm, and the
      // argument Fm; 0.0523598775 is three times the degree-to-radian factor.
      after += (0.1734 - 0.000393 * T) * Math.sin(Ms * 0.0174532925) + 0.0021
               * Math.sin(0.034906585 * Ms) - 0.4068 * Math.sin(Mm * 0.0174532925)
               + 0.0161 * Math.sin(0.034906585 * Mm) - 0.0004 * Math.sin(0.0523598775 * Mm)
               + 0.0104 * Math.sin(0.034906585 * Fm) - 0.0051
               * Math
                  .sin((Ms + Mm) * 0.0174532925) - 0.0074 * Math.sin((Ms - Mm)
                     * 0.0174532925) + 0.0004 * Math.sin((2 * Fm + Ms) * 0.0174532925) - 0.0004
               * Math
                  .sin((2 * Fm - Ms) * 0.0174532925) - 0.0006 * Math.sin((2 * Fm + Mm)
                     * 0.0174532925) + 0.0010 * Math.sin((2 * Fm - Mm) * 0.0174532925) + 0.0005
               * Math
                  .sin((Ms + 2 * Mm) * 0.0174532925);

      // A Julian date starts at noon UTC: setJulianDay moves base to midnight UTC of that day and
      // returns its millis, and half a day plus the fraction is added at 86400000 ms per day.
      base.switchTimezone("UTC");
      double dayStart = base.setJulianDay((int) after);

      return (long) ((after - Math.floor(after) + 0.5) * 86400000 + dayStart);
   }

   /**
    * Formats a decimal hour as "HHMM", rounded to the nearest minute.
    */
   private static String formatHourMinute(final double hr) {

      double rounded = Math.floor(hr * 60 + 0.5) / 60;
      double hours = Math.floor(rounded);
      double minutes = Math.floor((rounded - hours) * 60 + 0.5);

      // Example: 6.4958 rounds to 390 minutes, 6 h 30 min, giving 10630.0 and the substring
      // "0630". The leading 1 keeps zero padding and the cut drops ".0"; 23.999 yields "2400".
      return String.valueOf(10000 + 100 * hours + minutes).substring(1, 5);
   }

   /**
    * Maps a day index from 0 to 29 to one of eight names: indices 0, 7, 15 and 23 each get their
    * own entry and the spans between share one. The phases array must have at least eight
    * elements.
    */
   public static String getMoonPhaseName(final int index, final String[] phases) {

      String phase;

      switch (index) {
         case 0:
            phase = phases[0];
            break;
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
            phase = phases[1];
            break;
         case 7:
            phase = phases[2];
            break;
         case 8:
         case 9:
         case 10:
         case 11:
         case 12:
         case 13:
         case 14:
            phase = phases[3];
            break;
         case 15:
            phase = phases[4];
            break;
         case 16:
         case 17:
         case 18:
         case 19:
         case 20:
         case 21:
         case 22:
            phase = phases[5];
            break;
         case 23:
            phase = phases[6];
            break;
         case 24:
         case 25:
         case 26:
         case 27:
         case 28:
         case 29:
            phase = phases[7];
            break;
         // An index outside 0–29, including 30 or a negative value, yields the empty string.
         default:
            phase = "";
            break;
      }

      return phase;
   }

   /**
    * Returns moonrise at index 0 and moonset at index 1 as local clock times on the given date
    * (1-based month), with longitude east positive.
    */
   public static Time[] getMoonRiseSet(final int day, final int month, final int year, final double latitude,
      final double longitude, final String timeZoneId) {

      TimeZone tz = TimeZone.getTimeZone(timeZoneId);

      // An unknown zone ID falls back to GMT.
      double offset = tz.getOffset(noonOf(tz, day, month, year));
      // The zone offset in hours at that date's noon, so a daylight-saving date uses its own
      // offset.
      offset /= 3600000d;

      double jd = toJulianDay(day, month, year);

      Time[] moonTimes = {new Time(), new Time()};

      double sinAltitude = Math.sin(0.0023271056666666666); // sine of the rise/set altitude (8 arcminutes)

      double sinLatitude = Math.sin(latitude * 0.0174532925);
      double cosLatitude = Math.cos(latitude * 0.0174532925);

      // Subtracting offset/24 moves the day number to local midnight, so hr counts local hours
      // from 0 to 24.
      double alt1 = computeAltitude(1, jd - offset / 24.0, 0.0, longitude, cosLatitude, sinLatitude);
      alt1 -= sinAltitude;

      int rise = 0, set = 0;
      double[] quadout;
      double b, c, ye, x1, x2, d1 = 0.0, d2 = 0.0;
      int nr;

      // Each pass covers hours i-1, i and i+1 for i = 1, 3, …, 23, and the loop stops once both
      // events are flagged.
      for (int i = 1; i < 25 && (rise == 0 || set == 0); i += 2) {

         b = computeAltitude(1, jd - offset / 24.0, i, longitude, cosLatitude, sinLatitude);
         b -= sinAltitude;

         c = computeAltitude(1, jd - offset / 24.0, i + 1, longitude, cosLatitude, sinLatitude);
         c -= sinAltitude;

         // The three samples are fitted at x = -1, 0 and 1, so a root x marks the crossing at hour
         // i + x.
         quadout = solveQuadratic(alt1, b, c);
         nr = (int) quadout[0];
         x1 = quadout[1];
         x2 = quadout[2];
         ye = quadout[4];

         // With one crossing, a window that starts below the threshold holds a rise, otherwise a
         // set.
         if (nr == 1) {
            if (alt1 < 0.0) {
               d1 = x1 + i;
               rise = 1;
            }
            else {
               d2 = x1 + i;
               set = 1;
            }
         }
         // With two crossings, a negative extremum means the object sets and then rises within the
         // window, so the later root is the rise.
         if (nr == 2) {
            if (ye < 0.0) {
               d1 = x2 + i;
               d2 = x1 + i;
            }
            else {
               d1 = x1 + i;
               d2 = x2 + i;
            }
         }

         // The window's end sample starts the next window, so each pass computes only two new
         // altitudes.
         alt1 = c;
      }

      Time today = new Time();
      // Time months are 0-based; toString begins "YYYYMMDDT", and the first nine characters are
      // kept for parse.
      today.set(day, month - 1, year);

      if (set == 0 && rise == 0) {
         // With no crossing found, both results fall back to midnight of the date.
         moonTimes[0].parse(today.toString().substring(0, 9) + "000000");
         moonTimes[1].parse(today.toString().substring(0, 9) + "000000");
      }
      else {
         moonTimes[0].parse(today.toString().substring(0, 9)
                           + (rise != 0 ? formatHourMinute(d1) + "00" : "0000" + "00"));
         moonTimes[1].parse(today.toString().substring(0, 9)
                           + (set != 0 ? formatHourMinute(d2) + "00" : "0000" + "00"));
      }

      return moonTimes;
   }

   /**
    * Noon of the given date in the zone, in millis. The offset read there belongs to that date, so
    * a date on the other side of a daylight-saving change gets its own.
    */
   private static long noonOf(final TimeZone tz, final int day, final int month, final int year) {

      GregorianCalendar noon = new GregorianCalendar(tz);
      noon.set(year, month - 1, day, 12, 0, 0);
      return noon.getTimeInMillis();
   }

   /**
    * Returns the morning crossing at index 0 and the evening crossing at index 1 of the sun's
    * altitude for the chosen level. 90.833 gives an altitude of -0.833°, and 96 gives -6°.
    */
   public static Time[] getTwilightTimes(final int level, final int day, final int month, final int year,
      final double latitude, final double longitude, final String timeZoneId) {

      TimeZone tz = TimeZone.getTimeZone(timeZoneId);

      double offset = tz.getOffset(noonOf(tz, day, month, year));
      offset /= 3600000d;

      double jd = toJulianDay(day, month, year);

      Time[] twilightTimes = {new Time(), new Time()};

      // sine of the sun's altitude for the chosen zenith angle
      double sinAltitude = Math.sin(0.0174532925 * (90.0 - zenithAngles[level]));

      double sinLatitude = Math.sin(latitude * 0.0174532925);
      double cosLatitude = Math.cos(latitude * 0.0174532925);

      // The day number at local midnight, so sample hours run from local 0 to 24.
      double offsetJd = jd - offset / 24.0;

      double alt1 = computeAltitude(2, offsetJd, 0.0, longitude, cosLatitude, sinLatitude);
      alt1 -= sinAltitude;

      int rise = 0, set = 0;
      double[] quadout;
      double b, c, ye, x1, x2, d1 = 0.0, d2 = 0.0;
      int ns = 0, nr = 0;

      // ns records that the sun starts the day above the threshold, which decides the fallback
      // when no crossing occurs.
      if (alt1 > 0.0) {
         ns = 1;
      }

      for (int i = 1; i < 25 && (rise == 0 || set == 0); i += 2) {

         b = computeAltitude(2, offsetJd, i, longitude, cosLatitude, sinLatitude);
         b -= sinAltitude;

         c = computeAltitude(2, offsetJd, i + 1, longitude, cosLatitude, sinLatitude);
         c -= sinAltitude;

         quadout = solveQuadratic(alt1, b, c);
         nr = (int) quadout[0];
         x1 = quadout[1];
         x2 = quadout[2];
         ye = quadout[4];

         // Here d2 holds the morning crossing and d1 the evening one, the reverse of
         // getMoonRiseSet.
         if (nr == 1) {
            if (alt1 < 0.0) {
               d2 = x1 + i;
               rise = 1;
            }
            else {
               d1 = x1 + i;
               set = 1;
            }
         }
         if (nr == 2) {
            if (ye < 0.0) {
               d2 = x2 + i;
               d1 = x1 + i;
            }
            else {
               d2 = x1 + i;
               d1 = x2 + i;
            }
         }

         alt1 = c;
      }

      Time today = new Time();
      today.set(day, month - 1, year);

      if (rise == 0 && set == 0) {
         twilightTimes[0].parse(today.toString().substring(0, 9) + "000000");
         // With no crossing, the sun stays on one side all day: above gives 00:00:00 to 23:59:59,
         // and below gives midnight for both.
         twilightTimes[1].parse(today.toString().substring(0, 9)
                                + (ns != 0 ? "235959" : "000000"));
      }
      else {
         twilightTimes[0].parse(today.toString().substring(0, 9)
                                + (rise != 0 ? formatHourMinute(d2) + "00" : "0000" + "00"));
         twilightTimes[1].parse(today.toString().substring(0, 9)
                                + (set != 0 ? formatHourMinute(d1) + "00" : "0000" + "00"));
      }

      return twilightTimes;
   }

   /**
    * Fractional part in [0, 1): -0.25 gives 0.75 because floor rounds down.
    */
   private static double fractionOf(double arg) {

      double value = arg - Math.floor(arg);

      if (value < 0) {
         value += 1;
      }

      return value;
   }

   /**
    * Fits y = a·x² + b·x + c through (-1, ym), (0, y0) and (1, yp). It returns {root count within
    * [-1, 1], r1, r2, extremum x, extremum y}.
    */
   private static double[] solveQuadratic(double ym, double y0, double yp) {

      int nRoots = 0;
      double r1 = 0, r2 = 0, dx, xe, ye;

      double[] returnValues = new double[5];

      double a = 0.5 * (ym + yp) - y0;
      double b = 0.5 * (yp - ym);
      double c = y0;

      xe = -b / (2 * a);
      ye = (a * xe + b) * xe + c;

      // Example: ym=-1, y0=0.5, yp=0 give a=-1, b=0.5, c=0.5 and a discriminant of 2.25. That
      // yields dx=0.75, roots -0.5 and 1.0, both counted, with an extremum of 0.5625 at x=0.25.
      double dis = b * b - 4 * a * c;

      if (dis > 0) {
         dx = 0.5 * Math.sqrt(dis) / Math.abs(a);
         r1 = xe - dx;
         r2 = xe + dx;

         if (Math.abs(r1) <= 1) {
            nRoots++;
         }
         if (Math.abs(r2) <= 1) {
            nRoots++;
         }

         // When only r2 lies in the window, it is copied into r1, so callers handling a single
         // root read slot 1.
         if (r1 < -1) {
            r1 = r2;
         }
      }

      returnValues[0] = nRoots;
      returnValues[1] = r1;
      returnValues[2] = r2;
      returnValues[3] = xe;
      returnValues[4] = ye;

      return returnValues;
   }

   /**
    * Reduces an angle to [0, 360). The turn count is truncated toward zero and a negative
    * remainder is wrapped: -370 gives -0.0278 turns, which is -10°, which becomes 350.
    */
   private static double normalizeDegrees(double arg) {

      double value = arg / 360.0;
      int offset = value > 0 ? (int) Math.floor(value) : (int) Math.ceil(value);

      value -= offset;
      value *= 360.0;

      if (value < 0) {
         value += 360;
      }

      return value;
   }
}
