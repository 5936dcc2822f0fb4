/*
 * A sprite that carries a separate head sprite, shrunk to 90% when built; every Animal is passed
 * to SpriteCustom as dynamic.
 */
package com.zalveza.ppy.metier;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Animal extends SpriteCustom {
	public Sprite tete;
	
	public Animal(float pX, float pY, TextureRegion pTextureRegion, boolean pTouchable, int pType, Sprite pTete) {
		// Takes the size from the texture region's own width and height.
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion, pTouchable, pType, pTete);
	}

	public Animal(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion, boolean pTouchable, int pType, Sprite pTete) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pTouchable, true, pType);
		type = pType;
		tete = pTete;
		tete.setScale(0.9f);
	}
}
