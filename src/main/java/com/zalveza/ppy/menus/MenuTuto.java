/*
 * Shows a tutorial overlay with the same strip, banner, sun and sheep entry as the pause menu,
 * then a first paragraph; a tap passes the second string id to the game engine. Scene touches are
 * switched off while the overlay builds and back on once the first paragraph is up, and
 * onSceneTouchEvent uses premierPassage and secondTextOnScreen to tell the first tap from later
 * ones. supprimerEntitiesSiPause tears the whole overlay down on the update thread.
 */
package com.zalveza.ppy.menus;

import android.content.Context;
import android.util.Log;

import com.zalveza.ppy.saving.GMG;
import com.zalveza.ppy.saving.MoteurJeu2;
import com.zalveza.ppy.saving.SPS;
import com.zalveza.ppy.utils.Sons;
import com.zalveza.ppy.utils.SpriteFactory;
import com.zalveza.ppy.utils.Textures;

import java.util.List;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.MoveXModifier;
import org.anddev.andengine.entity.shape.modifier.MoveYModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.ease.EaseBackOut;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class MenuTuto extends MenuAbstrait implements IShapeModifier.IShapeModifierListener {
	
	private int idString1;
	private int idString2;
	
	private TextureRegion bandeauTR;
	private TextureRegion bandeau2TR;

	private TextureRegion soleilTR;
	private TextureRegion moutonTR;
	
	private Sprite bandeau;
	private Sprite bandeau2;
	private Sprite soleil;
	private Sprite generalMouton;

	private final MoteurJeu2 moteurJeu;
	/**
	 * True from afficherMenuTuto until the first tap.
	 */
	private boolean premierPassage;
	/**
	 * Public so it can be set from outside; until it is true, taps after the first do nothing.
	 */
	public boolean secondTextOnScreen;
	
	public MenuTuto(SPS pActivity, Textures pTextures, MoteurJeu2 moteur) {
		super(pActivity, pTextures);
		
		moteurJeu = moteur;

		chargerTextures();
		chargerSprites();
	}

	private void chargerSprites() {
        bandeau2 = new Sprite(0, 0, bandeau2TR);
        bandeau2.setSize(480, 120);
        soleil = new Sprite(0, 0, 215, 128, soleilTR);
        generalMouton = new Sprite(0, 0, 163, 153, moutonTR);
        bandeau = new Sprite(0, 0, 480, 5, bandeauTR);
        bandeau.setSize(480, 5);
	}

	private void chargerTextures() {
        bandeau2TR = textures.get("menu_jeu_bandeau");
        bandeauTR = textures.get("menu_jeu_bg_scaled");
        soleilTR = textures.get("general_soleil");
        moutonTR = textures.get("general_mouton");
	}
	
	/**
	 * Builds a paragraph only on its first request and caches it in textesMulti by string id;
	 * later calls just add the cached lines again. Two localised asset paths get arialblack14
	 * instead of arialblack16.
	 */
	public void afficherTexte(int pIdString) {
		Context context = getContext();
		
		// Tuto principal => accès à la liste des textes
		List<Text> texts = textesMulti.get(pIdString);
		if (texts == null) {
			Font font;
			if (GMG.pathLocalise.equals("GMG/l3/") || GMG.pathLocalise.equals("GMG/l4/")) {
				font = SPS.arialblack14;
			} else {
				font = SPS.arialblack16;
			}
			texts = SpriteFactory.creerTexte(this, 180, bandeau2.getY(), 280, font, context.getString(pIdString), 0, true, 20);
			textesMulti.put(pIdString, texts);
			// Centred vertically inside bandeau2 as in the pause menu, starting from bandeau2's
			// current y, so the banner must already be docked when a paragraph is first built.
			float hauteurParagraphe = (texts.get(texts.size() - 1).getY() + texts.get(texts.size() - 1).getHeight()) - texts.get(0).getY();
			for (Text text : texts) {
				text.setPosition(text.getX(), text.getY() + (bandeau2.getHeight() - hauteurParagraphe) / 2);
			}
		}

		for (Text text : texts) {
			getTopLayer().addEntity(text);
		}
	}
	
	/**
	 * Same entry as the pause menu, but here nothing follows the sheep's modifier, since
	 * onModifierFinished only handles the two banners.
	 */
	private void creerEtAjouterMouton() {
		if (SPS.animations) {
	        // general_soleil
			soleil.setPosition(bandeau2.getX() - soleil.getWidth(), bandeau2.getY());
			MoveXModifier moveXModifier = new MoveXModifier(0.2f, soleil.getX(), 0);
			moveXModifier.setRemoveWhenFinished(false);
			soleil.addShapeModifier(moveXModifier);
			getTopLayer().addEntity(soleil);

	        // general_mouton
			generalMouton.setPosition(0, SPS.HAUTEUR_CAMERA);
			generalMouton.addShapeModifier(new MoveYModifier(0.5f, SPS.HAUTEUR_CAMERA, SPS.HAUTEUR_CAMERA - generalMouton.getHeightScaled(), this, EaseBackOut.getInstance()));
			getTopLayer().addEntity(generalMouton);
		} else {
	        // general_soleil
			soleil.setPosition(0, bandeau2.getY());
			getTopLayer().addEntity(soleil);
			// general_mouton
			generalMouton.setPosition(0, SPS.HAUTEUR_CAMERA - generalMouton.getHeightScaled());
			getTopLayer().addEntity(generalMouton);
		}
	}
	
	public void afficherMenuTuto(int pIdString1, int pIdString2) {
		// Taps are ignored until the first paragraph is shown, and both flags reset so each
		// showing starts again at the first tap.
		setOnSceneTouchListener(null);
		premierPassage = true;
		secondTextOnScreen = false;
		this.idString1 = pIdString1;
		this.idString2 = pIdString2;
		
		if (SPS.animations) {
			// déplacement bandeau
			bandeau.setPosition(SPS.LARGEUR_CAMERA, 260);
			MoveModifier vagueModifier = new MoveModifier(0.5f, SPS.LARGEUR_CAMERA, 0,
																260, 260, this);
			vagueModifier.setRemoveWhenFinished(false);
			bandeau.addShapeModifier(vagueModifier);
			getTopLayer().addEntity(bandeau);
		} else { 
	        // bandeau2
			bandeau2.setPosition(0, SPS.HAUTEUR_CAMERA - bandeau2.getHeight());
			getTopLayer().addEntity(bandeau2);
			creerEtAjouterMouton();
			afficherTexte(idString1);
			setOnSceneTouchListener(this);
		}
	}

	@Override
	public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pItem) {
		// Fin du déplacement du bandeau
		if (bandeau.equals(pItem)) {
			// bandeau2
			bandeau2.setPosition(0, SPS.HAUTEUR_CAMERA - bandeau2.getHeight());
			
			bandeau2.setScale(1, 0.05f);
	        
			ScaleModifier scaleY = new ScaleModifier(0.3f, 1, 1, 0.05f, 1, this);
			scaleY.setRemoveWhenFinished(false);
			bandeau2.addShapeModifier(scaleY);
			getTopLayer().addEntity(bandeau2);
		}
		// Ensuite BANDEAU OK
		else if (bandeau2.equals(pItem)) {
	        creerEtAjouterMouton();
				afficherTexte(idString1);
		    setOnSceneTouchListener(this);
		}

	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		
		// The first press hands idString2 to the engine; later presses close the tutorial only
		// once secondTextOnScreen is set.
		if (premierPassage && pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			premierPassage = false; 
			moteurJeu.supprimerTexteMenuTuto(idString2);	
			Sons.buttonClick.play();
		}
		else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && secondTextOnScreen) {
			moteurJeu.supprimerEntitiesMenuTuto();
			Sons.buttonClick.play();
		}
		
		// Never consumes the event, so the scene still processes it.
		return false;
	}
	
	public void supprimerEntitiesSiPause() {
		// Removal runs on the update thread so entities are not detached while the engine is
		// iterating over them.
		this.activity.runOnUpdateThread(new Runnable() {
		    public void run() {
		    	// On récupère le layer principal
		    		ILayer topLayer = getTopLayer();

		    		// On retire les entités du layer principal
		    		for (int j =0 ; j< getLayerCount() ; j++)
		    		{
			        // Drains the top layer; removed sprites are moved off-screen to the right and
			        // lose their modifiers, so the field sprites start clean on the next
			        // afficherMenuTuto.
			        while(topLayer.getEntityCount() > 0){
			            IEntity entityToRemove = topLayer.removeEntity(0);
			            if (entityToRemove instanceof Sprite) {
				    			Sprite spr = (Sprite) entityToRemove;
				    			spr.setPosition(SPS.LARGEUR_CAMERA, 0);
				    			spr.clearShapeModifiers();
				    		}
			        }
		    		}
		    		
		           // clear all layers
					for (int i = 0; i < getLayerCount(); i++) {
						getLayer(i).clear();
					}
					
					Log.d(null, "SUPPRESSION MENU TUTO : " + this);
 
		    }
		});
	}

}
