// Stand-in for the 2D engine (org.anddev.andengine), written from the game's calls.
package org.anddev.andengine.opengl.font;

import java.util.HashSet;

/**
 * Keeps the set of loaded fonts.
 */
public class FontManager {
	private final HashSet<Font> mFontsLoaded = new HashSet<Font>();

	public void loadFont(final Font pFont) {
		this.mFontsLoaded.add(pFont);
	}

	public void loadFonts(final FontLibrary pFontLibrary) {
		for(int i = 0; i < pFontLibrary.mFonts.size(); i++) {
			this.loadFont(pFontLibrary.mFonts.valueAt(i));
		}
	}
}
