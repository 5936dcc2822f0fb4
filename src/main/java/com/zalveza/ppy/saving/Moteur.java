package com.zalveza.ppy.saving;

import android.content.Context;

import com.zalveza.ppy.utils.Sons;
import com.zalveza.ppy.utils.Textures;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;

/**
 * Base of every screen of the game: the activity, the screen's textures and its scene.
 */
public class Moteur {

	protected SPS activity;
	protected Textures textures;
	protected Scene scene;

	public Moteur(SPS pActivity, Textures pTextures, Scene pScene) {
		activity = pActivity;
		textures = pTextures;
		scene = pScene;
	}

	public Scene getScene() {
		return scene;
	}

	public Context getContext() {
		return activity.getBaseContext();
	}

	public Camera getCamera() {
		return getEngine().getCamera();
	}

	public Engine getEngine() {
		return activity.getEngine();
	}

	/** Resumes the paused music; each screen then starts its own. */
	public void jouerMusique() {
		Sons.reprendreMusique();
	}

	/** Empties the screen's scene. */
	public void decharger() {
		if (scene != null) {
			scene.clearTouchAreas();
			scene.clearUpdateHandlers();
			for (int i = 0; i < scene.getLayerCount(); i++)
				scene.getLayer(i).clear();
		}
	}
}
