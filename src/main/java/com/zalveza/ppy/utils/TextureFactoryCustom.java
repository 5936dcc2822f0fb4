package com.zalveza.ppy.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.font.FontLibrary;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

/**
 * Creates textures and fonts from assets. Textures appended to the lists are not loaded here; the
 * caller must load them before the fonts or regions render.
 */
public class TextureFactoryCustom {
	public static Font creerFont(Context pContext,
            Texture pTextureFont, String pPath,
            float pSize, int pColor){
		// The true argument is FontFactory's antialias flag.
		return FontFactory.createFromAsset(pTextureFont, pContext, pPath, pSize, true, pColor);
	}
	
	public static Font creerStrokeFont(Context pContext,
            Texture pTextureFont, String pPath,
            float pSize, int pColor, int pEpaisseur, int pColorStroke){
		// pEpaisseur is the stroke width and pColorStroke is its colour.
		return FontFactory.createStrokeFromAsset(pTextureFont, pContext, pPath, pSize, true, pColor, pEpaisseur, pColorStroke);
	}
	
	/**
	 * Créé une texture à charger, ajoute la police à partir d'un fichier assets
	 * @param pTextureWidth Largeur de la texture
	 * @param pTextureHeight Hauteur de la texture
	 * @param pOptions TextureOptions
	 * @param pTextures Liste de textures à remplir
	 * @param pFonts Liste de fonts à remplir
	 * @param pIndexFont Index de la police à remplacer
	 * @param pContext Contexte
	 * @param pNom Nom du fichier assets (avec extension)
	 * @param pSize Taille de la police
	 * @param pColor Couleur de la police
	 * @param pSizeStroke Taille bordure
	 * @param pColorStroke Couleur bordure
	 * @return Font généré
	 */
	public static Font creerEtAjouterStrokeFont(int pTextureWidth,
            int pTextureHeight,
            TextureOptions pOptions,
            final List<Texture> pTextures,
            final FontLibrary pFonts,
            int pIndexFont,
            Context pContext,
            String pNom,
            float pSize,
            int pColor, int pSizeStroke, int pColorStroke){
			// Each font gets its own texture, so the size must fit every glyph at pSize.
			final Texture texture = new Texture(pTextureWidth, pTextureHeight, pOptions);
			pTextures.add(texture);
			final Font font = FontFactory.createStrokeFromAsset(texture, pContext, pNom, pSize, true, pColor, pSizeStroke, pColorStroke);
			// Any font already stored under pIndexFont is replaced.
			pFonts.put(pIndexFont, font);
			return font;
	}
	
	/**
	 * Créé une texture à charger, ajoute la police à partir d'un fichier assets
	 * @param pTextureWidth Largeur de la texture
	 * @param pTextureHeight Hauteur de la texture
	 * @param pOptions TextureOptions
	 * @param pTextures Liste de textures à remplir
	 * @param pFonts Liste de fonts à remplir
	 * @param pIndexFont Index de la police à remplacer
	 * @param pContext Contexte
	 * @param pNom Nom du fichier assets (avec extension)
	 * @param pSize Taille de la police
	 * @param pColor Couleur de la police
	 * @return Font généré
	 */
	public static Font creerEtAjouterFont(int pTextureWidth,
            int pTextureHeight,
            TextureOptions pOptions,
            final ArrayList<Texture> pTextures,
            final FontLibrary pFonts,
            int pIndexFont,
            Context pContext,
            String pNom,
            float pSize,
            int pColor){
			// One texture per font, as in creerEtAjouterStrokeFont.
			final Texture texture = new Texture(pTextureWidth, pTextureHeight, pOptions);
			pTextures.add(texture);
			final Font font = FontFactory.createFromAsset(texture, pContext, pNom, pSize, true, pColor);
			pFonts.put(pIndexFont, font);
			return font;
	}
	
	/**
	 * Créé une texture à charger, ajoute la texture à partir d'un fichier assets
	 * @param pTextureWidth Largeur de la texture
	 * @param pTextureHeight Hauteur de la texture
	 * @param pOptions TextureOptions
	 * @param pTextures Liste de textures à remplir
	 * @param pContext Contexte
	 * @param pNomAsset Nom de l'asset (avec extension)
	 * @param pathLocalise Chemin de l'asset par rapport à "assets / "
	 * @return Texture du contenu de l'asset
	 */
	public static TextureRegion creerEtAjouterTextureAssets(int pTextureWidth,
            int pTextureHeight,
            TextureOptions pOptions,
            final List<Texture> pTextures,
            Context pContext,
            String pNomAsset,
            String pathLocalise){
			// The base path is set on the factory rather than per call, so it stays in effect for
			// later TextureRegionFactory asset loads until changed.
			TextureRegionFactory.setAssetBasePath(pathLocalise);
			final Texture texture = new Texture(pTextureWidth, pTextureHeight, pOptions);
			pTextures.add(texture);
			// The asset is placed at 0,0, so the texture must be at least as large as the image.
			return TextureRegionFactory.createFromAsset(texture, pContext, pNomAsset, 0, 0);
	}
	
	
}
