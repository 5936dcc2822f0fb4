/*
 * Help screen built on Moteur: the constructor loads the background texture and creates grey text
 * blocks from localised strings. getScene builds the scene lazily, with the background on the
 * bottom layer and the texts on the top layer, and registers this object as the touch listener.
 * Dragging a finger pans the camera, which is held inside the background's bounds. decharger drops
 * the scene so that the next getScene call rebuilds it from the same text objects.
 */
package com.zalveza.ppy.saving;

import android.content.Context;
import android.view.MotionEvent;

import com.zalveza.ppy.utils.SpriteFactory;
import com.zalveza.ppy.utils.Textures;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Aide extends Moteur implements Scene.IOnSceneTouchListener {
	//====================================================================================================
	// Attributs
	//====================================================================================================
	private TextureRegion backgroundTextureRegion;
	/**
	 * Last touch point in screen pixels, set on each press and each accepted move; every drag step
	 * is measured from it.
	 */
	private float mTouchX = 0;
	private float mTouchY = 0;
	private float mTouchOffsetX = 0;
	private float mTouchOffsetY = 0;
	private Sprite background;
	private ArrayList<Text> textes;

	
	//====================================================================================================
	// Constructeur
	//====================================================================================================
	public Aide(SPS pSPS, Textures pTextures) {
		super(pSPS, pTextures, null);
		
		// les textures
		chargerTextures();
		
		// les textes
		this.textes = new ArrayList<Text>();
		creerTextes();
	}
	
	//====================================================================================================
	// Methodes
	//====================================================================================================
	
	//----------------------------------------------------------------------------------------------------
	public void chargerTextures() {
		// Looks up the help background in the shared texture map by key; this must happen before
		// getScene builds the background sprite.
		this.backgroundTextureRegion = textures.get("bg_aide");
	}
	
	//----------------------------------------------------------------------------------------------------
	@Override
	public Scene getScene () {
		// The scene is built once and then reused; the text list survives decharger, so a rebuilt
		// scene adds the same objects again.
		if (scene == null) {
			scene = new Scene(1);

			// The 850 by 540 size is what the touch handler uses to bound the camera.
			background = new Sprite(0, 0, 850, 540, this.backgroundTextureRegion);
			scene.getBottomLayer().addEntity(background);
			
			for (Text text : textes) {
				scene.getTopLayer().addEntity(text);
			}
			
			scene.setOnSceneTouchListener(this);			
		}
		
		return super.getScene();
	}
	
	//----------------------------------------------------------------------------------------------------
	private void creerTextes() {
		Context context = this.getContext();
		textes.addAll(SpriteFactory.creerTexte(scene, 140, 52, 210, SPS.arialblack14, context.getString(R.string.aide_1), -10, false, 20));
		textes.addAll(SpriteFactory.creerTexte(scene, 35, 160, 180, SPS.arialblack14, context.getString(R.string.aide_2), -6, false, 20));
		textes.addAll(SpriteFactory.creerTexte(scene, 240, 155, 170, SPS.arialblack14, context.getString(R.string.aide_3), 0, false, 20));
		textes.addAll(SpriteFactory.creerTexte(scene, 435, 180, 170, SPS.arialblack14, context.getString(R.string.aide_5), 0, false, 20));
		textes.addAll(SpriteFactory.creerTexte(scene, 312, 375, 190, SPS.arialblack14, context.getString(R.string.aide_6), 0, false, 20));
		textes.addAll(SpriteFactory.creerTexte(scene, 30, 330, 210, SPS.arialblack14, context.getString(R.string.aide_7), -6, false, 20));
		textes.addAll(SpriteFactory.creerTexte(scene, 620, 180, 190, SPS.arialblack14, context.getString(R.string.aide_8), 0, false, 20));
		
		// For the listed localised asset paths, the aide_4 and aide_10 blocks use arialblack12
		// instead of arialblack14, while the other blocks always use arialblack14.
		if(GMG.pathLocalise.equals("GMG/l3/") || GMG.pathLocalise.equals("GMG/l4/")) {
			textes.addAll(SpriteFactory.creerTexte(scene, 420, 20, 260, SPS.arialblack12, context.getString(R.string.aide_4), 0, false, 20));
		} else {
			textes.addAll(SpriteFactory.creerTexte(scene, 420, 20, 260, SPS.arialblack14, context.getString(R.string.aide_4), 0, false, 20));
		}
		
		if(GMG.pathLocalise.equals("GMG/l3/") || GMG.pathLocalise.equals("GMG/l5/")) {
			textes.addAll(SpriteFactory.creerTexte(scene, 585, 445, 190, SPS.arialblack12, context.getString(R.string.aide_10), 0, false, 20));
		} else {
			textes.addAll(SpriteFactory.creerTexte(scene, 585, 445, 190, SPS.arialblack14, context.getString(R.string.aide_10), 0, false, 20));
		}
		
		for (int i = 0; i < textes.size(); i++) {
			// Gives every block the same grey: 0.3984375 is 102/256 on each channel.
			textes.get(i).setColor(0.3984375f, 0.3984375f, 0.3984375f);
		}
	}
	
	//====================================================================================================
	// Utilisé quand l'utilisateur bouge l'écran tactile
	//====================================================================================================
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		Camera mCamera = getCamera();
		// The camera centre must stay half a camera away from each background edge so the view
		// never leaves it. Example: with an 800 by 480 camera, X stays within 400 to 450 and Y
		// within 240 to 300.
		int minLargeur = (int) (mCamera.getWidth()/2);
		int maxLargeur = (int) (background.getWidth()- mCamera.getWidth()/2);
		int minHauteur = (int) (mCamera.getHeight()/2);
		int maxHauteur = (int) (background.getHeight() - mCamera.getHeight()/2);
		
		// A press only records the start point and never moves the camera.
		if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
			mTouchX = pSceneTouchEvent.getMotionEvent().getX();
			mTouchY = pSceneTouchEvent.getMotionEvent().getY();
			
		} else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_MOVE && mCamera.getCenterX()>=minLargeur && mCamera.getCenterX()<=maxLargeur
				&& mCamera.getCenterY()>=minHauteur && mCamera.getCenterY()<=maxHauteur) {
			
			// Reached only when the centre is already inside the limits, so a centre placed
			// outside them by other code is never moved by dragging.
			float x = pSceneTouchEvent.getMotionEvent().getX();
			float y = pSceneTouchEvent.getMotionEvent().getY();

			// The camera moves opposite to the finger so the content follows it. Example: a finger
			// moving 30 pixels right takes a centre of 420 to 390.
			mTouchOffsetX = x - mTouchX;
			mTouchOffsetY = y - mTouchY;

			int newX = (int) (mCamera.getCenterX() - mTouchOffsetX);
			int newY = (int) (mCamera.getCenterY() - mTouchOffsetY);
			
			// Clamping stops a fast drag at the background edge instead of overshooting.
			if(newX < minLargeur) newX = minLargeur;
			if(newX > maxLargeur) newX = maxLargeur;
			if(newY < minHauteur) newY = minHauteur;
			if(newY > maxHauteur) newY = maxHauteur;
			
			mCamera.setCenter(newX, newY);
			// The current point becomes the base for the next move, so each move applies only its
			// own increment.
			mTouchX = x;
			mTouchY = y;
		}
		// Every touch event is reported as handled.
		return true;
	}
	
	//----------------------------------------------------------------------------------------------------
	@Override
	public void decharger() {
		super.decharger();
		// Clearing the scene makes the next getScene call build a new one.
		this.scene = null;
	}
}
