/*
 * Base sprite for game objects: it adds a Box2D body with its physics connector, a starting
 * position and rotation, fixed touchable and dynamic flags, a type code, an id and a list of
 * joints. Every constructor chains down to the eight-argument one, which alone sets the flags and
 * the type. Body, connector, ice flag, id and initial values are left for other code to fill in.
 */
package com.zalveza.ppy.metier;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class SpriteCustom extends Sprite {
	public Body body; //body dans le monde physique utilisé par Box2D
	public PhysicsConnector pc;
	public boolean ice;
	public float xInitial, yInitial;
	public Vector2 positionInitiale;
	public float rotationInitiale;
	public final boolean touchable;
	public final boolean dynamique;
	/**
	 * Starts as an empty list, so it is never null on a new sprite.
	 */
	public List<JointCustom> joints = new ArrayList<JointCustom>();
	public int type;
	public int id;

	public SpriteCustom(float pX, float pY, TextureRegion pTextureRegion, boolean pTouchable, boolean pDynamique) {
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion, pTouchable, pDynamique);
	}

	public SpriteCustom(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion, boolean pTouchable, boolean pDynamique) {
		// The type defaults to 0 when none is given.
		this(pX, pY, pWidth, pHeight, pTextureRegion, pTouchable, pDynamique, 0);
	}
	
	public SpriteCustom(float pX, float pY, TextureRegion pTextureRegion, boolean pTouchable, boolean pDynamique, int pType) {
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion, pTouchable, pDynamique, pType);
	}

	public SpriteCustom(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion, boolean pTouchable, boolean pDynamique, int pType) {
		super(pX, pY, pWidth, pHeight, pTextureRegion);
		touchable = pTouchable;
		dynamique = pDynamique;
		this.type = pType;
	}
}
