// Stand-in for the 2D engine (org.anddev.andengine), written from the game's calls.
package org.anddev.andengine.opengl.texture;

/**
 * How a texture would be sampled when drawn; nothing is drawn here, so it is only kept.
 */
public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions(true);

	private final boolean mBilinear;

	private TextureOptions(final boolean pBilinear) {
		this.mBilinear = pBilinear;
	}
}
