package net.ej3.astro;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region.Op;
import android.util.DisplayMetrics;

import net.cyrivo.R;

/**
 * Utility to draw custom shapes on canvas
 */
public final class CanvasDrawer {
	// vars
	private static int screenHeight = 0; 
	/**
	 * One Paint shared by every method. Each method sets the properties it relies on because the
	 * previous call's settings stay on it. Calls must not overlap across threads.
	 */
	private static Paint paint = new Paint();
	/**
	 * Set only by loadBitmaps and stays 0 until the first load.
	 */
	public static int screenWidth = 0;
	  
	// bitmaps
	private static boolean loaded = false; 
	public static Bitmap 	clockCrowBitmap = null;
	public static Bitmap 	alarmIconBitmap = null;
	public static Bitmap 	vibrateIconBitmap = null;
	public static Bitmap	silentIconBitmap = null;
	public static Bitmap 	sunriseIconBitmap = null;
	public static Bitmap 	sunsetIconBitmap = null;
	public static Bitmap 	plugIconBitmap = null;
	public static Bitmap	signalOnIconBitmap = null;
	public static Bitmap 	signalOffIconBitmap = null;
	public static Bitmap 	worldIconBitmap = null;
	public static Bitmap	gpsOnIconBitmap = null;
	public static Bitmap	gpsOffIconBitmap = null;
	public static Bitmap 	exclamationIconBitmap = null;
	  
	// moon phases
	public static Bitmap[] moonPhaseBitmaps = new Bitmap[30];
	
	// touch icons
	public static Bitmap[] touchIconBitmaps = new Bitmap[4];

	/**
	 * Recycle bitmaps to prevent OutOfMemory Error on Android
	 */
	public static void recycleBitmaps() {
		// The flag means every field below was decoded, so none of them is null here. Without a
		// prior load this does nothing.
		if (loaded == true) {
			clockCrowBitmap.recycle();			
			clockCrowBitmap = null;
			alarmIconBitmap.recycle();
			alarmIconBitmap = null;
			vibrateIconBitmap.recycle();
			vibrateIconBitmap = null;
			silentIconBitmap.recycle();
			silentIconBitmap = null;
			sunriseIconBitmap.recycle();
			sunriseIconBitmap = null;
			sunsetIconBitmap.recycle();
			sunsetIconBitmap = null;
			plugIconBitmap.recycle();
			plugIconBitmap = null;
			signalOnIconBitmap.recycle();
			signalOnIconBitmap = null;
			signalOffIconBitmap.recycle();
			signalOffIconBitmap = null;
			worldIconBitmap.recycle();
			worldIconBitmap = null;
			gpsOnIconBitmap.recycle();
			gpsOnIconBitmap = null;
			gpsOffIconBitmap.recycle();
			gpsOffIconBitmap = null;
			exclamationIconBitmap.recycle();
			exclamationIconBitmap = null;
			
			// Every slot is non-null because loadBitmaps filled all of them before setting loaded.
			for (int i = 0; i < touchIconBitmaps.length; i++) {
				touchIconBitmaps[i].recycle();
				touchIconBitmaps[i] = null;
			}
			for (int i = 0; i < moonPhaseBitmaps.length; i++) {
				moonPhaseBitmaps[i].recycle();
				moonPhaseBitmaps[i] = null;
			}
			
			// Cleared last so the next loadBitmaps decodes everything again, including the screen
			// size.
			loaded = false;
		}
	}

	/**
	 * Load bitmaps from resource files
	 * @param context of app
	 */
	public static void loadBitmaps(Context context) {
		// A second call skips all work, so screen size and bitmaps keep their values from the
		// first load until recycleBitmaps runs.
		if (loaded == false) {
			// Screen dimensions
			Resources res = context.getResources();
			// Read once per load; a later change in display size shows up only after a recycle and
			// reload.
			DisplayMetrics metrics = res.getDisplayMetrics();
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
			
			// Load bitmaps
			clockCrowBitmap = BitmapFactory.decodeResource(res, R.drawable.clock_crow_12h);
			alarmIconBitmap = BitmapFactory.decodeResource(res, R.drawable.icon_alarm);
			vibrateIconBitmap = BitmapFactory.decodeResource(res, R.drawable.icon_vibrate);
			silentIconBitmap = BitmapFactory.decodeResource(res, R.drawable.icon_silent);
			sunriseIconBitmap = BitmapFactory.decodeResource(res, R.drawable.icon_sunrise);
			sunsetIconBitmap = BitmapFactory.decodeResource(res, R.drawable.icon_sunset);
			plugIconBitmap = BitmapFactory.decodeResource(res, R.drawable.icon_plug);
			signalOnIconBitmap = BitmapFactory.decodeResource(res, R.drawable.icon_signal_on);
			signalOffIconBitmap = BitmapFactory.decodeResource(res, R.drawable.icon_signal_off);
			worldIconBitmap = BitmapFactory.decodeResource(res, R.drawable.icon_world);
			gpsOnIconBitmap = BitmapFactory.decodeResource(res, R.drawable.icon_gps_on);
			gpsOffIconBitmap = BitmapFactory.decodeResource(res, R.drawable.icon_gps_off);
			exclamationIconBitmap = BitmapFactory.decodeResource(res, R.drawable.icon_exclamation);
			
			// Slot i takes entry i of the resource array, so the array needs at least as many
			// entries as touchIconBitmaps has slots (4).
			TypedArray touchArray = res.obtainTypedArray(R.array.touch_icons);
			for (int i = 0; i < touchIconBitmaps.length; i++) {
			    int id = touchArray.getResourceId(i, 0);
			    touchIconBitmaps[i] = BitmapFactory.decodeResource(res, id);
			}
			touchArray.recycle();

			// Same rule as above: moon_phases needs at least 30 entries, in the order the slot
			// indexes expect.
			TypedArray moonArray = res.obtainTypedArray(R.array.moon_phases);
			for (int i = 0; i < moonPhaseBitmaps.length; i++) {
			    int id = moonArray.getResourceId(i, 0);
			    moonPhaseBitmaps[i] = BitmapFactory.decodeResource(res, id);
			}
			moonArray.recycle();

			// Set only after every slot is filled, which lets recycleBitmaps skip null checks.
			loaded = true;
		}
	}

	/**
	 * Draw semi-transparent filled circle used as shadow
	 * @param canvas
	 * @param x
	 * @param y
	 * @param radius
	 */
	public static void drawShadowCircle(Canvas canvas, float x, float y, float radius) {
		// clipRect with Op.REPLACE discards the caller's clip, so save/restore is what brings that
		// clip back afterwards.
		canvas.save();
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		// setColor with 0 also zeroes the alpha, so setAlpha has to come after it. The result is
		// black at alpha 0x88.
		paint.setColor(0x00000000);
		paint.setAlpha(0x88);
		// define region
		canvas.clipRect(x - radius - 1, y - radius - 1, 
		       x + radius + 1, y + radius + 1, Op.REPLACE);
		// draw circle
		canvas.drawCircle(x, y, radius, paint);
		canvas.restore();
	}
	
	/**
	 * Draw filled arc.
	 * @param canvas
	 * @param x
	 * @param y
	 * @param radius
	 * @param startAngle
	 * @param sweepAngle
	 * @param color
	 * @param alpha
	 */
	public static void drawFilledArc(Canvas canvas, float x, float y, float radius, float startAngle, 
									 float sweepAngle, int color, int alpha) {
		canvas.save();
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		paint.setColor(color);
		paint.setAlpha(alpha);
		// define region
		canvas.clipRect(x - radius - 1, y - radius - 1, 
		   x + radius + 1, y + radius + 1, Op.REPLACE);
		// draw arc, from 3 o'clock position
		RectF rect = new RectF(x - radius, y - radius, x + radius, y + radius);
		// useCenter true closes the arc through the centre into a pie wedge. Angles are in
		// degrees, measured clockwise from 3 o'clock.
		canvas.drawArc(rect, startAngle, sweepAngle, true, paint);
		canvas.restore();
	}
	
	/**
	 * Draw unfilled arc
	 * @param canvas
	 * @param x
	 * @param y
	 * @param radius
	 * @param strokeWidth
	 * @param startAngle
	 * @param sweepAngle
	 * @param color
	 */
	public static void drawStrokedArc(Canvas canvas, float x, float y, float radius, int strokeWidth, 
									  float startAngle, float sweepAngle, int color) {
		canvas.save();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Style.STROKE);
		paint.setColor(color);
		// The stroke is centred on the circle, so half its width lies outside the radius. The clip
		// below widens by strokeWidth >> 1 for that reason.
		paint.setAlpha(0xFF);
		// define region
		canvas.clipRect(x - radius - (strokeWidth >> 1), y - radius - (strokeWidth >> 1), 
		   x + radius + (strokeWidth >> 1), y + radius + (strokeWidth >> 1), Op.REPLACE);
		// draw arc, from 3 o'clock position
		RectF rect = new RectF(x - radius, y - radius, x + radius, y + radius);
		// useCenter false draws only the rim, with no lines to the centre.
		canvas.drawArc(rect, startAngle, sweepAngle, false, paint);
		canvas.restore();
	}
	
	/**
	 * Draw arbitrary aligned rectangle
	 * @param canvas
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param align
	 * @param color
	 */
	public static void drawAlignedRect(Canvas canvas, float x, float y, int width, int height, int align, int color) {
		// Align codes: 1-3 anchor the bottom edge, 4-6 the vertical centre, 7-9 the top, and each
		// row is left, centre, right. Code 7 or an unknown code leaves (x, y) as the top-left
		// corner. Halves use >> 1, so odd sizes floor: align 5 at (100, 50) with size 41x20 gives
		// a top-left of (80, 40).
		canvas.save();
		// align 1-3: anchor at bottom, 4-6: vertical center, 7-9: top; each row left, center, right
		switch (align) {
		case 1:
			y = y - height;
			break;
		case 2:
			x = x - (width >> 1);
			y = y - height;
			break;
		case 3:
			x = x - width;
			y = y - height;
			break;
		case 4:
			y = y - (height >> 1);
			break;
		case 5:
			x = x - (width >> 1);
			y = y - (height >> 1);
			break;
		case 6:
			x = x - width;
			y = y - (height >> 1);
			break;
		case 8:
			x = x - (width >> 1);
			break;
		case 9:
			x = x - width;
			break;
		}

		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		paint.setColor(color);
		paint.setAlpha(0xFF);
		// define region
		canvas.clipRect(x, y, x + width, y + height, Op.REPLACE);
		// draw rectangle
		canvas.drawRect(x, y, x + width, y + height, paint);
		canvas.restore();
	}
	
	/**
	 * Draw rounded rectangle
	 * @param canvas
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param rx 
	 * @param ry
	 * @param align
	 * @param color
	 * @param alpha
	 */
	public static void drawAlignedRoundRect(Canvas canvas, float x, float y, int width, int height, int rx, int ry, int align, int color, int alpha) {
		canvas.save();
		
		// Same align codes and flooring as drawAlignedRect.
		switch (align) {
		case 1:
			y = y - height;
			break;
		case 2:
			x = x - (width >> 1);
			y = y - height;
			break;
		case 3:
			x = x - width;
			y = y - height;
			break;
		case 4:
			y = y - (height >> 1);
			break;
		case 5:
			x = x - (width >> 1);
			y = y - (height >> 1);
			break;
		case 6:
			x = x - width;
			y = y - (height >> 1);
			break;
		case 8:
			x = x - (width >> 1);
			break;
		case 9:
			x = x - width;
			break;
		}

		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		paint.setColor(color);
		paint.setAlpha(alpha);
		// define region
		canvas.clipRect(x, y, x + width, y + height, Op.REPLACE);
		// draw rectangle
		canvas.drawRoundRect(new RectF(x, y, x + width, y + height), rx, ry, paint);
		canvas.restore();
	}

	/**
	 * Draw rotated line
	 * @param canvas
	 * @param x
	 * @param y
	 * @param length
	 * @param angle
	 * @param strokeWidth
	 * @param color
	 * @param alpha
	 */
	public static void drawRotatedLine(Canvas canvas, int x, int y, int length, 
									   float angle, int strokeWidth, int color, int alpha) {
		canvas.save();
		// Rotating about (x, y) first puts the clip and the line below in rotated space, where the
		// line is horizontal. A negative length draws leftwards. For x=10, length=-30,
		// strokeWidth=4, the clip spans -22 to 12 in x and y-2 to y+2 in y.
		canvas.rotate(angle, x, y);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Style.STROKE);
		paint.setColor(color);
		paint.setAlpha(alpha);
		// define region
		canvas.clipRect(Math.min(x, x + length) - (strokeWidth >> 1), y - (strokeWidth >> 1),
						Math.min(x, x + length) - (strokeWidth >> 1) + Math.abs(length) + strokeWidth, 
					    y - (strokeWidth >> 1) + strokeWidth, Op.REPLACE);
		// draw line
		canvas.drawLine(x, y, x + length, y, paint);
		canvas.restore();
	}

	/**
	 * Draw arbitrary line
	 * @param canvas
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @param strokeWidth
	 * @param color
	 * @param alpha
	 */
	public static void drawLine(Canvas canvas, int x1, int y1, int x2, int y2, int strokeWidth, int color, int alpha) {
		// The clip is the line's bounding box grown by half the stroke width. For (0,0)-(10,4)
		// with stroke 4 it spans x -2..12 and y -2..6.
		canvas.save();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Style.STROKE);
		paint.setColor(color);
		paint.setAlpha(alpha);
		// define region
		canvas.clipRect(Math.min(x1, x2) - (strokeWidth >> 1), Math.min(y1, y2) - (strokeWidth >> 1),
						Math.min(x1, x2) - (strokeWidth >> 1) + Math.abs(x2 - x1) + strokeWidth, 
						Math.min(y1, y2) - (strokeWidth >> 1) + Math.abs(y2 - y1) + strokeWidth, Op.REPLACE);
		// draw line
		canvas.drawLine(x1, y1, x2, y2, paint);
		canvas.restore();
	}

	/**
	 * Draw boxed bitmap image
	 * @param canvas
	 * @param bmp
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param align
	 */
	public static void drawBitmap(Canvas canvas, Bitmap bmp, int x, int y, int width, int height, int align) {
		// Full opacity, no mirroring.
		drawBitmapTransformed(canvas, bmp, x, y, width, height, align, 255, 0);	
	}
	/**
	 * Always full opacity; mode chooses the mirroring.
	 */
	public static void drawBitmapMirrored(Canvas canvas, Bitmap bmp, int x, int y, int width, int height, int align, int mode) {
		drawBitmapTransformed(canvas, bmp, x, y, width, height, align, 255, mode);	
	}
	// mode 0: plain, 1: mirrored horizontally, 2: mirrored vertically, 3: mirrored both ways
	public static void drawBitmapTransformed(Canvas canvas, Bitmap bmp, int x, int y, int width, int height, int align, int alpha, int mode) {
		canvas.save();
		switch (align) {
		case 1:
			y -= height;
			break;
		case 2:
			x -= width >> 1;
			y -= height;
			break;
		case 3:
			x -= width;
			y -= height;
			break;
		case 4:
			y -= height >> 1;
			break;
		case 5:
			x -= width >> 1;
			y -= height >> 1;
			break;
		case 6:
			x -= width;
			y -= height >> 1;
			break;
		case 8:
			x -= width >> 1;
			break;
		case 9:
			x -= width;
			break;
		}
		
		// Only the alpha matters for a bitmap draw, so colour and style left by earlier calls have
		// no effect here.
		paint.setAntiAlias(true);
		paint.setAlpha(alpha);
		// The bitmap is scaled to fill the destination box.
		if (mode == 0) {
			canvas.drawBitmap(bmp, null, new Rect(x, y, x + width, y + height), paint);
		}
		else {
			// Example: a 50 px wide bitmap in a 100 px box gives scaleX = 2.
			float scaleX = width  / (float) bmp.getWidth();
			float scaleY = height / (float) bmp.getHeight();
			Matrix matrix = new Matrix();
		    // A negative scale flips the bitmap around 0, so the translate moves it back onto the
		    // box's far edge. In mode 1, source x 0 lands at x+width and source x 50 (scaled by
		    // -2) lands at x. A mode outside 1-3 leaves the identity matrix, which draws the
		    // bitmap unscaled at the canvas origin.
		    switch (mode) {
		        case 1:
		            matrix.setScale(-scaleX, scaleY);
		            matrix.postTranslate(x + width, y);
		            break;
		        case 2:
		            matrix.setScale(scaleX, -scaleY);
		            matrix.postTranslate(x, y + height);
		            break;
		        case 3:
		            matrix.setScale(-scaleX, -scaleY);
		            matrix.postTranslate(x + width, y + height);
		            break;
			}
		    canvas.drawBitmap(bmp, matrix, paint);
		}
		canvas.restore();
	}

	
	/**
	 * Draw rounded rectangle outline
	 * @param canvas
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param rx
	 * @param ry
	 * @param strokeWidth
	 * @param align
	 * @param color
	 */
	public static void drawAlignedRoundRectStroke(Canvas canvas, float x, float y, int width, int height, int rx, int ry, int strokeWidth, int align, int color) {
		canvas.save();
		
		switch (align) {
		case 1:
			y = y - height;
			break;
		case 2:
			x = x - (width >> 1);
			y = y - height;
			break;
		case 3:
			x = x - width;
			y = y - height;
			break;
		case 4:
			y = y - (height >> 1);
			break;
		case 5:
			x = x - (width >> 1);
			y = y - (height >> 1);
			break;
		case 6:
			x = x - width;
			y = y - (height >> 1);
			break;
		case 8:
			x = x - (width >> 1);
			break;
		case 9:
			x = x - width;
			break;
		}

		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Style.STROKE);
		paint.setColor(color);
		paint.setAlpha(0xFF);
		// define clipping region
		canvas.clipRect(x, y, x + width, y + height, Op.REPLACE);
		// The clip equals the rectangle and the stroke is centred on its edge, so only the inner
		// half of the stroke shows.
		canvas.drawRoundRect(new RectF(x, y, x + width, y + height), rx, ry, paint);
		canvas.restore();
	}

}
