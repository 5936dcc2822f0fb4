/*
 * Loads the game's sound effects and music tracks from the "music/" assets folder into static
 * state, then controls which single track plays. initialiser must run first: it fills the public
 * Sound fields and the name-to-Music map that jouerMusique reads by name. The field musique holds
 * the one current track, which jouerMusique, arreterMusique and reprendreMusique all act on, and
 * desinitialiser drops both the map and that reference.
 */
package com.zalveza.ppy.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.audio.sound.SoundManager;

public final class Sons {
	
	/**
	 * Each Sound field stays null until initialiser loads it, and desinitialiser does not reset
	 * these fields.
	 */
	public static Sound buttonArrow;
	public static Sound buttonClick;
	public static Sound buttonPause;
	public static Sound brieffingGoAnim;
	public static Sound brieffingClose;
	public static Sound popup_appear;
	public static Sound impactMetal;
	public static Sound sheepBee1;
	public static Sound explode_ice;
	public static Sound explode_tnt;
	public static Sound sheep_ejected;
	public static Sound sheep_eaten;
	public static Sound explodeWood;
	public static Sound impactIce;
	public static Sound brieffingValid;
	public static Sound sheepUnpack;
	public static Sound wolfUnpack;
	public static Sound wolfEaten;
	public static Sound pauseGeneral;
	
	/**
	 * These names are the keys of musiques and, with EXTENSION appended, the asset file names;
	 * jouerMusique looks tracks up by these same names.
	 */
	private static final String [] NOMS_MUSIQUES = {"main_menu", "menu_map", "ig_music1", "ig_music2", "ig_music3", "jingle_victory", "jingle_lose" };
	private static final String EXTENSION = ".ogg"; 
	
	private static final Map<String, Music> musiques = new HashMap<String, Music>();
	/**
	 * Track last started by jouerMusique; null before the first call and after desinitialiser.
	 */
	private static Music musique;
	
	/**
	 * Initialise les sons et la musique
	 * @param contexte contexte android
	 * @param musicManager gestionnaire des musiques de la vue
	 * @param soundManager gestionnaire des sons de la vue
	 */
	public static void initialiser(Context contexte,
			MusicManager musicManager,
			SoundManager soundManager) {
		try {
			// Both factories keep this base path statically, so each name below resolves as
			// "music/<name>.ogg" and the path stays set after this method returns.
			SoundFactory.setAssetBasePath("music/");
			MusicFactory.setAssetBasePath("music/");
			
			//Sons
			buttonArrow = SoundFactory.createSoundFromAsset(soundManager, contexte, "button_arrow" + EXTENSION);
			buttonClick = SoundFactory.createSoundFromAsset(soundManager, contexte, "button_click" + EXTENSION);
			buttonPause = SoundFactory.createSoundFromAsset(soundManager, contexte, "button_pause" + EXTENSION);
			brieffingGoAnim = SoundFactory.createSoundFromAsset(soundManager, contexte, "brieffing_go_anim" + EXTENSION);
			brieffingClose = SoundFactory.createSoundFromAsset(soundManager, contexte, "brieffing_close" + EXTENSION);
			popup_appear = SoundFactory.createSoundFromAsset(soundManager, contexte, "popup_appear" + EXTENSION);
			impactMetal = SoundFactory.createSoundFromAsset(soundManager, contexte, "impact_metal" + EXTENSION);
			sheepBee1 = SoundFactory.createSoundFromAsset(soundManager, contexte, "sheep_bee1" + EXTENSION);
			explode_ice = SoundFactory.createSoundFromAsset(soundManager, contexte, "explode_ice" + EXTENSION);
			explode_tnt = SoundFactory.createSoundFromAsset(soundManager, contexte, "explode_tnt" + EXTENSION);
			sheep_ejected = SoundFactory.createSoundFromAsset(soundManager, contexte, "sheep_ejected" + EXTENSION);
			sheep_eaten = SoundFactory.createSoundFromAsset(soundManager, contexte, "sheep_eaten" + EXTENSION);
			explodeWood = SoundFactory.createSoundFromAsset(soundManager, contexte, "explode_wood" + EXTENSION);
			impactIce = SoundFactory.createSoundFromAsset(soundManager, contexte, "impact_ice" + EXTENSION);
			brieffingValid = SoundFactory.createSoundFromAsset(soundManager, contexte, "brieffing_valid" + EXTENSION);
			sheepUnpack = SoundFactory.createSoundFromAsset(soundManager, contexte, "sheep_unpack" + EXTENSION);
			wolfUnpack  = SoundFactory.createSoundFromAsset(soundManager, contexte, "wolf_unpack" + EXTENSION);
			wolfEaten  = SoundFactory.createSoundFromAsset(soundManager, contexte, "wolf_eaten" + EXTENSION);
			pauseGeneral  = SoundFactory.createSoundFromAsset(soundManager, contexte, "pause_general" + EXTENSION);
			
			//Musiques
			musiques.clear();
			
			for(String nom : NOMS_MUSIQUES) {
				musiques.put(nom, MusicFactory.createMusicFromAsset(musicManager, contexte, nom + EXTENSION));
			}
		} catch (final IOException e) {
			Log.e("Sons", e.getMessage(), e);
		}
	}
	
	/**
	 * Désinitialise les sons et musiques
	 */
	public static void desinitialiser() {
		// Only the tracks are dropped, so initialiser must run again before jouerMusique can find
		// a track.
		musiques.clear();
		musique = null;
	}
	
	/**
	 * Joue une musique
	 * @param nom nom de la musique
	 * @param loop Musique en boucle true/false
	 */
	public static void jouerMusique(String nom, boolean loop) {
		Music musiqueDemandee = musiques.get(nom);
		
		// A track is started from 0 unless the requested one is already playing. Example: with
		// "main_menu" playing, jouerMusique("main_menu", true) does nothing,
		// jouerMusique("menu_map", true) pauses "main_menu" and starts "menu_map", and a paused
		// current track asked again restarts from 0 instead of resuming.
		if(musique == null || musique != musiqueDemandee || !musique.isPlaying()) {
			if(musique != null && musique.isPlaying()) {
				musique.pause();
			}
			
			musique = musiqueDemandee;
			
				musique.seekTo(0);
				musique.setLooping(loop);
				musique.play();
		}
	}
	
	/**
	 * Arrete la musique
	 */
	public static void arreterMusique() {
		// Pausing keeps the position, which reprendreMusique continues from.
		if(musique != null && musique.isPlaying()) {
			musique.pause();
		}
	}
	
	/**
	 * Reprend la musique
	 */
	public static void reprendreMusique() {
		// Does nothing when no track was ever started or one is already playing.
		if(musique != null && !musique.isPlaying()) {
			musique.resume();
		}
	}
}
