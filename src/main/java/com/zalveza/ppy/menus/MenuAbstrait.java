/*
 * Base for the game's menus: a transparent MenuScene that reaches the engine, camera and Android
 * context through the SPS activity it is built with. It keeps integer-keyed maps of texts so
 * subclasses can create them once and put them back on later displays. supprimerEntities strips
 * the entities off a shown menu and then leaves it with back().
 */
package com.zalveza.ppy.menus;

import android.content.Context;
import android.util.Log;

import com.zalveza.ppy.saving.SPS;
import com.zalveza.ppy.utils.Textures;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;

public abstract class MenuAbstrait extends MenuScene {
	
	protected SPS activity;
	protected Textures textures;
	
	/**
	 * These maps outlive supprimerEntities, which only takes entities off layers, so a subclass
	 * still finds its texts here on its next display.
	 */
	protected Map<Integer, Text> textesLigne;
	protected Map<Integer, List<Text>> textesMulti;
	
	
	public MenuAbstrait(SPS pActivity, Textures pTextures) {
		super(pActivity.getEngine().getCamera());
		
		activity = pActivity;
		textures = pTextures;
		
		textesMulti = new HashMap<Integer, List<Text>>();
		textesLigne = new HashMap<Integer, Text>();
		
		setBackgroundEnabled(false);
		setOnAreaTouchListener(this);
	}
	
	public Context getContext() {
		return activity.getBaseContext();
	}
	
	@Override
	public Camera getCamera() {
		return getEngine().getCamera();
	}
	
	public Engine getEngine() {
		return activity.getEngine();
	}
	
	/**
	 * Vide les calques du menu puis quitte le menu
	 */
	public void supprimerEntities(MenuAbstrait pMenu) {
		
		ILayer layerCourante = pMenu.getTopLayer();
		int nbLayers = pMenu.getLayerCount();
		
		IEntity entiteCourante;
		
		/* On retire une a une les entites du calque */
		for (int i=0; i<nbLayers; i++) {
			// Entities are always removed at index 0 until the top layer of pMenu is empty.
			// Sprites are moved to x = SPS.LARGEUR_CAMERA and lose their modifiers, so no running
			// animation keeps going or calls its listener afterwards.
			while (layerCourante.getEntityCount()>0) {
				entiteCourante = layerCourante.removeEntity(0);
				
				if(entiteCourante instanceof Sprite) {
					/* On deplace les sprites hors ecran et on arrete leurs animations */
					((Sprite)entiteCourante).setPosition(SPS.LARGEUR_CAMERA, 0);
					((Sprite)entiteCourante).clearShapeModifiers();
				}
			}
		}
		
		for (int i=0; i<nbLayers; i++) {
			getLayer(i).clear();
		}
		
		/* On quitte le menu */
		back();
		
		Log.d(null, "SUPPRESSION MENU : " + this);
	}
}
