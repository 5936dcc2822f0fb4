package com.zalveza.ppy.utils;

import android.content.Context;

import com.zalveza.ppy.saving.SPS;

import java.util.List;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.opengl.font.FontLibrary;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureManager;

public class EngineFactoryCustom {

    /**
     * Creer l'engine qui gère le jeu
     * 
     * @param pContext
     *            Activité contendant l'engine
     * @return l'Engine configuré pour gérer le jeu et les sons
     */
    public static Engine creerEngineGeneral(Context pContext) {

		// The camera shows a fixed 480x320 world. RatioResolutionPolicy uses the same 480:320
		// ratio, so on other screens the scene is scaled without distortion rather than stretched.
		Camera camera = new Camera(0, 0, SPS.LARGEUR_CAMERA, SPS.HAUTEUR_CAMERA);
        EngineOptions engineOptions = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(SPS.LARGEUR_CAMERA, SPS.HAUTEUR_CAMERA), camera);
        engineOptions.setNeedsMusic(true);
        engineOptions.setNeedsSound(true);
        // Touch events are run on the engine's update thread, so touch handlers can change the
        // scene in step with the game loop.
        engineOptions.getTouchOptions().enableRunOnUpdateThread();

        return new Engine(engineOptions);
    }

    /**
     * Chargement des textures & des polices de la scène
     * 
     * @param pEngine
     *            engine du jeu
     * @param pTextures
     *            liste de texture à charger
     * @param pFonts
     *            librairie de fontes
     */
    public static void load(Engine pEngine, List<Texture> pTextures, FontLibrary pFonts) {
        // Chargement des textures
        if (pTextures != null) {
            // Both arguments are optional: a null texture list or a null font library is skipped.
            // Fonts are loaded only after all textures.
            TextureManager textureManager = pEngine.getTextureManager();
            for (Texture texture : pTextures) {
                textureManager.loadTexture(texture);
            }
        }
        // Chargements des fonts si besoin
        if (pFonts != null) {
            pEngine.getFontManager().loadFonts(pFonts);
        }

    }

    /**
     * Unlike load, there is no null check here, so pTextures must not be null.
     */
    public static void unload(Engine pEngine, List<Texture> pTextures) {

        TextureManager textureManager = pEngine.getTextureManager();
        for (Texture texture : pTextures) {
            textureManager.unloadTexture(texture);
        }
    }
}
