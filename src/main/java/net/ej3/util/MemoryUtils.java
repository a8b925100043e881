package net.ej3.util;

import net.ej3.astro.CanvasDrawer;

/**
 * Memory cleanup after a widget update.
 */
public final class MemoryUtils {

	/**
	 * Releases the bitmaps the drawing keeps loaded; the next draw loads them again.
	 */
	public static void freeMemory() {
		CanvasDrawer.recycleBitmaps();
	}
}
