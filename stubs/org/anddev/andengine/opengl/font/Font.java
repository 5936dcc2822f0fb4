// Stand-in for the 2D engine (org.anddev.andengine), written from the game's calls.
package org.anddev.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.Texture;

/**
 * A typeface at a size and colour, measured with an android Paint; no glyphs are drawn.
 */
public class Font {
	private final Texture mTexture;
	protected final Paint mPaint;
	private final Paint.FontMetrics mFontMetrics;

	public Font(final Texture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		this.mTexture = pTexture;
		this.mPaint = new Paint();
		this.mPaint.setTypeface(pTypeface);
		this.mPaint.setTextSize(pSize);
		this.mPaint.setAntiAlias(pAntiAlias);
		this.mPaint.setColor(pColor);
		this.mFontMetrics = this.mPaint.getFontMetrics();
	}

	public int getStringWidth(final String pText) {
		return (int) Math.ceil(this.mPaint.measureText(pText));
	}

	public int getLineHeight() {
		return (int) Math.ceil(this.mFontMetrics.descent - this.mFontMetrics.ascent);
	}

	public int getLineGap() {
		return (int) Math.ceil(this.mFontMetrics.leading);
	}
}
