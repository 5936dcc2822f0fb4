// Stand-in for the 2D engine (org.anddev.andengine), written from the game's calls.
package org.anddev.andengine.opengl.texture;

import java.util.HashSet;

/**
 * Keeps the set of loaded textures. With no graphics hardware a texture is loaded at once, so
 * loading is never pending. GetInstance gives the last manager made (the engine's).
 */
public class TextureManager {
	private static TextureManager sInstance;

	private final HashSet<Texture> mTexturesLoaded = new HashSet<Texture>();

	public TextureManager() {
		sInstance = this;
	}

	public static TextureManager GetInstance() {
		if(sInstance == null) {
			sInstance = new TextureManager();
		}
		return sInstance;
	}

	public boolean loadTexture(final Texture pTexture) {
		return this.mTexturesLoaded.add(pTexture);
	}

	public boolean unloadTexture(final Texture pTexture) {
		return this.mTexturesLoaded.remove(pTexture);
	}

	public boolean FinishedLoading() {
		return true;
	}
}
