/*
 * Replaces TextRenderer's two text-drawing methods and CanvasDrawer's bitmap and filled-arc
 * methods with Robolectric shadows. The replacements draw nothing and only append what they were
 * given to the static lists below. Tests call clear() before a render, so the lists hold only that
 * render's calls, and the lists are then checked by contents. texts and textColors grow together,
 * one entry each per call, so an index in one matches the other.
 */
package net.cyrivo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import net.ej3.astro.CanvasDrawer;
import net.ej3.astro.TextRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records what a drawing puts on its canvas: texts with their colours, bitmaps and filled arcs. */
public final class Drawn {
	/**
	 * Static, so the lists are shared by every test in the JVM and keep growing until clear()
	 * runs.
	 */
	static final List<String> texts = new ArrayList<>();
	static final List<Integer> textColors = new ArrayList<>();
	static final List<Bitmap> bitmaps = new ArrayList<>();
	static final List<Integer> arcColors = new ArrayList<>();

	static void clear() {
		texts.clear();
		textColors.clear();
		bitmaps.clear();
		arcColors.clear();
	}

	/** The colour the text was drawn in, or -1 where it was not drawn. */
	static int colorOf(String text) {
		// indexOf finds the first drawing of a text, so a text drawn twice reports its first
		// colour: with texts [a, b, a] and colours [1, 2, 3], colorOf("a") gives 1.
		int i = texts.indexOf(text);
		return i < 0 ? -1 : textColors.get(i);
	}

	@Implements(TextRenderer.class)
	public static class Texts {
		@Implementation
		protected static void drawTextInternal(Canvas canvas, String text, float x, float y, int fontSize,
				int alignment, int textColor, int shadowColor, boolean hasShadow, Paint.Style style, int maxWidthPx) {
			texts.add(text);
			textColors.add(textColor);
		}

		@Implementation
		protected static Rect drawAlignedText(Canvas canvas, int typefaceId, String text, float xPos, float yPos,
				int fontSizePx, int alignPattern, int textColor, int shadowColor, boolean hasShadow, Paint.Style style) {
			texts.add(text);
			textColors.add(textColor);
			// An empty Rect stands for the drawn bounds, since nothing is measured.
			return new Rect();
		}
	}

	@Implements(CanvasDrawer.class)
	public static class Shapes {
		@Implementation
		protected static void drawBitmapTransformed(Canvas canvas, Bitmap bmp, int x, int y, int width, int height,
				int align, int alpha, int mode) {
			bitmaps.add(bmp);
		}

		@Implementation
		protected static void drawFilledArc(Canvas canvas, float x, float y, float radius, float startAngle,
				float sweepAngle, int color, int alpha) {
			arcColors.add(color);
		}
	}
}
