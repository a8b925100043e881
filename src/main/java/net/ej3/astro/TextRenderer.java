package net.ej3.astro;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;

import net.cyrivo.R;

/**
 * Renders shadowed text onto app canvas
 */
public final class TextRenderer {
	/**
	 * Created in loadResources. Every drawing or measuring method here dereferences it, so
	 * loadResources must run first.
	 */
	private static Paint paint; 
    /**
     * Only slots 3 and 4 are filled. Other ids pass null to setTypeface, which gives the default
     * typeface.
     */
    private static Typeface[] typefaces = new Typeface[5];
    /**
     * Shared buffer: drawAlignedText returns this same object. The next call overwrites it, so
     * callers that keep the bounds must copy them.
     */
    private static Rect textBounds = new Rect();
    private static boolean loaded = false;

    public static String[] promos;
    public static String signalOff;
    public static String moonAge;
    public static String moonIllumination;
    public static String[] moonPhaseNames;
    public static String[] seasonNames; 
    public static String[] zodiacNames;
    public static String latitudeNorth; 
    public static String latitudeSouth; 
    public static String longitudeEast; 
    public static String longitudeWest;
    public static String lockMain;
    public static String lockSub;
    public static String alarmCantRead; 
    public static String alarmDisable;
    public static String alarmDefaultLabel;
    public static String eventNone; 
    public static String eventDefaultTitle; 
    public static String eventAllDay;

	/**
	 * Get string width in pixels
	 * @param str
	 * @param fontSizePx
	 * @param style 
	 * @return width in pixels
	 */
	public static int measureText(String str, int fontSizePx, Style style) {
		paint.setAntiAlias(true);
		// Uses the same typeface as drawTextInternal, so widths measured here match text drawn
		// there at the same size.
		paint.setTypeface(typefaces[4]);
		paint.setTextSize(fontSizePx);
		paint.setFakeBoldText(false);              
		paint.setStyle(style);
		paint.setShadowLayer(1, 1, 1, 0);
		return (int) paint.measureText(str);
	}
	
	/**
	 * Print aligned text to canvas and return bounding rectangle
	 * @param canvas
	 * @param typefaceId
	 * @param text
	 * @param alignPattern
	 * @param fontSizePx
	 * @param style paint style
	 */
	public static Rect drawAlignedText(Canvas canvas, int typefaceId, String text, float xPos, float yPos, 
								   	int fontSizePx, int alignPattern, int textColor, 
								   	int shadowColor, boolean hasShadow, Style style) {
		canvas.save();
		paint.setAntiAlias(true);
		paint.setTypeface(typefaces[typefaceId]);
		paint.setTextSize(fontSizePx);
		paint.setColor(textColor);
		paint.setAlpha(0xFF);
		paint.setFakeBoldText(false);
		paint.setStyle(style);
		paint.setShadowLayer(hasShadow ? 1 : 0, 1, 1, shadowColor);
		// These are the ink bounds relative to the baseline. Unlike drawTextInternal, vertical
		// alignment here follows the actual glyphs rather than the font metrics.
		paint.getTextBounds(text, 0, text.length(), textBounds);
		// align text: 1-3 anchor at bottom, 4-6 vertical center, 7-9 top; each row left, center, right
		switch (alignPattern) {
			case 1:
				paint.setTextAlign(Paint.Align.LEFT);       
				yPos = yPos - paint.descent();
				break;
			case 2:
				paint.setTextAlign(Paint.Align.CENTER);       
				yPos = yPos - paint.descent();
				break;
			case 3:
				paint.setTextAlign(Paint.Align.RIGHT);       
				yPos = yPos - paint.descent();
				break;
			case 4:
				paint.setTextAlign(Paint.Align.LEFT);       
				// centerY is negative when the ink sits above the baseline. For bounds top -20 and
				// bottom 4, centerY is -8 and the baseline moves down 8.
				yPos = yPos - textBounds.centerY();
				break;
			case 5:
				paint.setTextAlign(Paint.Align.CENTER);       
				yPos = yPos - textBounds.centerY();
				break;
			case 6:
				paint.setTextAlign(Paint.Align.RIGHT);       
				yPos = yPos - textBounds.centerY();
				break;
			case 7:
				paint.setTextAlign(Paint.Align.LEFT);       
				// Moves the baseline down by the ink height, so the top of the ink lands at yPos
				// when the text has no descenders.
				yPos = yPos + textBounds.height();
				break;
			case 8:
				paint.setTextAlign(Paint.Align.CENTER);       
				yPos = yPos + textBounds.height();
				break;
			case 9:
				paint.setTextAlign(Paint.Align.RIGHT);       
				yPos = yPos + textBounds.height();
				break;
		}
		canvas.drawText(text, xPos, yPos, paint);
		canvas.restore();
		return textBounds;
	}

	/**
	 * Load typefaces and string constants from string arrays
	 */
	public static void loadResources(Context context) {
		// Runs once; later calls keep the first context's fonts and strings until the process
		// restarts.
		if (loaded == false) {
			paint = new Paint();
			
			// Load fonts from assets
			AssetManager mgr = context.getAssets();
			typefaces[3] = Typeface.createFromAsset(mgr, "fonts/arial_black.ttf");
			typefaces[4] = Typeface.createFromAsset(mgr, "fonts/impact.ttf");

			// Load string resources
			Resources res = context.getResources();
			TextRenderer.promos = res.getStringArray(R.array.promos);
			TextRenderer.signalOff = res.getString(R.string.signal_off);
			TextRenderer.moonAge = res.getString(R.string.moon_age);
			TextRenderer.moonIllumination = res.getString(R.string.moon_illumination);
			TextRenderer.moonPhaseNames = res.getStringArray(R.array.moon_phase_names);
			TextRenderer.seasonNames  = res.getStringArray(R.array.season_names);
			TextRenderer.zodiacNames = res.getStringArray(R.array.zodiac_names);
			TextRenderer.latitudeNorth = res.getString(R.string.latitude_north);
			TextRenderer.latitudeSouth = res.getString(R.string.latitude_south);
			TextRenderer.longitudeEast = res.getString(R.string.longitude_east);
			TextRenderer.longitudeWest = res.getString(R.string.longitude_west);
			TextRenderer.lockMain = res.getString(R.string.lock_main);
			TextRenderer.lockSub = res.getString(R.string.lock_sub);
			TextRenderer.alarmCantRead = res.getString(R.string.alarm_cant_read);
			TextRenderer.alarmDisable = res.getString(R.string.alarm_disable);
			TextRenderer.alarmDefaultLabel = res.getString(R.string.alarm_default_label);
			TextRenderer.eventNone = res.getString(R.string.event_none);
			TextRenderer.eventDefaultTitle = res.getString(R.string.event_default_title);
			TextRenderer.eventAllDay = res.getString(R.string.event_all_day);

			loaded = true;
		}
	}

	/**
	 * Draw text without shadow, centered horizontally below the given point
	 * @param canvas
	 * @param text
	 * @param x
	 * @param y
	 * @param fontSize
	 * @param textColor
	 */
	public static void drawText(Canvas canvas, String text, float x, float y, int fontSize, int textColor) {
		// Alignment 8 means top edge, centred horizontally.
		drawTextInternal(canvas, text, x, y, fontSize, 8, 
				textColor, 0, false, Paint.Style.FILL, 0);
	}

	/**
	 * Draw shadowed text
	 * @param canvas
	 * @param text
	 * @param x
	 * @param y
	 * @param fontSize
	 * @param alignment
	 * @param textColor
	 */
	public static void drawShadowedText(Canvas canvas, String text, float x, float y, 
			int fontSize, int alignment, int textColor) {
		drawTextInternal(canvas, text, x, y, fontSize, alignment,
				textColor, Color.BLACK, true, Paint.Style.FILL, 0);
	}
	
	/**
	 * Draw shadowed text with maximum width
	 * @param canvas
	 * @param text 
	 * @param x
	 * @param y
	 * @param fontSize
	 * @param alignment
	 * @param textColor
	 * @param maxWidthPx 0 for unlimited
	 */
	public static void drawShadowedTextWithMaxWidth(Canvas canvas, String text, float x, float y, int fontSize, 
					   			int alignment, int textColor, int maxWidthPx) {
		drawTextInternal(canvas, text, x, y, fontSize, alignment, 
				textColor, Color.BLACK, true, Paint.Style.FILL, maxWidthPx);
	}

	/**
	 * Draw text/shadow with the given color and maximum width in pixels
	 * @param canvas
	 * @param text
	 * @param x		position on canvas
	 * @param y		position on canvas
	 * @param fontSize	font height/line tall in px
	 * @param alignment alignment code
	 * @param textColor text color
	 * @param shadowColor shadow color
	 * @param maxWidthPx pixels
	 * @param style paint style
	 */
	private static void drawTextInternal(Canvas canvas, String text, float x, float y, int fontSize, 
				   			int alignment, int textColor, int shadowColor, 
				   			boolean hasShadow, Style style, int maxWidthPx) {
		canvas.save();
		paint.setAntiAlias(true);
		paint.setTypeface(typefaces[4]);
		paint.setTextSize(fontSize);
		paint.setColor(textColor);
		paint.setAlpha(0xFF);
		paint.setFakeBoldText(false);
		paint.setStyle(style);
		paint.setShadowLayer(hasShadow ? 1 : 0, 1, 1, shadowColor);

		// Truncation happens only when a positive limit is exceeded; 0 or a negative value draws
		// the full text.
		if (maxWidthPx > 0 && paint.measureText(text) > maxWidthPx) {
			// Room left for the text once the ellipsis is drawn. Example: maxWidthPx 100 with a 12
			// px ellipsis leaves 88.
			int etcWidth = (int) (maxWidthPx - paint.measureText("\u2026", 0, 1));
			// Keeps the longest prefix strictly narrower than etcWidth. If not even one character
			// fits, the loop ends without a match and the text is drawn untruncated.
			for (int i = text.length() - 1; i > 0; i--) {
				if (paint.measureText(text, 0, i) < etcWidth) {
					String etcText = text.substring(0, i);
					// A prefix with a space ends in an ellipsis, and a single word ends in a
					// period. Neither ending is measured against the limit again.
					if (etcText.contains(" ")) {
						text = etcText.concat("\u2026"); 	//ellipsis
					}
					else {
						text = etcText.concat("."); 		//period
					}
					break;
				}
			}
		}
		
		switch (alignment) {
			case 1:
				paint.setTextAlign(Paint.Align.LEFT);
				y = y - paint.descent();
				break;
			case 2:
				paint.setTextAlign(Paint.Align.CENTER);
				y = y - paint.descent();
				break;
			case 3:
				paint.setTextAlign(Paint.Align.RIGHT);
				y = y - paint.descent();
				break;
			case 4:
				paint.setTextAlign(Paint.Align.LEFT);
				// Shifts the baseline by half the font size minus the bottom metric. Example:
				// fontSize 20 with bottom 5 draws the baseline at y + 5.
				y = y - paint.getFontMetrics().bottom + (fontSize >> 1);
				break;
			case 5:
				paint.setTextAlign(Paint.Align.CENTER);
				y = y - paint.getFontMetrics().bottom + (fontSize >> 1);
				break;
			case 6:
				paint.setTextAlign(Paint.Align.RIGHT);
				y = y - paint.getFontMetrics().bottom + (fontSize >> 1);
				break;
			case 7:
				paint.setTextAlign(Paint.Align.LEFT);
				// ascent is negative, so subtracting it lowers the baseline until the font's top
				// sits at y.
				y = y - paint.ascent();
				break;
			case 8:
				paint.setTextAlign(Paint.Align.CENTER);
				y = y - paint.ascent();
				break;
			case 9:
				paint.setTextAlign(Paint.Align.RIGHT);
				y = y - paint.ascent();
				break;
		}
		canvas.drawText(text, x, y, paint);
		canvas.restore();
	}
	
}
