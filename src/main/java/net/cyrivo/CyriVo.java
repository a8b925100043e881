/*
 * Draws the widget face into a new ARGB bitmap. render first sets the shared static sizes from the
 * context and layout. It then draws either the 24-hour dial alone (layout 1), or a rounded
 * backdrop with a top panel, the dial and a bottom panel. Each panel is picked by a settings index
 * or replaced by a lock notice, and the helpers read the static sizes, so render must set them
 * before any helper runs. Panel helpers take a flag of 1 for the top edge and -1 for the bottom:
 * vertical offsets are multiplied by it and keypad alignment codes switch from 7/8/9 to 1/2/3. The
 * returned bitmap stays held in a static field until recycle releases it.
 */
package net.cyrivo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.text.format.DateUtils;
import android.text.format.Time;
import net.ej3.alarm.AppFlags;
import net.ej3.astro.AstroCalc;
import net.ej3.astro.AstroUtils;
import net.ej3.astro.CanvasDrawer;
import net.ej3.astro.TextRenderer;

/**
 * All state is static, so each render call overwrites the sizes, canvas and bitmap left by the one
 * before.
 */
public final class CyriVo {
    /**
     * Canvas and bitmap of the latest render; recycle clears both.
     */
    private static Canvas canvas;
    private static Bitmap bitmap;
    private static int width = 0;
    private static int height = 0;
    /**
     * 1 means dial only; render maps any other layout value to 2, the full layout with panels.
     */
    private static int layoutMode = 2;

    /**
     * Padding step in pixels, set by render to one 75th of the smaller side; insets, corner radii
     * and panel margins are multiples of it.
     */
    private static int unit = 2;
    /**
     * Computed once at class load from width 0 and unit 2, giving -8 for both, and only meaningful
     * after render recomputes them.
     */
    private static int contentWidth = width - unit * 4;
    private static int contentHeight = height - unit * 4;

    private static float timeToAngle(String time) {
        // Reads only the first four characters, so any seconds after "HHMM" are ignored. The
        // product stays in int until it is stored, so each degree covers four whole minutes:
        // "0003" gives 1080 / 1440 = 0 before the shift.
        float degrees = 360 * (Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(2, 4))) / 1440;
        // Subtracting 90 and wrapping keeps the result in [0, 360): "0000" gives 270, "0600" gives
        // 0, "1200" gives 90 and "0630" gives 7.
        return (degrees - 90 + 360) % 360;
    }

    /**
     * Clockwise sweep in degrees from time1 to time2, wrapping past midnight when time1 lies
     * later. Sunset "1800" (angle 180) to sunrise "0600" (angle 0) gives 360 - 180 = 180; equal
     * times give 0.
     */
    private static float angleBetween(String time1, String time2) {
        final float start = timeToAngle(time1);
        final float end = timeToAngle(time2);
        return start > end ? 360 - (start - end) : end - start;
    }

    /**
     * Scales a size given for a reference content width of 222 pixels, or 250 when the screen is
     * 640 wide, to the current contentWidth. With contentWidth 444 on another screen, 44 gives
     * round(444 * 44 / 222) = 88. The product is taken in int before the float division, and
     * negative inputs scale the same way.
     */
    private static int scaleWidth(int pixels) {
        return Math.round(contentWidth * pixels / (CanvasDrawer.screenWidth == 640 ? 250f : 222f));
    }

    public static Bitmap render(Context context, WidgetSettings s, int layout) {
        // Text resources and bitmaps are loaded on every call, before any drawing uses them.
        TextRenderer.loadResources(context);
        CanvasDrawer.loadBitmaps(context);

        layoutMode = (layout == 1 ? 1 : 2);
        width = AstroUtils.getScaledPixels(context, layoutMode);
        height = AstroUtils.getDialOffset(context, layoutMode);
        // Integer division: a 300 x 450 widget gives unit 4, so contentWidth 284 and contentHeight
        // 434.
        unit = Math.min(width, height) / 75;
        contentWidth = width - unit * 4;
        contentHeight = height - unit * 4;
        // A new bitmap is created on each call at the full widget size, so every pixel not drawn
        // later stays transparent.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);

        if (layoutMode == 1) {
            // In dial-only mode the dial fills half the smaller content side as its radius; no
            // backdrop or panels are drawn.
            drawDial(canvas, s, Math.min(contentWidth, contentHeight) / 2);
        }
        else {
            // background
            CanvasDrawer.drawAlignedRoundRect(canvas, unit, unit, width - unit * 2, height - unit * 2, unit * 3, unit * 3,
                    7, 0x000000, 0x99);

            // top information panel
            if (AppState.isLockTop()) {
                // A lock notice takes the place of whatever infoTop selects.
                drawLockNotice(canvas, 1);
            }
            else {
                // Indices 0 to 7 pick a panel helper, each called with flag 1 so it hangs from the
                // top edge.
                switch (s.infoTop) {
                    case 0:
                        drawBatteryAndSignal(canvas, 1);
                        break;
                    case 1:
                        drawLocation(canvas, s, 1);
                        break;
                    case 2:
                        drawSunTimes(canvas, s, 1);
                        break;
                    case 3:
                        drawMoonProgress(canvas, s, 1);
                        break;
                    case 4:
                        drawZodiac(canvas, 1);
                        break;
                    case 5:
                        drawSeasons(canvas, 1);
                        break;
                    case 6:
                        drawEvents(canvas, 1);
                        break;
                    case 7:
                        drawAlarm(canvas, 1);
                        break;
                    default:
                        // Any other index draws the raw value as text, so an unknown setting shows
                        // up as a number on the widget.
                        TextRenderer.drawShadowedTextWithMaxWidth(canvas, "INFO: " + s.infoTop, width >> 1, 20, 28, 5, 0xffffaa, width);
                }
            }

            // 320-wide screens use a fixed radius of 66. Otherwise the radius is half the smaller
            // of contentWidth and height * 222 / 322: a 644-high widget gives 444, so with
            // contentWidth 400 the radius is 200.
            if (CanvasDrawer.screenWidth == 320) {
                drawDial(canvas, s, 66);
            }
            else {
                drawDial(canvas, s, Math.round(0.5f * Math.min(contentWidth, height * 222 / 322)));
            }

            // bottom information panel
            if (AppState.isLockBottom()) {
                // Flag -1 anchors the lock notice to the bottom edge instead.
                drawLockNotice(canvas, -1);
            }
            else {
                // Same indices as the top panel, each helper called with flag -1 so it is mirrored
                // onto the bottom edge.
                switch (s.infoBottom) {
                    case 0:
                        drawBatteryAndSignal(canvas, -1);
                        break;
                    case 1:
                        drawLocation(canvas, s, -1);
                        break;
                    case 2:
                        drawSunTimes(canvas, s, -1);
                        break;
                    case 3:
                        drawMoonProgress(canvas, s, -1);
                        break;
                    case 4:
                        drawZodiac(canvas, -1);
                        break;
                    case 5:
                        drawSeasons(canvas, -1);
                        break;
                    case 6:
                        drawEvents(canvas, -1);
                        break;
                    case 7:
                        drawAlarm(canvas, -1);
                        break;
                    default:
                        // Unknown index text sits 20 pixels above the bottom edge, mirroring the
                        // top fallback.
                        TextRenderer.drawShadowedTextWithMaxWidth(canvas, "INFO: " + s.infoBottom, width >> 1, height - 20, 28, 5, 0xffffaa, width);
                }
            }
        }

        // The same object stays in the static field, so the caller must not use it after recycle.
        return bitmap;
    }

    /**
     * Drops the canvas and recycles the last bitmap; the null check lets it be called again or
     * before any render without effect.
     */
    public static void recycle() {
        canvas = null;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Draws a calendar tile 44 by 60 reference pixels for the given moment: a season-coloured
     * header with the month, a white body with the day number and the weekday. (x, y) is the
     * tile's anchor point, chosen by align.
     */
    private static void drawDate(Canvas canvas, float x, float y, int align, long dateVal) {
        int w = scaleWidth(44);
        int h = scaleWidth(60);
        int offset = scaleWidth(3);
        Time time = new Time();
        time.set(dateVal);
        // Normalizing fills in the weekday and other derived fields that format reads.
        time.normalize(false);

        int season = AstroUtils.getSeason(dateVal);
        // Seasons 0 to 3 get fixed header colours; any other value is used as the colour itself.
        int seasonColor = season;
        switch (season) {
            case 0:
                seasonColor = 0x30AA20;
                break;
            case 1:
                seasonColor = 0xEE8800;
                break;
            case 2:
                seasonColor = 0xBB4400;
                break;
            case 3:
                seasonColor = 0x88EE;
                break;
        }

        // alignment codes follow the numeric keypad layout (7 = top left, 5 = center, 3 = bottom right)
        switch (align) {
            // Codes 1 to 3 anchor the bottom edge, 4 to 6 the vertical middle and 7 to 9 the top;
            // 7, and any code not listed, leaves (x, y) as the top-left corner.
            case 1:
                y -= h;
                break;
            case 2:
                y -= h;
                x -= (w >> 1);
                break;
            case 3:
                y -= h;
                x -= w;
                break;
            case 4:
                y -= (h >> 1);
                break;
            case 5:
                y -= (h >> 1);
                x -= (w >> 1);
                break;
            case 6:
                y -= (h >> 1);
                x -= w;
                break;
            case 8:
                x -= (w >> 1);
                break;
            case 9:
                x -= w;
                break;
        }

        // draw round rect
        CanvasDrawer.drawAlignedRoundRect(canvas, x, y, w, h, offset, offset, 7, seasonColor, 0xff);
        CanvasDrawer.drawAlignedRoundRect(canvas, x + offset, y + scaleWidth(15) + offset,
                w - (offset << 1), h - (offset << 1) - scaleWidth(15), offset, offset, 7, 0xffffff, 0xcc);

        // draw month: its first three characters, or the whole name where it is shorter ("3月")
        String month = time.format("%B");
        // Centred in the header band: + binds before >>, so y is shifted by half of (band +
        // offset), and x sits one scaled pixel left of the tile centre.
        TextRenderer.drawAlignedText(canvas, 3, month.substring(0, Math.min(3, month.length())).toUpperCase(),
                x + (w >> 1) - scaleWidth(1), y + (scaleWidth(15) + offset >> 1), scaleWidth(14),
                5, 0xffffff, 0xff000000, true, Paint.Style.FILL);

        // draw date
        TextRenderer.drawText(canvas, time.format("%e"), x + (w >> 1), y + scaleWidth(15),
                Math.round(h * 0.42f), 0);

        // draw day
        TextRenderer.drawText(canvas, AstroUtils.capitalize(time.format("%a")), x + (w >> 1), h + y - offset - scaleWidth(18),
                Math.round(h * 0.28f), 0x828282);
    }

    /**
     * Left side shows a battery pill with level, charge timer, plug icon, temperature and voltage;
     * right side shows a signal pill with percent, dBm and icon. Each vertical offset is
     * multiplied by flag, so the same numbers place items below the top edge or above the bottom
     * edge.
     */
    private static void drawBatteryAndSignal(Canvas canvas, int flag) {
        int x = unit * 2;
        int y = unit * 2;
        int leftAlign = 7;
        int rightAlign;
        int middleAlign;

        if (flag < 0) {
            leftAlign = 1;
            y = height - unit * 2;
            rightAlign = 3;
            middleAlign = 2;
        }
        else {
            rightAlign = 9;
            middleAlign = 8;
        }

        // The listener is registered before the signal fields of AppState are read further down.
        AstroUtils.registerSignalListener(AppState.getAppContext());
        // From how the values are shown below, bs[0] is the level in percent, bs[1] the
        // temperature in tenths of a degree and bs[2] the voltage in millivolts.
        int[] bs = AstroUtils.getBatteryStatus(AppState.getAppContext());
        int color;
        // Above 40% the colour fades from green to yellow as the level drops, below it from yellow
        // to red. Level 70 gives red 255 * 30 / 60 = 127, so 0x7fff00; level 40 takes the else
        // branch and gives 0xffff00; level 0 gives 0xff0000. The shift binds after the arithmetic,
        // so the whole quotient is shifted.
        if (bs[0] > 40) {
            color = (255 * (100 - bs[0]) / 60 << 16) + 0xff00;
        }
        else {
            color = 0xff0000 + (255 * bs[0] / 40 << 8);
        }

        // Battery Level: circle + progress circle
        CanvasDrawer.drawAlignedRoundRect(canvas, x, y, scaleWidth(70), scaleWidth(32), scaleWidth(10), scaleWidth(10), leftAlign, color, 0x99);
        // Fill width is the level share of 66 scaled pixels, inset two pixels inside the 70-pixel
        // pill; the inset y uses flag so the bottom panel insets upward.
        CanvasDrawer.drawAlignedRect(canvas, x + scaleWidth(2), y + (scaleWidth(2) * flag),
                scaleWidth(66) * bs[0] / 100, scaleWidth(32) - scaleWidth(2) * 2, leftAlign, color);
        // Outline drawn after the fill so its stroke, twice scaleWidth(2), covers the fill edges.
        CanvasDrawer.drawAlignedRoundRectStroke(canvas, x, y, scaleWidth(70), scaleWidth(32), scaleWidth(10), scaleWidth(10), scaleWidth(2) * 2, leftAlign, color);
        // The terminal nub is vertically centred (code 4) at half the pill height at its right
        // end.
        CanvasDrawer.drawAlignedRoundRect(canvas, x + scaleWidth(70) - scaleWidth(2), y + (scaleWidth(16) * flag), scaleWidth(6), scaleWidth(10), scaleWidth(3),
                scaleWidth(3), 4, color, 0xff);
        // Level text is centred on the pill at half its width and height.
        TextRenderer.drawAlignedText(canvas, 4, bs[0] + "%", x + scaleWidth(35), y + (scaleWidth(16) * flag), scaleWidth(21),
                5, 0, 0, false, Paint.Style.FILL);

        // Battery Lifetime
        if (AppState.batteryLastPlug != 0) {
            TextRenderer.drawShadowedText(canvas, AstroUtils.formatDuration(System.currentTimeMillis(), AppState.batteryLastPlug),
                    x, y + scaleWidth(32) * flag, scaleWidth(18), leftAlign, AppState.batteryIsPlugged ? 0xffaaaa : 0x73dbf7);
        }

        // Plug status
        if (AppState.batteryIsPlugged) {
            // Red backing under the plug icon only while plugged; the top panel adds an unscaled
            // 5-pixel shift.
            CanvasDrawer.drawAlignedRect(canvas, x + scaleWidth(4), y + scaleWidth(56) * flag + (flag == 1 ? 5 : 0), scaleWidth(16), scaleWidth(20), leftAlign, 0xff0000);
        }
        CanvasDrawer.drawBitmap(canvas, CanvasDrawer.plugIconBitmap, x, y + scaleWidth(54) * flag, scaleWidth(22), scaleWidth(31), leftAlign);

        // Battery Temperature & Voltage
        int text_color;
        // Temperature colour in tenths of a degree: white below 22.0, then ramps to light blue at
        // 26, green at 30, orange at 34 and red from 38 upward. For 250: red 255 - 30 * 255 / 40 =
        // 64, green 255 - 30 * 51 / 40 = 217, blue 255, so 0xff40d9ff.
        if (bs[1] < 220) {
            text_color = 0xffffffff;
        }
        else if (bs[1] < 260) {
            text_color = (0xff << 24) + (255 - (bs[1] - 220) * 255 / 40 << 16) + (255 - (bs[1] - 220) * 51 / 40 << 8) + 0xff;
        }
        else if (bs[1] < 300) {
            text_color = (0xff << 24) + ((bs[1] - 260) * 102 / 40 << 16) + (255 * 204 / 255 << 8) + (255 - (bs[1] - 260) * 153 / 40);
        }
        else if (bs[1] < 340) {
            text_color = (0xff << 24) + ((102 + (bs[1] - 300) * 153 / 40) << 16) + (204 - (bs[1] - 300) * 51 / 40 << 8) + (102 - (bs[1] - 300) * 102 / 40);
        }
        else if (bs[1] < 380) {
            text_color = (0xff << 24) + (255 * 255 / 255 << 16) + ((153 - (bs[1] - 340) * 153 / 40) << 8) + 0;
        }
        else {
            text_color = 0xffff0000;
        }

        // Temperature is divided into a float, so 315 shows as 31.5 with the suffix.
        TextRenderer.drawShadowedText(canvas, bs[1] / 10f + "\u00baC", x + scaleWidth(80), y + scaleWidth(16) * flag,
                scaleWidth(16), leftAlign, text_color);
        // Voltage in millivolts is shown in volts, 4123 giving 4.123, one scaled pixel above the
        // temperature line.
        TextRenderer.drawShadowedText(canvas, bs[2] / 1000f + "V", x + scaleWidth(80), y - scaleWidth(1) * flag,
                scaleWidth(16), leftAlign, text_color);

        // Signal strength: ASU -> %
        int asu = 0;
        int dbm = 0;
        // Out of service or airplane mode leaves both readings at 0, which below selects the
        // signal-off text and icon.
        if (AstroUtils.isInService() && !AstroUtils.isAirplaneModeOn(AppState.getAppContext())) {
            asu = AppState.signalAsu;
            dbm = AppState.signalDbm;
        }
        // An ASU of -1 is shown as no signal.
        if (asu == -1) {
            asu = 0;
        }

        // values above 32 keep the temperature colour
        if (asu <= 3) {
            // Red at ASU 0 rising to 0xff9900 at 3; integer steps give 0xff3300 at ASU 1.
            text_color = 0xff0000 + (asu * 153 / 3 << 8);
        }
        else if (asu < 8) {
            // From 0xff9900 at ASU 4 to 0xffff00 at ASU 7 (102 added to green).
            text_color = 0xff9900 + ((asu - 4) * 102 / 3 << 8);
        }
        else if (asu < 16) {
            // From yellow at ASU 8 the red part drops by 136 over seven steps, so ASU 15 gives
            // 0x77ff00.
            text_color = 0xff0000 - ((asu - 8) * 136 / 7 << 16) + 0xff00;
        }
        else if (asu <= 32) {
            // green
            text_color = 0xff00;
        }

        // Signal Strength: Background
        CanvasDrawer.drawAlignedRoundRect(canvas, x + contentWidth, y, scaleWidth(90), scaleWidth(32), scaleWidth(16), scaleWidth(16), rightAlign, text_color, 0x99);
        // Fill scaled by asu / 31 and centred (code 8 or 2) on the middle of the background pill,
        // so it grows from the centre outward.
        CanvasDrawer.drawAlignedRoundRect(canvas, x + contentWidth - scaleWidth(45), y, scaleWidth(90) * asu / 31, scaleWidth(32), scaleWidth(16), scaleWidth(16), middleAlign, text_color, 0xff);
        // Percent of 31 in integer division: ASU 15 shows 48%.
        TextRenderer.drawAlignedText(canvas, 4, asu * 100 / 31 + "%", x + contentWidth - scaleWidth(45), y + (scaleWidth(16) * flag), scaleWidth(21),
                5, 0, 0, false, Paint.Style.FILL);

        // Signal Strength: dBm
        TextRenderer.drawShadowedText(canvas, dbm == 0 ? TextRenderer.signalOff : (dbm + "dBm"), x + contentWidth, y + scaleWidth(32) * flag,
                scaleWidth(18), rightAlign, dbm == 0 ? 0xcccccc : text_color);

        // Signal Strength: Bitmap
        CanvasDrawer.drawBitmap(canvas, dbm == 0 ? CanvasDrawer.signalOffIconBitmap : CanvasDrawer.signalOnIconBitmap,
                x + contentWidth, y + scaleWidth(54) * flag, scaleWidth(25), scaleWidth(34), rightAlign);
    }

    /**
     * Draws the 24-hour dial centred on the widget: night arcs, moon path and phase, event and
     * alarm marks, the current time, the sun path and the centre texts. Arc angles come from
     * timeToAngle, and later layers paint over earlier ones, so the order of steps sets what stays
     * visible.
     */
    private static void drawDial(Canvas canvas, WidgetSettings s, int radius) {
        int x = width >> 1;
        int y = height >> 1;

        // dial background
        CanvasDrawer.drawFilledArc(canvas, x, y, radius - unit, 0, 360, 0x999999, 0xff);

        // night arc between official sunset and sunrise
        CanvasDrawer.drawFilledArc(canvas, x, y, radius - unit, timeToAngle(s.sunOfficialTimes[1].format("%H%M")),
                angleBetween(s.sunOfficialTimes[1].format("%H%M"), s.sunOfficialTimes[0].format("%H%M")), 0x0066cc, 0xff);

        // night arc between civil dusk and dawn
        CanvasDrawer.drawFilledArc(canvas, x, y, radius - unit, timeToAngle(s.sunCivilTimes[1].format("%H%M")),
                angleBetween(s.sunCivilTimes[1].format("%H%M"), s.sunCivilTimes[0].format("%H%M")), 0x000066, 0xff);

        // touch-icons: before moon
        if (s.touchIcons) {
            // Four icons sit on the diagonals, 68 scaled pixels from the centre, each anchored by
            // the corner facing outward (9, 3, 1, 7); they are drawn before the moon so later
            // layers cover them.
            CanvasDrawer.drawBitmapTransformed(canvas, CanvasDrawer.touchIconBitmaps[s.touchCenterNE],
                    x + scaleWidth(68), y - scaleWidth(68), scaleWidth(32), scaleWidth(32), 9, 0x99, 0);
            CanvasDrawer.drawBitmapTransformed(canvas, CanvasDrawer.touchIconBitmaps[s.touchCenterSE],
                    x + scaleWidth(68), y + scaleWidth(68), scaleWidth(32), scaleWidth(32), 3, 0x99, 0);
            CanvasDrawer.drawBitmapTransformed(canvas, CanvasDrawer.touchIconBitmaps[s.touchCenterSW],
                    x - scaleWidth(68), y + scaleWidth(68), scaleWidth(32), scaleWidth(32), 1, 0x99, 0);
            CanvasDrawer.drawBitmapTransformed(canvas, CanvasDrawer.touchIconBitmaps[s.touchCenterNW],
                    x - scaleWidth(68), y - scaleWidth(68), scaleWidth(32), scaleWidth(32), 7, 0x99, 0);
        }

        // draw moon path: radius * 0.8
        CanvasDrawer.drawStrokedArc(canvas, x, y, Math.round(radius * 0.8f), scaleWidth(6) + 1,
                timeToAngle(s.moonTimes[0].format("%H%M")), angleBetween(s.moonTimes[0].format("%H%M"), s.moonTimes[1].format("%H%M")), 0xffffff);

        // draw moon phase
        CanvasDrawer.drawBitmap(canvas, CanvasDrawer.moonPhaseBitmaps[s.moonPhase],
                x, y - Math.round(radius * 0.52f), Math.round(radius * 0.42f), Math.round(radius * 0.42f), 5);

        // event progress
        if (AppState.event != null && AppState.event.getStartAngle() >= 0) {
            // A negative start angle means the event has no arc to show.
            CanvasDrawer.drawFilledArc(canvas, x, y, radius - unit, AppState.event.getStartAngle(),
                    AppState.event.getEndAngle(), 0x00ff00, 0x77);
        }

        // alarm progress
        if (AppState.alarm != null && DateUtils.isToday(AppState.alarm.time)) {
            // Only alarms due today get a mark: a yellow wedge a few scaled degrees wide at the
            // alarm's angle.
            CanvasDrawer.drawFilledArc(canvas, x, y, radius - unit, AppState.alarm.progress(), scaleWidth(3),
                    0xffff00, 0xff);
        }

        // time bar
        CanvasDrawer.drawFilledArc(canvas, x, y, radius - unit, timeToAngle(s.time.format("%H%M%S")), scaleWidth(4),
                0xff0000, 0xff);

        // time line: flat
        CanvasDrawer.drawBitmap(canvas, CanvasDrawer.clockCrowBitmap, width >> 1, height >> 1, radius << 1, radius << 1, 5);

        // time line: round
        CanvasDrawer.drawFilledArc(canvas, x, y, radius, timeToAngle(s.time.format("%H%M%S")), scaleWidth(4),
                0xff0000, 0x77);

        // sun path
        CanvasDrawer.drawStrokedArc(canvas, x, y, radius, scaleWidth(1) + 1, timeToAngle(s.sunOfficialTimes[0].format("%H%M")),
                angleBetween(s.sunOfficialTimes[0].format("%H%M"), s.sunOfficialTimes[1].format("%H%M")), 0xff6600);

        // draw location
        if (s.infoPlace) {
            // Place name, at 15% of the radius, is cut to two thirds of the content width.
            TextRenderer.drawShadowedTextWithMaxWidth(canvas, s.place, x, y - scaleWidth(36),
                    Math.round(radius * 0.15f), 5, 0xffaaaa, contentWidth * 2 / 3);
        }

        // draw time
        switch (s.timeFormat) {
            // Format 0 is 24-hour with an "h." suffix. Format 1 is 12-hour with dotted
            // "a.m."/"p.m." shortened. Format 2 uses formatDateCode code 6. Any other value draws no
            // time.
            case 0:
                TextRenderer.drawShadowedText(canvas, s.time.format("%H:%Mh."), x, y + scaleWidth(2),
                        Math.round(radius * 0.42f), 5, 0xffffff);
                break;
            case 1:
                // %p may give dotted forms, which the two replacements shorten.
                String time = s.time.format("%l:%M%p");
                time = time.replace("p.m.", "pm");
                time = time.replace("a.m.", "am");
                TextRenderer.drawShadowedText(canvas, time, x, y + scaleWidth(2),
                        Math.round(radius * 0.42f), 5, 0xffffff);
                break;
            case 2:
                TextRenderer.drawShadowedText(canvas, AstroUtils.formatDateCode(s.time.toMillis(false), 6), x, y + scaleWidth(2),
                        Math.round(radius * 0.42f), 5, 0xffffff);
                break;
        }

        // draw day
        TextRenderer.drawShadowedText(canvas, AstroUtils.formatDateCode(s.time, 1),
                x, y + scaleWidth(28), Math.round(radius * 0.2f), 5, 0xe9e9e9);

        // draw sign
        TextRenderer.drawShadowedTextWithMaxWidth(canvas, AstroUtils.formatDateCode(s.time, 4),
                x, y + scaleWidth(48), Math.round(radius * 0.15f), 5, 0xe9e9e9, contentWidth * 2 / 3);
    }

    /**
     * Unlike scaleWidth it has no 640-screen branch and truncates: contentWidth 284 and 20 give
     * 5680 / 222 = 25. drawLockNotice uses it for its top text sizes.
     */
    private static int scaleHeight(int pixels) {
        return  contentWidth * pixels / 222;
    }

    /**
     * Shows progress through the current zodiac sign: start and end date tiles at the sides, a bar
     * filled by the share of days elapsed, day counts under the tiles, and the current, previous
     * and next sign names. The layout is shared with drawSeasons.
     */
    private static void drawZodiac(Canvas canvas, int flag) {
        int x = unit * 2;
        int y = unit * 2;
        int leftAlign;
        int rightAlign;
        int middleAlign;

        if (flag < 0) {
            y = height - unit * 2;
            leftAlign = 1;
            rightAlign = 3;
            middleAlign = 2;
        }
        else {
            leftAlign = 7;
            rightAlign = 9;
            middleAlign = 8;
        }

        int index = AstroUtils.getZodiacIndex(System.currentTimeMillis());
        Time begin = AstroUtils.getSignBoundary(index, 0);
        Time end = AstroUtils.getSignBoundary(index, 1);
        // Elapsed days over the sign's length as a float, e.g. 10 of 30 days gives 0.333.
        float ratio =  AstroUtils.daysBetween(begin.toMillis(false), System.currentTimeMillis())
                /  (float) AstroUtils.daysBetween(begin.toMillis(false), end.toMillis(false));

        // drawing text and status horizonal bar
        CanvasDrawer.drawLine(canvas, x + scaleWidth(44), y + scaleWidth(22 + flag) * flag,
                x + contentWidth - scaleWidth(44), y + scaleWidth(22 + flag) * flag,
                scaleWidth(2), 0xcccccc, 0xaa);

        // White bar over the track, its length the track length times ratio.
        CanvasDrawer.drawLine(canvas, x + scaleWidth(44), y + scaleWidth(22 + flag) * flag,
                x + scaleWidth(44) + (int) ((contentWidth - scaleWidth(88)) * ratio), y + scaleWidth(22 + flag) * flag,
                scaleWidth(2), 0xffffff, 0xff);

        // Start date on the left and end date on the right, anchored by the flag's corner codes.
        drawDate(canvas, x, y, leftAlign, begin.toMillis(false));
        drawDate(canvas, x + contentWidth, y, rightAlign, end.toMillis(false));

        // Day counts sit under the tiles, 60 + flag scaled pixels plus one unit from the edge.
        TextRenderer.drawAlignedText(canvas, 4, "-" + AstroUtils.daysBetween(begin.toMillis(false), System.currentTimeMillis()) + "d",
                x, y + (scaleWidth(60 + flag) + unit) * flag, scaleWidth(16),
                leftAlign, 0xffffff, 0xff000000, true, Paint.Style.FILL);
        TextRenderer.drawAlignedText(canvas, 4, "+" + AstroUtils.daysBetween(end.toMillis(false), System.currentTimeMillis()) + "d",
                x + contentWidth, y + (scaleWidth(60 + flag) + unit) * flag, scaleWidth(16),
                rightAlign, 0xffffff, 0xff000000, true, Paint.Style.FILL);

        // draw center sign
        TextRenderer.drawShadowedText(canvas, TextRenderer.zodiacNames[index], width >> 1, y - scaleWidth(2) * flag,
                scaleWidth(20), middleAlign, 0xaaffaa);

        // draw past short
        TextRenderer.drawShadowedTextWithMaxWidth(canvas, TextRenderer.zodiacNames[(index + 11) % 12],
                x + scaleWidth(44) + unit, y + scaleWidth(24) * flag, scaleWidth(16),
                leftAlign, 0xcccccc, (contentWidth >> 1) - scaleWidth(46));

        // draw future short
        TextRenderer.drawShadowedTextWithMaxWidth(canvas, TextRenderer.zodiacNames[(index + 1) % 12],
                x + contentWidth - scaleWidth(44) - unit, y + scaleWidth(24) * flag, scaleWidth(16),
                rightAlign, 0xcccccc, (contentWidth >> 1) - scaleWidth(46));

        // draw previous sign
        TextRenderer.drawAlignedText(canvas, 3, "\u25c4",
                x + scaleWidth(44), y + scaleWidth(flag * 2 + 40) * flag, scaleWidth(16),
                leftAlign, 0xffffff, 0xff000000, true, Paint.Style.FILL);

        // draw next sign
        TextRenderer.drawAlignedText(canvas, 3, "\u25ba",
                x + contentWidth - scaleWidth(44), y + scaleWidth(flag * 2 + 40) * flag, scaleWidth(16),
                rightAlign, 0xffffff, 0xff000000, true, Paint.Style.FILL);
    }

    /**
     * Left column: place, longitude, latitude and a world icon for the configured location.
     * Middle: GMT offset with a sun mark during daylight saving. Right column: distance from the
     * device to that location, fix accuracy, fix time and a provider icon, or dashes when no
     * device location exists.
     */
    private static void drawLocation(Canvas canvas, WidgetSettings s, int flag) {
        int x = unit * 2;
        int y = unit * 2;
        int leftAlign = 7;
        int middleAlign = 8;
        int rightAlign;
        if (flag < 0) {
            leftAlign = 1;
            middleAlign = 2;
            y = height - unit * 2;
            rightAlign = 3;
        }
        else {
            rightAlign = 9;
        }

        // draw place
        TextRenderer.drawShadowedTextWithMaxWidth(canvas, s.place, x, y - scaleWidth(1) * flag,
                scaleWidth(20), leftAlign, 0xaaffaa, contentWidth * 5 / 9);

        // draw longitude
        TextRenderer.drawShadowedText(canvas,
                AstroUtils.formatCoordinate(s.longitude, TextRenderer.longitudeEast.substring(0, 1), TextRenderer.longitudeWest.substring(0, 1), false),
                x, y + scaleWidth(20) * flag, scaleWidth(18), leftAlign, 0xcccccc);

        // draw latitude
        TextRenderer.drawShadowedText(canvas,
                AstroUtils.formatCoordinate(s.latitude, TextRenderer.latitudeNorth.substring(0, 1), TextRenderer.latitudeSouth.substring(0, 1), false),
                x, y + scaleWidth(38) * flag, scaleWidth(18), leftAlign, 0xcccccc);

        // draw dst and GMT offset
        TextRenderer.drawShadowedText(canvas,
                AstroUtils.formatGmtOffset(s.time.timezone, "UTC") + (s.time.isDst > 0 ? "\u263c" : ""),
                (contentWidth >> 1) + x, y + scaleWidth(20) * flag, scaleWidth(18), middleAlign, 0xffffff);

        // draw bitmap
        CanvasDrawer.drawBitmap(canvas, CanvasDrawer.worldIconBitmap,
                x, y + scaleWidth(58) * flag, scaleWidth(30), scaleWidth(30), leftAlign);

        // user location
        Location loc = AstroUtils.getBestLocation(AppState.getAppContext());
        // Without a device location the right column shows fixed placeholders of the same shape.
        if (loc == null) {
            TextRenderer.drawShadowedText(canvas, "---.-Km", x + contentWidth, y - scaleWidth(1) * flag,
                    scaleWidth(20), rightAlign, 0xffffff);
            TextRenderer.drawShadowedText(canvas, "\u00b1----m", x + contentWidth, y + scaleWidth(20) * flag,
                    scaleWidth(18), rightAlign, 0xcccccc);
            TextRenderer.drawShadowedText(canvas, "@--:--h", x + contentWidth, y + scaleWidth(38) * flag,
                    scaleWidth(18), rightAlign, 0xcccccc);
        }
        else {
            // A Location built from the configured coordinates, with the place name as provider,
            // is used only for distanceTo.
            Location custom = new Location(s.place);
            custom.setLatitude(s.latitude);
            custom.setLongitude(s.longitude);

            // distance to location
            float distance = custom.distanceTo(loc) / 1000f;
            TextRenderer.drawShadowedText(canvas, String.format((loc.getAccuracy() < 100 ? "" : "~") + "%.1fKm", distance),
                    x + contentWidth, y - scaleWidth(1) * flag, scaleWidth(20), rightAlign, 0xffffff);

            // location error approx
            TextRenderer.drawShadowedText(canvas, String.format("\u00b1%.0fm", loc.getAccuracy()),
                    x + contentWidth, y + scaleWidth(20) * flag, scaleWidth(18), rightAlign, 0xcccccc);

            // location timestamp
            TextRenderer.drawShadowedText(canvas, AstroUtils.formatWithPattern(loc.getTime(), "@%H:%Mh"),
                    x + contentWidth, y + scaleWidth(38) * flag, scaleWidth(18), rightAlign, 0xcccccc);

            // provider bitmap
            Bitmap locBitmap;
            // flag maps to 0 (plain) for the top panel and 1 (mirrored horizontally) for the bottom.
            int mirror = flag == 1 ? 0 : 1;
            // Only a fix from the "gps" provider, in any case, gets the on icon; all others get
            // the off icon.
            if (loc.getProvider().equalsIgnoreCase("gps")) {
                locBitmap = CanvasDrawer.gpsOnIconBitmap;
            }
            else {
                locBitmap = CanvasDrawer.gpsOffIconBitmap;
            }

            CanvasDrawer.drawBitmapMirrored(canvas, locBitmap,
                    x + contentWidth, y + scaleWidth(58) * flag, scaleWidth(30), scaleWidth(30), rightAlign, mirror);
        }
    }

    /**
     * Same layout as drawZodiac, for the four seasons with index 0 to 3 from getSeason.
     */
    private static void drawSeasons(Canvas canvas, int flag) {
        int x = unit * 2;
        int y = unit * 2;
        int leftAlign;
        int rightAlign;
        int middleAlign;

        if (flag < 0) {
            y = height - unit * 2;
            leftAlign = 1;
            rightAlign = 3;
            middleAlign = 2;
        }
        else {
            leftAlign = 7;
            rightAlign = 9;
            middleAlign = 8;
        }

        // Normalized so month and year can be read for picking the season's start year.
        Time now = new Time();
        now.setToNow();
        now.normalize(false);

        int index = AstroUtils.getSeason(System.currentTimeMillis());
        Time begin;
        Time end;
        if (index == 3) {
            // The last season starts in December, so from January to March it began last year. It
            // ends with the first season of the year after its start.
            int year = now.month < 6 ? now.year - 1 : now.year;
            // In February (month 1) the start year is the previous year, and the end is the first
            // season of the year after it.
            begin = AstroUtils.getSeasonStart(3, year);
            end = AstroUtils.getSeasonStart(0, year + 1);
        }
        else {
            // Other seasons start and end in the current year: index 2 ends where season 3 of the
            // same year starts.
            begin = AstroUtils.getSeasonStart(index, now.year);
            end = AstroUtils.getSeasonStart((index + 1) % 4, now.year);
        }

        // Share of days elapsed in the current season, as in drawZodiac.
        float ratio =  AstroUtils.daysBetween(begin.toMillis(false), System.currentTimeMillis())
                / (float) AstroUtils.daysBetween(begin.toMillis(false), end.toMillis(false));

        // drawing text and status horizonal bar
        CanvasDrawer.drawLine(canvas, x + scaleWidth(44), y + scaleWidth(22 + flag) * flag,
                x + contentWidth - scaleWidth(44), y + scaleWidth(22 + flag) * flag,
                scaleWidth(2), 0xcccccc, 0xaa);

        CanvasDrawer.drawLine(canvas, x + scaleWidth(44), y + scaleWidth(22 + flag) * flag,
                x + scaleWidth(44) + (int) ((contentWidth - scaleWidth(88)) * ratio), y + scaleWidth(22 + flag) * flag,
                scaleWidth(2), 0xffffff, 0xff);

        // Season start on the left tile, next season start on the right tile.
        drawDate(canvas, x, y, leftAlign, begin.toMillis(false));
        drawDate(canvas, x + contentWidth, y, rightAlign, end.toMillis(false));

        TextRenderer.drawAlignedText(canvas, 4, "-" + AstroUtils.daysBetween(begin.toMillis(false), System.currentTimeMillis()) + "d",
                x, y + (scaleWidth(60 + flag) + unit) * flag, scaleWidth(16),
                leftAlign, 0xffffff, 0xff000000, true, Paint.Style.FILL);
        TextRenderer.drawAlignedText(canvas, 4, "+" + AstroUtils.daysBetween(end.toMillis(false), System.currentTimeMillis()) + "d",
                x + contentWidth, y + (scaleWidth(60 + flag) + unit) * flag, scaleWidth(16),
                rightAlign, 0xffffff, 0xff000000, true, Paint.Style.FILL);

        // draw center season
        TextRenderer.drawShadowedText(canvas, TextRenderer.seasonNames[index], width >> 1, y - scaleWidth(2) * flag,
                scaleWidth(20), middleAlign, 0xaaffaa);

        // draw past short
        TextRenderer.drawShadowedTextWithMaxWidth(canvas, TextRenderer.seasonNames[(index + 3) % 4],
                x + scaleWidth(44) + unit, y + scaleWidth(24) * flag, scaleWidth(16),
                leftAlign, 0xcccccc, (contentWidth >> 1) - scaleWidth(46));

        // draw future short
        TextRenderer.drawShadowedTextWithMaxWidth(canvas, TextRenderer.seasonNames[(index + 1) % 4],
                x + contentWidth - scaleWidth(44) - unit, y + scaleWidth(24) * flag, scaleWidth(16),
                rightAlign, 0xcccccc, (contentWidth >> 1) - scaleWidth(46));

        // draw previous season
        TextRenderer.drawAlignedText(canvas, 3, "\u25c4",
                x + scaleWidth(44), y + scaleWidth(flag * 2 + 40) * flag, scaleWidth(16),
                leftAlign, 0xffffff, 0xff000000, true, Paint.Style.FILL);

        // draw next season
        TextRenderer.drawAlignedText(canvas, 3, "\u25ba",
                x + contentWidth - scaleWidth(44), y + scaleWidth(flag * 2 + 40) * flag, scaleWidth(16),
                rightAlign, 0xffffff, 0xff000000, true, Paint.Style.FILL);
    }

    /**
     * Right column shows sunrise (official time large and yellow, civil dawn below, icon); left
     * column shows sunset the same way. The centre carries the sun travel text and a "7d" label
     * flanked by the change before and after.
     */
    private static void drawSunTimes(Canvas canvas, WidgetSettings s, int flag) {
        int x = unit * 2;
        int y = unit * 2;
        int rightAlign = 9;
        int leftAlign;
        int middleAlign;

        if (flag < 0) {
            rightAlign = 3;
            y = height - unit * 2;
            middleAlign = 2;
            leftAlign = 1;
        }
        else {
            middleAlign = 8;
            leftAlign = 7;
        }

        // sunrise bitmap + draw sunrise time
        TextRenderer.drawShadowedText(canvas, s.sunOfficialTimes[0].format("%H:%M"), x + contentWidth, y - scaleWidth(4) * flag,
                scaleWidth(28), rightAlign, 0xffffaa);
        // Index 0 holds the morning times and index 1 the evening ones, as in the dial arcs.
        TextRenderer.drawShadowedText(canvas, s.sunCivilTimes[0].format("%H:%M"), x + contentWidth, y + scaleWidth(24) * flag,
                scaleWidth(24), rightAlign, 0xcccccc);
        // draw bitmap
        CanvasDrawer.drawBitmap(canvas, CanvasDrawer.sunriseIconBitmap,
                x + contentWidth, y + scaleWidth(52) * flag, scaleWidth(30), scaleWidth(30), rightAlign);

        // sunset bitmap + draw sunset time
        TextRenderer.drawShadowedText(canvas, s.sunOfficialTimes[1].format("%H:%M"), x, y - scaleWidth(4) * flag,
                scaleWidth(28), leftAlign, 0xffffaa);
        TextRenderer.drawShadowedText(canvas, s.sunCivilTimes[1].format("%H:%M"), x, y + scaleWidth(24) * flag,
                scaleWidth(24), leftAlign, 0xcccccc);
        // draw bitmap
        CanvasDrawer.drawBitmap(canvas, CanvasDrawer.sunsetIconBitmap,
                x, y + scaleWidth(52) * flag, scaleWidth(30), scaleWidth(30), leftAlign);

        // sun travel
        TextRenderer.drawShadowedText(canvas, s.sunTravel,
                width >> 1, y + scaleWidth(18) * flag, scaleWidth(20), middleAlign, 0xff6600);

        // seven day change, before and after
        TextRenderer.drawShadowedText(canvas, "7d", width >> 1, y - scaleWidth(1) * flag,
                scaleWidth(20), middleAlign, 0xffffff);
        // Half the width of "7d" at this size, so the before and after values sit one unit clear
        // of each side of the centred label.
        int offset = TextRenderer.measureText("7d", scaleWidth(20), Paint.Style.FILL) >> 1;
        // The before value uses the right-side code so it ends to the left of the label, the after
        // value the left-side code so it starts to its right.
        TextRenderer.drawShadowedText(canvas, s.sunTravelBefore, (width >> 1) - offset - unit, y - scaleWidth(1) * flag,
                scaleWidth(20), rightAlign, 0xff6600);
        TextRenderer.drawShadowedText(canvas, s.sunTravelAfter, (width >> 1) + offset + unit, y - scaleWidth(1) * flag,
                scaleWidth(20), leftAlign, 0xff6600);
    }

    /**
     * Shows the next event: a date tile, days until it, title, two detail lines, a time mark for
     * timed events, a subtitle and an alarm icon. With no event only a centred message is drawn.
     */
    private static void drawEvents(Canvas canvas, int flag) {
        int x = unit * 2;
        int y = unit * 2;
        int leftAlign = 7;
        int rightAlign;

        if (flag < 0) {
            leftAlign = 1;
            y = height - unit * 2;
            rightAlign = 3;
        }
        else {
            rightAlign = 9;
        }

        // Message offset scaleWidth(flag * 5 + 20) * flag is 25 below the top edge or 15 above the
        // bottom edge.
        if (AppState.event == null) {
            // no event
            TextRenderer.drawShadowedTextWithMaxWidth(canvas, TextRenderer.eventNone, width >> 1, y + scaleWidth(flag * 5 + 20) * flag,
                    scaleWidth(18), 5, 0xaaffaa, contentWidth);
        }
        else {
            // Indexes 0 and 1 are read below, so getLines must return at least two entries; either
            // may be null to skip its line.
            String[] eventLines = AppState.event.getLines();

            // date left
            drawDate(canvas, x, y, leftAlign, AppState.event.time.toMillis(false));

            // draw distance
            TextRenderer.drawAlignedText(canvas, 4, "+" + AstroUtils.daysBetween(System.currentTimeMillis(), AppState.event.time.toMillis(false)) + "d",
                    x, y + (scaleWidth(60 + flag) + unit) * flag, scaleWidth(16),
                    leftAlign, 0xffffff, 0xff000000, true, Paint.Style.FILL);

            // info right title
            TextRenderer.drawShadowedTextWithMaxWidth(canvas, AppState.event.getTitle(),
                    x + scaleWidth(44) + unit, y - scaleWidth(2) * flag, scaleWidth(20), leftAlign, 0xaaffaa, contentWidth - scaleWidth(46));

            // info left
            if (eventLines[0] != null) {
                TextRenderer.drawShadowedText(canvas, eventLines[0],
                        x + scaleWidth(44) + unit, y + scaleWidth(20) * flag, scaleWidth(18), leftAlign, 0xffffff);
            }

            // info right
            if (eventLines[1] != null) {
                TextRenderer.drawShadowedText(canvas, eventLines[1], x + contentWidth, y + scaleWidth(20) * flag,
                        scaleWidth(18), rightAlign, 0xffffff);
            }

            // alarm time icon
            if (eventLines[0] != null && !AppState.event.allDay) {
                // The "@" mark is drawn only for an event with a first detail line and a set time.
                TextRenderer.drawAlignedText(canvas, 4, "@",
                        x + scaleWidth(44) + unit, y + scaleWidth(flag * 2 + 38) * flag,
                        scaleWidth(19), leftAlign, 0xffffff, 0xff000000, true, Paint.Style.FILL);
            }

            // info right extra
            TextRenderer.drawAlignedText(canvas, 4, AppState.event.getSubtitle(),
                    x + contentWidth, y + scaleWidth(flag * 2 + 38) * flag, scaleWidth(18),
                    rightAlign, 0xffffff, 0xff000000, true, Paint.Style.FILL);

            // trigger bitmap
            if (AppState.event.hasAlarm) {
                // Alarm icon only when the event has an alarm set.
                CanvasDrawer.drawBitmap(canvas, CanvasDrawer.alarmIconBitmap,
                        x + contentWidth, y + scaleWidth(60) * flag, scaleWidth(22), scaleWidth(22), rightAlign);
            }
        }
    }

    /**
     * Shows progress between the last and next of new and full moon: whichever of moonNew and
     * moonFull is earlier goes on the left tile, the other on the right, with a bar for the share
     * of days elapsed and the phase name, age and illumination in the centre.
     */
    private static void drawMoonProgress(Canvas canvas, WidgetSettings s, int flag) {
        int x = unit * 2;
        int y = unit * 2;
        int leftAlign;
        int rightAlign;
        int middleAlign;

        if (flag < 0) {
            y = height - unit * 2;
            leftAlign = 1;
            rightAlign = 3;
            middleAlign = 2;
        }
        else {
            leftAlign = 7;
            rightAlign = 9;
            middleAlign = 8;
        }

        // draw background
        CanvasDrawer.drawLine(canvas, x + scaleWidth(44), y + scaleWidth(22 + flag) * flag,
                x + contentWidth - scaleWidth(44), y + scaleWidth(22 + flag) * flag,
                scaleWidth(2), 0xcccccc, 0xaa);

        // draw moon progress
        float ratio;
        // Earlier new moon means waxing toward full; otherwise waning toward the new moon.
        if (s.moonNew < s.moonFull) {
            drawDate(canvas, x, y, leftAlign, s.moonNew);
            TextRenderer.drawShadowedText(canvas, "-" + AstroUtils.daysBetween(s.moonNew, System.currentTimeMillis()), x + scaleWidth(44),
                    y + scaleWidth(40) * flag, scaleWidth(14), leftAlign, 0xffffff);
            CanvasDrawer.drawBitmap(canvas, CanvasDrawer.moonPhaseBitmaps[15], x + scaleWidth(13),
                    y + (scaleWidth(74) + unit) * flag, scaleWidth(26), scaleWidth(26), 5);
            // The shadow circle always lies on the new-moon side: here the left tile, in the other
            // branch the right one.
            CanvasDrawer.drawShadowCircle(canvas, x + scaleWidth(14), y + (scaleWidth(73) + unit) * flag, Math.round(scaleWidth(26) / 2f) + 1);

            // moon full
            drawDate(canvas, x + contentWidth, y, rightAlign, s.moonFull);
            TextRenderer.drawShadowedText(canvas, "+" + AstroUtils.daysBetween(System.currentTimeMillis(), s.moonFull), x + contentWidth - scaleWidth(46),
                    y + scaleWidth(40) * flag, scaleWidth(14), rightAlign, 0xffffff);
            CanvasDrawer.drawBitmap(canvas, CanvasDrawer.moonPhaseBitmaps[15], x + contentWidth - scaleWidth(13),
                    y + (scaleWidth(73) + unit) * flag, scaleWidth(26), scaleWidth(26), 5);

            // Days since new moon over days from new to full: 3 of 15 days gives 0.2.
            ratio = (float) AstroUtils.daysBetween(s.moonNew, System.currentTimeMillis()) / AstroUtils.daysBetween(s.moonNew, s.moonFull);
        }
        else {
            drawDate(canvas, x, y, leftAlign, s.moonFull);
            TextRenderer.drawShadowedText(canvas, "-" + AstroUtils.daysBetween(s.moonFull, System.currentTimeMillis()), x + scaleWidth(44),
                    y + scaleWidth(40) * flag, scaleWidth(14), leftAlign, 0xffffff);
            CanvasDrawer.drawBitmap(canvas, CanvasDrawer.moonPhaseBitmaps[15], x + scaleWidth(13),
                    y + (scaleWidth(73) + unit) * flag, scaleWidth(26), scaleWidth(26), 5);

            drawDate(canvas, x + contentWidth, y, rightAlign, s.moonNew);
            TextRenderer.drawShadowedText(canvas, "+" + AstroUtils.daysBetween(System.currentTimeMillis(), s.moonNew), x + contentWidth - scaleWidth(46),
                    y + scaleWidth(40) * flag, scaleWidth(14), rightAlign, 0xffffff);
            CanvasDrawer.drawBitmap(canvas, CanvasDrawer.moonPhaseBitmaps[15], x + contentWidth - scaleWidth(13),
                    y + (scaleWidth(73) + unit) * flag, scaleWidth(26), scaleWidth(26), 5);
            CanvasDrawer.drawShadowCircle(canvas, x + contentWidth - scaleWidth(13), y + (scaleWidth(73) + unit) * flag, Math.round(scaleWidth(26) / 2f) + 1);

            // The same ratio measured from the full moon toward the new moon.
            ratio = (float) AstroUtils.daysBetween(s.moonFull, System.currentTimeMillis()) / AstroUtils.daysBetween(s.moonFull, s.moonNew);
        }

        // draw progress
        CanvasDrawer.drawLine(canvas, x + scaleWidth(44), y + scaleWidth(22 + flag) * flag,
                x + scaleWidth(44) + (int) ((contentWidth - scaleWidth(88)) * ratio), y + scaleWidth(22 + flag) * flag,
                scaleWidth(2), 0xffffff, 0xff);

        // draw phase name
        TextRenderer.drawShadowedTextWithMaxWidth(canvas, AstroCalc.getMoonPhaseName(s.moonPhase, TextRenderer.moonPhaseNames),
                width >> 1, y - scaleWidth(1) * flag,
                scaleWidth(18), middleAlign, 0xffffff, contentWidth - (scaleWidth(44) << 1));

        // draw age and illumination
        TextRenderer.drawShadowedTextWithMaxWidth(canvas,
                String.format(TextRenderer.moonAge + ", " + TextRenderer.moonIllumination, s.moonAge, Math.round(100.0 * s.moonIllumination)),
                width >> 1, y + scaleWidth(23) * flag, scaleWidth(15), middleAlign, 0xcccccc, contentWidth - (scaleWidth(44) << 1));
    }

    /**
     * Shows the next alarm: date tile, days until it, name, time, repeat description, and icons
     * for silent or sounding and for vibrate. When alarms can't be read, or there is no alarm, a
     * centred message is shown instead.
     */
    private static void drawAlarm(Canvas canvas, int flag) {
        int x = unit * 2;
        int y = unit * 2;
        int leftAlign = 7;
        int rightAlign;

        if (flag < 0) {
            leftAlign = 1;
            y = height - unit * 2;
            rightAlign = 3;
        }
        else {
            rightAlign = 9;
        }

        // Readability is checked before the alarm itself, so the unreadable message wins even when
        // an alarm object exists.
        if (!AppFlags.alarmReadable) {
            // no access to raw alarms
            TextRenderer.drawShadowedTextWithMaxWidth(canvas, TextRenderer.alarmCantRead, width >> 1, y + scaleWidth(flag * 5 + 20) * flag,
                    scaleWidth(18), 5, 0xffffaa, contentWidth);
        }
        else if (AppState.alarm == null) {
            // no alarm
            TextRenderer.drawShadowedTextWithMaxWidth(canvas, TextRenderer.alarmDisable, width >> 1, y + scaleWidth(flag * 5 + 20) * flag,
                    scaleWidth(18), 5, 0xffffaa, contentWidth);
        }
        else {
            // date left
            drawDate(canvas, x, y, leftAlign, AppState.alarm.time);

            // draw distance
            TextRenderer.drawAlignedText(canvas, 4, "+" + AstroUtils.daysBetween(System.currentTimeMillis(), AppState.alarm.time) + "d",
                    x, y + (scaleWidth(60 + flag) + unit) * flag, scaleWidth(16),
                    leftAlign, 0xffffff, 0xff000000, true, Paint.Style.FILL);

            // info right title
            TextRenderer.drawShadowedTextWithMaxWidth(canvas, AppState.alarm.getName(),
                    x + scaleWidth(44) + unit, y - scaleWidth(2) * flag, scaleWidth(20), leftAlign, 0xffffaa, contentWidth - scaleWidth(46));

            // info left
            TextRenderer.drawShadowedText(canvas, AstroUtils.formatWithPattern(AppState.alarm.time, "%H:%Mh"),
                    x + scaleWidth(44) + unit, y + scaleWidth(20) * flag, scaleWidth(18), leftAlign, 0xffffff);

            // alarm time icon
            TextRenderer.drawAlignedText(canvas, 4, "@",
                    x + scaleWidth(44) + unit, y + scaleWidth(flag * 2 + 38) * flag,
                    scaleWidth(19), leftAlign, 0xffffff, 0xff000000, true, Paint.Style.FILL);

            // info right extra
            TextRenderer.drawShadowedText(canvas, AppState.alarm.repeat.describe(AppState.getAppContext()),
                    x + contentWidth, y + scaleWidth(20) * flag, scaleWidth(18), rightAlign, 0xcccccc);

            // trigger bitmap
            CanvasDrawer.drawBitmap(canvas, AppState.alarm.silent ? CanvasDrawer.silentIconBitmap : CanvasDrawer.alarmIconBitmap,
                    x + contentWidth, y + scaleWidth(44) * flag, scaleWidth(22), scaleWidth(22), rightAlign);

            // vibrate bitmap
            if (AppState.alarm.vibrate) {
                // The vibrate icon sits one icon width plus a unit inward of the trigger icon.
                CanvasDrawer.drawBitmap(canvas, CanvasDrawer.vibrateIconBitmap,
                        x + contentWidth - scaleWidth(22) - unit, y + scaleWidth(44) * flag, scaleWidth(22), scaleWidth(22), rightAlign);
            }
        }
    }

    /**
     * Top variant: two centred text lines sized by scaleHeight with a 40-pixel warning icon in
     * each corner. Any flag other than 1 draws the bottom variant: larger 45-pixel icons and the
     * second promo text centred between them.
     */
    private static void drawLockNotice(Canvas canvas, int flag) {
        int x = unit * 2;
        int y = unit * 2;
        int middleAlign = 8;
        int rightAlign;
        int leftAlign;

        if (flag < 0) {
            middleAlign = 2;
            y = height - unit * 2;
            rightAlign = 3;
            leftAlign = 1;
        }
        else {
            rightAlign = 9;
            leftAlign = 7;
        }

        if (flag == 1) { // top
            // draw main text
            TextRenderer.drawShadowedText(canvas, TextRenderer.lockMain, width >> 1, y + scaleWidth(1) * flag,
                    scaleHeight(20), middleAlign, 0xffaaaa);
            // draw sub text
            TextRenderer.drawShadowedText(canvas, TextRenderer.lockSub, width >> 1, y + scaleWidth(20) * flag,
                    scaleHeight(18), middleAlign, 0xffffaa);

            // draw bitmap
            CanvasDrawer.drawBitmap(canvas, CanvasDrawer.exclamationIconBitmap,
                    x, y + scaleWidth(45) * flag, scaleWidth(40), scaleWidth(40), leftAlign);
            CanvasDrawer.drawBitmap(canvas, CanvasDrawer.exclamationIconBitmap,
                    x + contentWidth, y + scaleWidth(45) * flag, scaleWidth(40), scaleWidth(40), rightAlign);
        }
        else {
            CanvasDrawer.drawBitmap(canvas, CanvasDrawer.exclamationIconBitmap,
                    x, y + scaleWidth(30) * flag, scaleWidth(45), scaleWidth(45), leftAlign);
            CanvasDrawer.drawBitmap(canvas, CanvasDrawer.exclamationIconBitmap,
                    x + contentWidth, y + scaleWidth(30) * flag, scaleWidth(45), scaleWidth(45), rightAlign);

            // Offset scaleWidth(flag * 5 + 20) * flag gives 15 above the bottom edge for flag -1.
            TextRenderer.drawShadowedTextWithMaxWidth(canvas, TextRenderer.promos[1], width >> 1, y + scaleWidth(flag * 5 + 20) * flag,
                    scaleWidth(18), 5, 0xffffaa, contentWidth);
        }
    }
}
