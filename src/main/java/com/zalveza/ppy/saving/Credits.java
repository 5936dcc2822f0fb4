/*
 * Shows a credits image that the user drags to scroll. getScene builds a one-layer scene on first
 * call, sized and rotated by the texture's shape, and registers this object as its touch listener.
 * decharger drops the scene so the next getScene rebuilds it. chargerTextures must run first,
 * which the constructor ensures.
 */
package com.zalveza.ppy.saving;

import com.zalveza.ppy.utils.Textures;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Credits extends Moteur implements Scene.IOnSceneTouchListener {
	
	private TextureRegion backgroundTR;
	
	private Sprite background;
	
    private float mTouchX = 0, mTouchY= 0;
    private float mTouchOffsetX = 0, mTouchOffsetY = 0;

	public Credits(SPS pActivity, Textures pTextures) {
		// A null scene is passed so getScene can build it on demand.
		super(pActivity, pTextures, null);
		
		chargerTextures();
	}
	
	public void chargerTextures() {
		backgroundTR = textures.get("bg_credits");
	}
	
	@Override
	public Scene getScene() {
		if (scene == null) {
			scene = new Scene(1);
			// Image en paysage : la pivoter pour l'affichage
			if (backgroundTR.getWidth() > backgroundTR.getHeight()) {
				// For a landscape texture, a 320x284 sprite at (98, 20) is turned a quarter turn
				// to fit the portrait screen.
				background = new Sprite(98, 20, 320f, 284f, backgroundTR);
				background.setRotation(90f);
			} else {
				background = new Sprite(0, 0, 480f, 540f, backgroundTR);
			}
			scene.getBottomLayer().addEntity(background);
			scene.setOnSceneTouchListener(this);
		}
		return super.getScene();
	}
	
	@Override
	public void decharger() {
		super.decharger();
		// Clearing the field makes the next getScene build a new scene and sprite.
		scene = null;
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// =============================================
		// Variables
		// =============================================

		Camera camera = getCamera();

		// Limites pour eviter que le scroll depasse l'image
		int minLargeur = (int) (camera.getWidth() / 2f);
		// These bounds keep the camera center half a screen inside the sprite. With a 480x320
		// camera and the 480x540 sprite, X stays at 240 and Y runs from 160 to 380.
		int maxLargeur = (int) (background.getWidth() - (camera.getWidth() / 2f));
		int minHauteur = (int) (camera.getHeight() / 2f);
		int maxHauteur = (int) (background.getHeight() - (camera.getHeight() / 2f));
		
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			mTouchX = pSceneTouchEvent.getMotionEvent().getX();
			mTouchY = pSceneTouchEvent.getMotionEvent().getY();
		} else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE && camera.getCenterX() >= minLargeur && camera.getCenterX() <= maxLargeur && camera.getCenterY() >= minHauteur && camera.getCenterY() <= maxHauteur) {
			float newX = pSceneTouchEvent.getMotionEvent().getX();
			float newY = pSceneTouchEvent.getMotionEvent().getY();
			// The view moves opposite to the finger: dragging down 30 pixels lowers center Y by
			// 30.
			mTouchOffsetX = newX - mTouchX;
			mTouchOffsetY = newY - mTouchY;
			// Verifier X
			int newScrollX = (int) (camera.getCenterX() - mTouchOffsetX);
			int newScrollY = (int) (camera.getCenterY() - mTouchOffsetY);
			if (newScrollX < minLargeur) {
				newScrollX = minLargeur;
			}
			if (newScrollX > maxLargeur) {
				newScrollX = maxLargeur;
			}
			// Verifier Y
			if (newScrollY < minHauteur) {
				newScrollY = minHauteur;
			}
			if (newScrollY > maxHauteur) {
				newScrollY = maxHauteur;
			}
			camera.setCenter(newScrollX, newScrollY);
			// Each move is measured from the previous event, not from ACTION_DOWN.
			mTouchX = newX;
			mTouchY = newY;
		}
		return true;
	}



}
