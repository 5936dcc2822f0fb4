/*
 * An Animal that also carries two mouth sprites, each shrunk to 90% like the head.
 */
package com.zalveza.ppy.metier;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Mouton extends Animal {
	public Sprite bouche1, bouche2;
	
	public Mouton(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion, boolean pTouchable, int pType, Sprite pTete, Sprite pBouche1, Sprite pBouche2) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pTouchable, pType, pTete);
		bouche1 = pBouche1;
		bouche2 = pBouche2;
		// Both mouth sprites must be non-null, or scaling them throws.
		bouche1.setScale(0.9f);
		bouche2.setScale(0.9f);
	}
}
