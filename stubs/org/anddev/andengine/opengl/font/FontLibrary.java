// Stand-in for the 2D engine (org.anddev.andengine), written from the game's calls.
package org.anddev.andengine.opengl.font;

import android.util.SparseArray;

/**
 * Fonts by index; putting a font at an index replaces the one there.
 */
public class FontLibrary {
	final SparseArray<Font> mFonts = new SparseArray<Font>();

	public void put(final int pIndex, final Font pFont) {
		this.mFonts.put(pIndex, pFont);
	}
}
