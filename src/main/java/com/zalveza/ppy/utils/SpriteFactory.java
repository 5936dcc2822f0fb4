/*
 * Builds AndEngine sprites and texts with a given position, size, alpha, rotation and scale, and
 * attaches them to a scene's top or bottom layer or to a HUD. The many overloads fill in defaults
 * (alpha 1, rotation 0, scale 1, width and height -1) and pass to one full method per target. Text
 * helpers center a text inside a rectangle or wrap a long string into lines: revenirALaLigne
 * measures the text character by character and recurses once per line, determinerCesure picks each
 * break, and centrerTextEtAjouter either adds each line to the scene or collects it in a caller's
 * list.
 */
package com.zalveza.ppy.utils;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.HorizontalAlign;

public class SpriteFactory {
	
	/**
	 * Character capacity of the ChangeableText objects built below, except the four-argument
	 * creerEtAjouterChangeableTexte, which uses 25.
	 */
	private static final int NB_CARACTERES_MAX = 200;
	
	/**
	 * If either width or height is -1, the constructor without size is used, so the sprite takes
	 * the texture region's own size for both. The sprite is attached to the top layer only when
	 * ajouter is true; otherwise the caller must attach it.
	 */
	public static Sprite creerSprite(final Scene pScene, final float pX, final float pY, final float pWidth, final float pHeight,
			final TextureRegion pRegion, final float pAlpha, final float pRotationZ, final float pRotationY, final float pScale, final boolean ajouter) {
		final Sprite sprite;
		if(pWidth != -1 && pHeight != -1) {
			sprite = new Sprite(pX, pY, pWidth, pHeight, pRegion);
		}
		else {
			sprite = new Sprite(pX, pY, pRegion);
		}
		sprite.setAlpha(pAlpha);
		sprite.setRotation(pRotationZ);
		sprite.setScale(pScale);
		if(ajouter) {
			pScene.getTopLayer().addEntity(sprite);
		}
		return sprite;
	}
	
	/**
	 * Same construction as creerSprite, but the sprite is added to the scene's bottom layer in
	 * every case.
	 */
	public static Sprite creerSpriteBottom(final Scene pScene, final float pX, final float pY, final float pWidth, final float pHeight,
			final TextureRegion pRegion, final float pAlpha, final float pRotationZ, final float pRotationY, final float pScale, final boolean ajouter) {
		final Sprite sprite;
		if(pWidth != -1 && pHeight != -1) {
			sprite = new Sprite(pX, pY, pWidth, pHeight, pRegion);
		}
		else {
			sprite = new Sprite(pX, pY, pRegion);
		}
		sprite.setAlpha(pAlpha);
		sprite.setRotation(pRotationZ);
		sprite.setScale(pScale);
		pScene.getBottomLayer().addEntity(sprite);
		return sprite;
	}
	
	/**
	 * Defaults: region size, alpha 1, no rotation, scale 1.
	 */
	public static Sprite creerSpriteBottom(final Scene pScene, final float pX, final float pY, final TextureRegion pRegion, final boolean ajouter) {
		return creerSpriteBottom(pScene, pX, pY, -1, -1, pRegion, 1.0f, 0.0f, 0.0f, 1, ajouter);
	}
	
	public static Sprite creerSpriteBottom(final Scene pScene, final float pX, final float pY, final TextureRegion pRegion, final float pAlpha, final boolean ajouter) {
		return creerSpriteBottom(pScene, pX, pY, -1, -1, pRegion, pAlpha, 0.0f, 0.0f, 1, ajouter);
	}
	
	public static Sprite creerSpriteBottom(final Scene pScene, final float pX, final float pY, final float pWidth, final float pHeight,
			final TextureRegion pRegion, final float pAlpha, final boolean ajouter) {
		return creerSpriteBottom(pScene, pX, pY, pWidth, pHeight, pRegion, pAlpha, 0.0f, 0.0f, 1, ajouter);
	}
	
	/**
	 * Defaults: region size, alpha 1, no rotation, scale 1; attached to the top layer only if
	 * ajouter is true.
	 */
	public static Sprite creerSprite(final Scene pScene, final float pX, final float pY, final TextureRegion pRegion, final boolean ajouter) {
		return creerSprite(pScene, pX, pY, -1, -1, pRegion, 1.0f, 0.0f, 0.0f, 1, ajouter);
	}
	
	public static Sprite creerSprite(final Scene pScene, final float pX, final float pY, final TextureRegion pRegion, final float pAlpha, final float pRotationZ, final float pRotationY,
			final float pScale, final boolean ajouter) {
		return creerSprite(pScene, pX, pY, -1, -1, pRegion, pAlpha, pRotationZ, pRotationY, pScale, ajouter);
	}
	
	public static Sprite creerSprite(final Scene pScene, final float pX, final float pY, final float pWidth, final float pHeight,
			final TextureRegion pRegion, final boolean ajouter) {
		return creerSprite(pScene, pX, pY, pWidth, pHeight, pRegion, 1.0f, 0.0f, 0.0f, 1, ajouter);
	}
	
	public static Sprite creerSprite(final Scene pScene, final float pX, final float pY, final float pWidth, final float pHeight,
			final TextureRegion pRegion, final float pAlpha, final boolean ajouter) {
		return creerSprite(pScene, pX, pY, pWidth, pHeight, pRegion, pAlpha, 0.0f, 0.0f, 1, ajouter);
	}
	
	public static Sprite creerSprite(final Scene pScene, final float pX, final float pY, final TextureRegion pRegion, final float pAlpha, final boolean ajouter) {
		return creerSprite(pScene, pX, pY, -1, -1, pRegion, pAlpha, 0.0f, 0.0f, 1, ajouter);
	}
	
	public static Sprite creerSprite(final Scene pScene, final float pX, final float pY, final float pWidth, final float pHeight,
			final TextureRegion pRegion, final float pAlpha, final float pScale, final boolean ajouter) {
		return creerSprite(pScene, pX, pY, pWidth, pHeight, pRegion, pAlpha, 0.0f, 0.0f, pScale, ajouter);
	}

	/**
	 * Centers the text over the rectangle's scaled size and gives it the rectangle's rotation.
	 * Example: a panel at x 100 with scaled width 200 and a text 80 wide gives x = 100 + (200 -
	 * 80) * 0.5 = 160; y is computed the same way from the heights. The text is built at the
	 * panel's corner first because its size is known only after construction.
	 */
	public static Text creerEtAjouterTexte(final Scene pScene, final Rectangle pPanneau, final Font pFont,
			final String pTexte) {
		final Text text = new Text(pPanneau.getX(), pPanneau.getY(), pFont, pTexte);
		text.setRotation(pPanneau.getRotation());
		text.setPosition(pPanneau.getX() + (pPanneau.getWidthScaled() - text.getWidth()) * 0.5f, pPanneau.getY() + (pPanneau.getHeightScaled() - text.getHeight()) * 0.5f);
		pScene.getTopLayer().addEntity(text);

		return text;
	}
	
	/**
	 * Same placement as creerEtAjouterTexte, but nothing is attached; the caller adds the text.
	 */
	public static Text creerTexte(final Scene pScene, final Rectangle pPanneau, final Font pFont,
			final String pTexte) {
		final Text text = new Text(pPanneau.getX(), pPanneau.getY(), pFont, pTexte);
		text.setRotation(pPanneau.getRotation());
		text.setPosition(pPanneau.getX() + (pPanneau.getWidthScaled() - text.getWidth()) * 0.5f, pPanneau.getY() + (pPanneau.getHeightScaled() - text.getHeight()) * 0.5f);

		return text;
	}

	public static ChangeableText creerEtAjouterChangeableTexte(final Scene pScene, final float pX, final float pY,
			final Font pFont, final String pTexte) {
		// Buffer sized for 25 characters rather than NB_CARACTERES_MAX.
		final ChangeableText text = new ChangeableText(pX, pY, pFont, pTexte, 25);
		pScene.getTopLayer().addEntity(text);

		return text;
	}

	public static ChangeableText creerEtAjouterChangeableTexte(final Scene pScene, final float pX, final float pY,
			final Font pFont, final String pTexte, final HorizontalAlign pAlign) {
		final ChangeableText text = new ChangeableText(pX, pY, pFont, pTexte, pAlign, NB_CARACTERES_MAX);
		pScene.getTopLayer().addEntity(text);

		return text;
	}
	
	public static ChangeableText creerChangeableTexte(final float pX, final float pY,
			final Font pFont, final String pTexte) {
		// Not attached to any scene; the caller adds it.
		return new ChangeableText(pX, pY, pFont, pTexte, NB_CARACTERES_MAX);
	}

	public static Text creerEtAjouterTexte(final Scene pScene, final float pX, final float pY, final Font pFont,
			final String pTexte, final HorizontalAlign pAlign) {
		final Text text = new Text(pX, pY, pFont, pTexte, pAlign);
		pScene.getTopLayer().addEntity(text);

		return text;
	}
	
	/**
	 * Wraps pTexte into lines no wider than pWidth and adds each line to the top layer, the first
	 * at pY and each next one pEspacement lower.
	 */
	public static void creerEtAjouterTexte(final Scene pScene, final float pX, final float pY, final float pWidth, final Font pFont,
			final String pTexte, final float pRotation, final boolean pCenter, final float pEspacement) {
		revenirALaLigne(pScene, pX, pY, pWidth, pFont, pTexte, 0, pRotation, pCenter, null, pEspacement);
	}
	
	/**
	 * Same wrapping, but the lines are returned in top-to-bottom order instead of being attached,
	 * so the caller chooses where they go.
	 */
	public static ArrayList<Text> creerTexte(final Scene pScene, final float pX, final float pY, final float pWidth, final Font pFont,
			final String pTexte, final float pRotation, final boolean pCenter, final float pEspacement) {
		final ArrayList<Text> texts = new ArrayList<Text>();
		
		revenirALaLigne(pScene, pX, pY, pWidth, pFont, pTexte, 0, pRotation, pCenter, texts, pEspacement);
		
		return texts;
	}
	
	/**
	 * Lays out the line starting at index nbrLettres, then recurses for the rest of the text. An
	 * empty pTexte makes no line at all. A capacity of pTexte.length() lets the measuring text
	 * hold any line of it.
	 */
	private static void revenirALaLigne(final Scene pScene, final float pX, final float pY, final float pWidth, final Font pFont,
			final String pTexte, final int nbrLettres, final float pRotation, final boolean pCenter, final ArrayList<Text> texts,
			final float pEspacement) {
		String texteLigne = "";
		final ChangeableText text;
		// With a rotation, the measuring text is also shifted up by pRotation and rotated, while
		// lines broken off below are placed at pY unshifted.
		if(pRotation == 0) {
			text = new ChangeableText(pX, pY, pFont, texteLigne, pTexte.length());
		}
		else {
			text = new ChangeableText(pX, pY - pRotation, pFont, texteLigne, pTexte.length());
			text.setRotation(pRotation);
		}
		
		for(int i = nbrLettres; i < pTexte.length(); i++) {
			texteLigne = texteLigne + pTexte.charAt(i);
			// Resetting the text after each character lets getWidthScaled report the width of the
			// line built so far.
			text.setText(texteLigne);
			// The width is measured one character at a time. At the line's first character no break
			// is made, even if that character alone is wider than pWidth.
			if(i != nbrLettres && text.getWidthScaled() > pWidth) {
				// The line ends at the last space of this line before i. Example: "ab cd ef"
				// overflowing at i=4 gives cesure 2, so the line is "ab" and the next call starts at
				// 3 with "cd ef". A line without a space is cut at i, where the next call starts.
				final int cesure = determinerCesure(pTexte, nbrLettres, i);
				// Broken lines are new Text objects holding the cut substring, while the last line
				// of the text is the measuring ChangeableText itself, already filled.
				final Text ligne = new Text(pX, pY, pFont, pTexte.substring(nbrLettres, cesure));
				ligne.setRotation(pRotation);
				
				centrerTextEtAjouter(pScene, pX, pY, pWidth, pCenter, texts, ligne);
				
				// The next line sits pEspacement lower; a space at the cut is skipped, while a cut
				// without a space keeps the character at cesure for the next line.
				revenirALaLigne(pScene, pX, pY + pEspacement, pWidth, pFont, pTexte, pTexte.charAt(cesure) == ' ' ? cesure + 1 : cesure, pRotation, pCenter, texts, pEspacement);
				// The recursive call has already laid out all remaining lines, so this loop must
				// stop here.
				break;
			}
			else if(i == pTexte.length() - 1) { //Plus de problème
				// Reached only when no break happened on this line, so the remaining text fits and
				// this line is the last one.
				centrerTextEtAjouter(pScene, pX, pY, pWidth, pCenter, texts, text);
			}
		}
	}

	/**
	 * Centering uses the text's unscaled width: pX 10, pWidth 200 and a text 60 wide give x = 10 +
	 * 100 - 30 = 80, at y = pY. Without pCenter the text keeps its position. A non-null list takes
	 * the text instead of the scene's top layer.
	 */
	protected static void centrerTextEtAjouter(final Scene pScene, final float pX, final float pY, final float pWidth,
			final boolean pCenter, final ArrayList<Text> texts, final Text text) {
		if(pCenter) {
			text.setPosition(pWidth / 2f + pX  - (text.getWidth() / 2f), pY);
		}
		if(texts != null) {
			texts.add(text);
		}
		else {
			pScene.getTopLayer().addEntity(text);
		}
	}
	
	// Dernier espace apres pDebut jusqu'a pIndex, ou pIndex si aucun espace n'est trouve
	private static int determinerCesure(final String pTexte, final int pDebut, final int pIndex) {
		int i;
		// The scan stops just after pDebut, so a space at the line's start is never returned.
		for(i = pIndex; i > pDebut; i--) {
			if(pTexte.charAt(i) == ' ') {
				return i;
			}
		}
		return pIndex;
	}
	
	/**
	 * Same -1 size rule and defaults as creerSprite, but the sprite is added to the HUD's top
	 * layer.
	 */
	public static Sprite creerEtAjouterSprite(final HUD pHud, final float pX, final float pY, final TextureRegion pRegion) {
		return creerEtAjouterSprite(pHud, pX, pY, -1, -1, pRegion, 1.0f, 0.0f, 0.0f, 1);
	}
	
	/**
	 * The int coordinates and size widen to float in the full overload, so -1 still selects the
	 * region's size.
	 */
	public static Sprite creerEtAjouterSprite(final HUD hud, final int x, final int y, final int l, final int h, final TextureRegion tr) {
		return creerEtAjouterSprite(hud, x, y, l, h, tr, 1.0f, 0.0f, 0.0f, 1);
	}
	
	public static Sprite creerEtAjouterSprite(final HUD pHud, final float pX, final float pY, final float pWidth, final float pHeight,
			final TextureRegion pRegion, final float pAlpha, final float pRotationZ, final float pRotationY, final float pScale) {
		final Sprite sprite;
		if(pWidth != -1 && pHeight != -1) {
			sprite = new Sprite(pX, pY, pWidth, pHeight, pRegion);
		}
		else {
			sprite = new Sprite(pX, pY, pRegion);
		}
		sprite.setAlpha(pAlpha);
		sprite.setRotation(pRotationZ);
		sprite.setScale(pScale);
		pHud.getTopLayer().addEntity(sprite);
		return sprite;
	}
}
