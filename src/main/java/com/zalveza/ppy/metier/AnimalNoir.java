/*
 * An Animal that may be linked to a second AnimalNoir, whose physics body is switched off as soon
 * as the link is made.
 */
package com.zalveza.ppy.metier;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class AnimalNoir extends Animal {
	public AnimalNoir sprite2;
	
	public AnimalNoir(float pX, float pY, TextureRegion pTextureRegion, boolean pTouchable, int pType, Sprite pTete, SpriteCustom pSprite2) {
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion, pTouchable, pType, pTete, pSprite2);
	}

	public AnimalNoir(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion, boolean pTouchable, int pType, Sprite pTete, SpriteCustom pSprite2) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pTouchable, pType, pTete);
		
		// The cast throws ClassCastException unless pSprite2 is null or an AnimalNoir, and a
		// non-null one must already have its body set before this constructor runs.
		sprite2 = (AnimalNoir)pSprite2;
		if(sprite2 != null) {
			sprite2.body.setActive(false);
		}
	}
}
