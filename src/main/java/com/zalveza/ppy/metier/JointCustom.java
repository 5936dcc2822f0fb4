/*
 * Holds the sprites drawn for one joint (a bar and its two ends), the sprite it links to and two
 * coordinate pairs.
 */
package com.zalveza.ppy.metier;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;

public class JointCustom {
	public Sprite barre, extremite1, extremite2;
	public SpriteCustom sprite2;
	public float x1, x2, y1, y2;
	/**
	 * The constructor does not set this, so it stays null until other code assigns it.
	 */
	public PhysicsConnector pc;
	
	public JointCustom(Sprite barre, Sprite extremite1, Sprite extremite2, SpriteCustom sprite2, float x1, float x2, float y1, float y2) {
		this.barre = barre;
		this.extremite1 = extremite1;
		this.extremite2 = extremite2;
		this.sprite2 = sprite2;
		this.x1 = x1;
		this.x2 = x2;
		this.y1 = y1;
		this.y2 = y2;
	}
}
