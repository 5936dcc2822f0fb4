/*
 * Loads a set of same-size textures and named regions from a properties file under the "textures/"
 * assets folder. The constructor reads the file, builds nbtextures textures from
 * "textures/texture<n>.png" images, then cuts each remaining key into a region of one texture; get
 * returns a region by its key. Textures must load before regions, because regions are cut from the
 * textures array.
 */
package com.zalveza.ppy.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

public class Textures {

	/**
	 * These four keys must each be present and numeric, or Integer.valueOf throws
	 * NumberFormatException in the constructor; every other key is read as a region.
	 */
	private static final String CLE_NBTEXTURES = "nbtextures";
	private static final String CLE_LARGEUR = "largeur";
	private static final String CLE_HAUTEUR = "hauteur";
	private static final String CLE_OFFSET = "offset";
	
	private Texture [] textures;
	private Map<String, TextureRegion> regions;
	
	private Integer nbTextures;
	private Integer largeur;
	private Integer hauteur;
	/**
	 * Number of the first image file; regions refer to textures by that same numbering.
	 */
	private Integer offset;
	
	public Textures(final Context contexte, final String nomProperties) {
		final Properties donnees = lireDonneesTextures(contexte, nomProperties);
		
		nbTextures = Integer.valueOf(donnees.getProperty(CLE_NBTEXTURES));
		largeur = Integer.valueOf(donnees.getProperty(CLE_LARGEUR));
		hauteur = Integer.valueOf(donnees.getProperty(CLE_HAUTEUR));
		offset = Integer.valueOf(donnees.getProperty(CLE_OFFSET));
		
		System.out.println(nbTextures + " textures de " + largeur + "x" + hauteur + ", offset : " + offset);
		
		textures = chargerTextures(contexte);
		regions = chargerRegions(donnees);
	}
	
	private Map<String, TextureRegion> chargerRegions(Properties donnees) {
		final Map<String, TextureRegion> map = new HashMap<String, TextureRegion>();
		
		for(final Object cle : donnees.keySet()) {
			final String nom = cle.toString();
			
			if(!nom.equals(CLE_LARGEUR) && !nom.equals(CLE_HAUTEUR)
					&& !nom.equals(CLE_NBTEXTURES) && !nom.equals(CLE_OFFSET)) {
				// A region value is "index,x,y,width,height". Example: with offset 3,
				// "bouton=4,0,0,64,32" cuts a 64 by 32 region at 0,0 from textures[1], the one
				// loaded from texture4.png.
				final String [] decoupe = donnees.getProperty(nom).split(",");
				
				final int index = Integer.valueOf(decoupe[0]);
				final int x = Integer.valueOf(decoupe[1]);
				final int y = Integer.valueOf(decoupe[2]);
				final int l = Integer.valueOf(decoupe[3]);
				final int h = Integer.valueOf(decoupe[4]);
				
				map.put(nom, TextureRegionFactory.extractFromTexture(textures[index - offset], x, y, l, h));
			}
		}
		
		return map;
	}

	private Texture[] chargerTextures(final Context contexte) {
		final Texture [] tex = new Texture[nbTextures];
		
		for(int i = 0; i < nbTextures; i++) {
			final Texture texture = new Texture(largeur, hauteur, TextureOptions.BILINEAR);
			// File number is offset + i, so offset 3 with nbtextures 2 loads texture3.png and
			// texture4.png, each into a largeur by hauteur texture.
			TextureRegionFactory.createFromAsset(texture, contexte, "textures/texture" + (offset + i) + ".png", 0, 0);
			tex[i] = texture;
		}
		
		return tex;
	}

	private Properties lireDonneesTextures(final Context contexte, final String nomProperties) {
		Properties prop = new Properties();
		try (InputStream flux = contexte.getAssets().open("textures/" + nomProperties)) {
			prop.load(flux);
		} catch (IOException e) {
			Log.d("Textures", e.getMessage(), e);
			// A read failure stops the construction with its cause.
			throw new IllegalStateException("textures/" + nomProperties, e);
		}
		return prop;
	}
	
	public List<Texture> getTextures() {
		final List<Texture> tex = new ArrayList<Texture>();
		
		// The array is copied into a new list, so changing the list does not alter this object's
		// textures.
		for (final Texture texture : textures) {
			tex.add(texture);
		}
		
		return tex;
	}
	
	public TextureRegion get(String nom) {
		final TextureRegion tr = regions.get(nom);
		
		// An unknown name is logged and null is returned to the caller.
		if(tr == null) {
			Log.e("Textures", nom + " n'a pas ete trouve dans les TextureRegion !");
		}
		return tr; 
	}
}
