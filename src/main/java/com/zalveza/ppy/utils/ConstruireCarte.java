/*
 * Builds the level-selection map screen by placing fixed decor sprites and one clickable flag per
 * level onto a Scene taken from a Carte, for whichever of the five maps that Carte reports as
 * current. chargerTextures must run first: it fetches the texture regions, resets the per-level
 * caches and builds fixed pools of decor sprites that all five maps reuse by index.
 * construireCarte then positions decor for the current map and calls placerDrapeaux for each of
 * its levels. placerDrapeaux picks the flag's atlas cell from saved scores through
 * getPositionTextureNiveau, creates or updates the cached flag, label and dotted path, and adds
 * them to the scene. All state is static and shared by every build.
 */
package com.zalveza.ppy.utils;

import android.graphics.Point;

import com.zalveza.ppy.metier.Chemin;
import com.zalveza.ppy.saving.Carte;
import com.zalveza.ppy.saving.SPS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.util.HorizontalAlign;

/**
 * All members are static, so the sprite pools and per-level caches are shared by every map that
 * gets built.
 */
public class ConstruireCarte {
	
	/**
	 * Map numbers matched against Carte.getCarteEnCours() in each placer method; any other value
	 * falls to the default branches, which place no decor.
	 */
	public static final int CARTE_1 = 1;
	public static final int CARTE_2 = 2;
	public static final int CARTE_3 = 3;
	public static final int CARTE_4 = 4;
	public static final int CARTE_5 = 5;

	private static final int DRAPEAU_JAUNE = 0;
	private static final int DRAPEAU_ORANGE = 1;
	private static final int DRAPEAU_ROUGE = 2;
	
	/* TEXTURES */
	public static TextureRegion drapeauxTR, pointRougeTR, rochersTextureRegion;
	/**
	 * Regions are looked up by key in chargerTextures and stay null until it runs; creerElements
	 * and the flag code both depend on them being set.
	 */
	public static TextureRegion collineTextureRegion, foretTextureRegion, haieTextureRegion;
	public static TextureRegion herbesTextureRegion, lacsTextureRegion;

	// ------------------------------------------------------
	// ELEMENTS DE LA CARTE
	// ------------------------------------------------------

	private static final int NBR_MAX_ROCHERS = 5;
	/**
	 * Each decor kind is a pool of NBR_MAX sprites built once; a map uses the first few by index,
	 * so no map may place more than its pool holds, or get() throws IndexOutOfBoundsException.
	 */
	private static List<Sprite> rochers;
	
	private static final int NBR_MAX_COLLINES = 6;
	private static List<Sprite> collines;
	
	private static final int NBR_MAX_FORETS = 11;
	private static List<Sprite> forets;
	
	private static final int NBR_MAX_HAIES = 26;
	private static List<Sprite> haies;

	private static final int NBR_MAX_HERBES = 3;
	private static List<Sprite> herbes;
	
	private static final int NBR_MAX_LACS = 4;
	private static List<Sprite> lacs;

	/**
	 * Caches keyed by global level number: the flag, its dotted path from the previous level and
	 * its number label are created on the first placerDrapeaux call for a level and reused on
	 * later builds.
	 */
	private static Map<Integer, Sprite> drapeaux;
	private static Map<Integer, Chemin> chemins;
	private static Map<Integer, Text> numeros;

	/**
	 * Must run before construireCarte. Replacing the three maps discards any cached flags, paths
	 * and labels, so the next build recreates them from the current texture regions.
	 */
	public static void chargerTextures(SPS pSps, Engine pEngine, Textures textures) {
		drapeaux = new HashMap<Integer, Sprite>();
		chemins = new HashMap<Integer, Chemin>();
		numeros = new HashMap<Integer, Text>();
		
		drapeauxTR = textures.get("carte_drapeaux");
		pointRougeTR = textures.get("carte_point_rouge");
		rochersTextureRegion = textures.get("carte_rochers");
		collineTextureRegion = textures.get("carte_colline");
		foretTextureRegion = textures.get("carte_foret");
		haieTextureRegion = textures.get("carte_haie");
		herbesTextureRegion = textures.get("carte_herbe");
		lacsTextureRegion = textures.get("carte_lac");
		
		// Called only after the regions are assigned, because each pooled Sprite is built with one
		// of them.
		creerElements();
	}
	
	/**
	 * Builds every pool at position 0,0 with fixed pixel sizes; the placer methods only move and
	 * attach these sprites and never create new ones.
	 */
	private static void creerElements() {
		forets = new ArrayList<Sprite>();
		for (int i=0; i<NBR_MAX_FORETS; i++) {
			forets.add(new Sprite(0, 0, 200, 111, foretTextureRegion));
		}
		
		haies = new ArrayList<Sprite>();
		for (int i=0; i<NBR_MAX_HAIES; i++) {
			haies.add(new Sprite(0, 0, 87, 60, haieTextureRegion));
		}
	
		herbes = new ArrayList<Sprite>();
		for (int i=0; i<NBR_MAX_HERBES; i++) {
			herbes.add(new Sprite(0, 0, 270, 163, herbesTextureRegion));
		}
		
		lacs = new ArrayList<Sprite>();
		for (int i=0; i<NBR_MAX_LACS; i++) {
			lacs.add(new Sprite(0, 0, 279, 134, lacsTextureRegion));
		}
	
		rochers = new ArrayList<Sprite>();
		for (int i=0; i<NBR_MAX_ROCHERS; i++) {
			rochers.add(new Sprite(0, 0, 227, 73, rochersTextureRegion));
		}
		
		collines = new ArrayList<Sprite>();
		for (int i=0; i<NBR_MAX_COLLINES; i++) {
			collines.add(new Sprite(0, 0, 211, 116, collineTextureRegion));
		}
	}
	
	/**
	 * Adds decor first, all on the top layer, in the order lakes, grass, rocks, hedges, hills,
	 * forests, and then the flags. Entities attached later to the same layer are drawn over
	 * earlier ones, so forests cover hedges and flags and labels sit above all decor.
	 */
	public static void construireCarte(final Carte carte, SPS pSps) {	
		
		// Eléments de la carte
		placerLacs(carte);
		placerHerbes(carte);
		placerRochers(carte);
		placerHaies(carte);
		placerCollines(carte);
		placerForets(carte);
		
		// Drapeaux
		int startNiveau = ParserCarte.nbNiveauxPrecedents.get(carte.getCarteEnCours()) + 1;
		// Levels are numbered across all maps. With 10 levels on earlier maps and 8 on this one,
		// startNiveau is 11 and the loop places levels 11 through 18.
		for (int i=startNiveau; i < ParserCarte.nbNiveauxParCarte.get(carte.getCarteEnCours())+startNiveau; i++) {
			placerDrapeaux(carte, i);
		}
		
	}

	/**
	 * The atlas cell chosen by getPositionTextureNiveau both selects the flag image and decides
	 * whether the level counts as unlocked: a cell right of the atlas's left edge (column 1 to 3)
	 * enables touch handling, the label and the path.
	 */
	protected static void placerDrapeaux(final Carte carte, int pNiveau) {
		Point positionTexture = getPositionTextureNiveau(carte, pNiveau);
		
		Scene scene = carte.getScene();
		
		// A quarter-width, half-height slice of the flag atlas starting at the chosen cell; it is
		// used only when the flag is first created, since an existing flag moves its own region
		// instead.
		TextureRegion tr = TextureRegionFactory.extractFromTexture(
				drapeauxTR.getTexture(), 
				positionTexture.x, 
				positionTexture.y, 
				drapeauxTR.getWidth()/4, drapeauxTR.getHeight()/2);
		
		Sprite drapeau = drapeaux.get(pNiveau);
		if (drapeau == null) {
			final int position = pNiveau;
			// Flag is offset 35 pixels left of the level's map coordinate and sized 92 by 66;
			// position is captured as final so the touch handler opens the menu for this level.
			drapeau = new Sprite(ParserCarte.posX.get(position) - 35, ParserCarte.posY.get(position), 92, 66, tr) {
				@Override 
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// Only a finger lift is handled here; every other action falls through to the
					// default Sprite behaviour.
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
						// Reads the region's current x rather than the one at creation, so after a
						// later setTexturePosition a newly unlocked flag becomes clickable, while
						// a flag still in column 0 passes taps on.
						if (super.getTextureRegion().getTexturePositionX() > drapeauxTR.getTexturePositionX()) {
							// When Carte.autoriserMove is set, this lift only clears it and is
							// consumed; the level menu opens on a lift while it is false.
							if (Carte.autoriserMove) {
								Carte.autoriserMove = false;
							} else {
								
								carte.lancerMenuGo(position);
							}
							return true;
						} else {
							return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
						}
					} else {
						return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					}
				}
			};
			
			// All three per-level objects are cached together, so on later builds chemins and
			// numeros already hold this level whenever drapeaux does.
			drapeaux.put(pNiveau, drapeau);
			chemins.put(pNiveau, creerChemin(pNiveau));
			numeros.put(pNiveau, creerTexte(pNiveau));
		} else {
			// A reused flag changes its atlas cell in place, so a level whose score changed since
			// the last build shows its new colour or medal.
			drapeau.getTextureRegion().setTexturePosition(positionTexture.x, positionTexture.y);
		}
		// Registered and attached on every call, including rebuilds that reuse a cached flag.
		scene.registerTouchArea(drapeau);
		scene.getTopLayer().addEntity(drapeau);

		// The number label is shown only for unlocked levels.
		if (positionTexture.x > drapeauxTR.getTexturePositionX()) {
			placerTexte(scene, pNiveau);
		}
		
		// The path from the previous level is drawn only for unlocked levels that are not the
		// first of the current map, because the first level has no predecessor on this map.
		if (pNiveau > ParserCarte.nbNiveauxPrecedents.get(carte.getCarteEnCours())+1 && positionTexture.x > drapeauxTR.getTexturePositionX()) {
			placerPointilles(scene, chemins.get(pNiveau));
		}
	}

	/**
	 * The label sits 50 pixels in +y from the level's map coordinate and shows the global level
	 * number.
	 */
	private static Text creerTexte(int pNiveau) {
		return new Text(ParserCarte.posX.get(pNiveau), ParserCarte.posY.get(pNiveau)+50, SPS.arialblackCarte, String.valueOf(pNiveau), HorizontalAlign.CENTER);
	}
	/**
	 * Dots go on the bottom layer so they stay under the decor and flags, which are on the top
	 * layer.
	 */
	private static void placerPointilles(Scene scene, Chemin chemin) {
		ILayer bottomLayer = scene.getBottomLayer();
		for (Sprite pointille : chemin) {
			bottomLayer.addEntity(pointille);
		}
	}

	/**
	 * Levels with a saved score get a green label; otherwise the colour follows difficulty 0, 1 or
	 * 2, and any other difficulty leaves the text's previous colour. Channels are divided by 256,
	 * so 230 gives about 0.898.
	 */
	private static void placerTexte(Scene scene, int pNiveau) {
		Text	text = numeros.get(pNiveau);
		// Same test that getPositionTextureNiveau uses to pick row 1, so a green label always
		// pairs with a flag from the scored row.
		if (Preferences.scores[pNiveau] > 0) {
			text.setColor(119f/256f, 199/256f, 13/256f);
		} else {
			switch (ParserCarte.difficulte.get(pNiveau)) {
			case 0:
				text.setColor(230f/256f, 217f/256f, 23f/256f);
				break;				
			case 1:
				text.setColor(228f/256f, 127f/256f, 2f/256f);
				break;				
			case 2:
				text.setColor(228f/256f, 127f/256f, 2f/256f);
				break;	
			}
		}
		
		scene.getTopLayer().addEntity(text);
	}

	/**
	 * Picks the cell of the flag atlas for a level. The atlas is 4 columns by 2 rows. Row 0 is for
	 * unscored levels and row 1 for scored ones. Scored levels use column 1, 2 or 3 for below
	 * silver, silver or gold. Unscored but playable levels use column 1, 2 or 3 for difficulty 0,
	 * 1 or 2. Locked levels stay in column 0, row 0. Reads scores[pNiveau-1], so pNiveau must be
	 * at least 1. A mark counts only when the score exceeds it, as when the medal is awarded.
	 */
	public static Point getPositionTextureNiveau(Carte pCarte, int pNiveau) {
		// Both reads index Preferences.scores, so pNiveau must also be below the array's length.
		int scoreNiveau = Preferences.scores[pNiveau];
		int scoreNiveauPrecedent = Preferences.scores[pNiveau-1];
		Point p = new Point();
		p.y = drapeauxTR.getTexturePositionY();
		p.x = drapeauxTR.getTexturePositionX();
		// Width of one atlas column. With a 400-pixel-wide atlas, largeur is 100, so a level
		// scored above its gold mark lands at the atlas x plus 300 and the atlas y plus half its
		// height.
		int largeur = drapeauxTR.getWidth()/4;
		// Any positive score counts as completed; zero or a negative value means unscored.
		if (scoreNiveau > 0) {
			p.y += drapeauxTR.getHeight()/2;
			if (scoreNiveau > ParserCarte.scoreGold.get(pNiveau)) {
				p.x += largeur*3;
			} else if (scoreNiveau > ParserCarte.scoreSilver.get(pNiveau)) {
				p.x += largeur*2;
			} else {
				p.x += largeur*1;
			}
		} else if (pNiveau == ParserCarte.nbNiveauxPrecedents.get(pCarte.getCarteEnCours())+1 || scoreNiveauPrecedent > 0) {
			// A difficulty outside 0 to 2 matches no case and leaves column 0, the locked
			// appearance.
			switch (ParserCarte.difficulte.get(pNiveau)) {
			case 0:
				p.x += largeur*1;
				break;				
			case 1:
				p.x += largeur*2;
				break;				
			case 2:
				p.x += largeur*3;
				break;	
			}
		}
		return p;
	}

	

	/**
	 * Builds the dotted line between the positions of level pNiveau-1 and pNiveau, so posX and
	 * posY must also hold an entry for the previous level. The dot count comes from the longer
	 * axis, one step per 30 pixels, rounded down.
	 */
	private static Chemin creerChemin(int pNiveau) {
		float largeur = ParserCarte.posX.get(pNiveau) - ParserCarte.posX.get(pNiveau-1);
		float hauteur = ParserCarte.posY.get(pNiveau) - ParserCarte.posY.get(pNiveau-1);
		float plusGrand;
		
		if (Math.abs(largeur) > Math.abs(hauteur)) {
			plusGrand = Math.abs(largeur);
		} else {
			plusGrand = Math.abs(hauteur);
		}
		
		// Example: dx 150 and dy -60 give plusGrand 150 and nbPoints 5, so dots are added for j
		// from 1 to 4, each stepping 30 in -x and 12 in +y from the current level. Both end points
		// are skipped, and a distance under 60 pixels gives nbPoints of at most 1 and no dots.
		int nbPoints = (int) (plusGrand / 30);
		
		Chemin chemin = new Chemin();
		for (int j = 1; j < nbPoints; j++) {
			// Each dot is a new Sprite sharing pointRougeTR; a level's dots are built once and
			// then cached in chemins.
			Sprite pointille = new Sprite(0,0, pointRougeTR);
			// Dots are centred using the sprite's size before the setScale below, and shifted 50
			// pixels in +y like the labels in creerTexte.
			pointille.setPosition(ParserCarte.posX.get(pNiveau) - largeur/nbPoints * j - pointille.getWidthScaled()/2, ParserCarte.posY.get(pNiveau) - hauteur/nbPoints * j - pointille.getHeightScaled()/2 + 50);
			pointille.setScale(0.4f);
			chemin.add(pointille);
		}
		
		return chemin;
	}

	/**
	 * Maps 1 to 5 use 4, 2, 5, 3 and 4 of the five pooled rocks; this method attaches none of the
	 * rest.
	 */
	private static void placerRochers(Carte carte) {
		Scene scene = carte.getScene();
		switch (carte.getCarteEnCours()) {
		case CARTE_1:
			rochers.get(0).setPosition(40, 410);
			scene.getTopLayer().addEntity(rochers.get(0));
			
			rochers.get(1).setPosition(130, 80);
			scene.getTopLayer().addEntity(rochers.get(1));
			
			rochers.get(2).setPosition(400, 440);
			scene.getTopLayer().addEntity(rochers.get(2));
			
			rochers.get(3).setPosition(700, 50);
			scene.getTopLayer().addEntity(rochers.get(3));
			break;

		case CARTE_2:
			rochers.get(0).setPosition(80, 100);
			scene.getTopLayer().addEntity(rochers.get(0));
			
			rochers.get(1).setPosition(250, 330);
			scene.getTopLayer().addEntity(rochers.get(1));

			break;

		case CARTE_3:
			rochers.get(0).setPosition(65, 405);
			scene.getTopLayer().addEntity(rochers.get(0));
			
			rochers.get(1).setPosition(525, 65);
			scene.getTopLayer().addEntity(rochers.get(1));
			
			rochers.get(2).setPosition(650, 135);
			scene.getTopLayer().addEntity(rochers.get(2));
			
			rochers.get(3).setPosition(760, 215);
			scene.getTopLayer().addEntity(rochers.get(3));
			
			rochers.get(4).setPosition(815, 310);
			scene.getTopLayer().addEntity(rochers.get(4));
			break;

		case CARTE_4:
			rochers.get(0).setPosition(95, 135);
			scene.getTopLayer().addEntity(rochers.get(0));
			
			rochers.get(1).setPosition(265, 300);
			scene.getTopLayer().addEntity(rochers.get(1));
			
			rochers.get(2).setPosition(760, 150);
			scene.getTopLayer().addEntity(rochers.get(2));
			
			break;

		case CARTE_5:
			rochers.get(0).setPosition(105, 5);
			scene.getTopLayer().addEntity(rochers.get(0));
			
			rochers.get(1).setPosition(120, 285);
			scene.getTopLayer().addEntity(rochers.get(1));
			
			rochers.get(2).setPosition(800, 280);
			scene.getTopLayer().addEntity(rochers.get(2));
			
			rochers.get(3).setPosition(500, 10);
			scene.getTopLayer().addEntity(rochers.get(3));
			break;
			
		default:
			break;
		}
	}

	/**
	 * Maps 1 to 5 use 1, 4, 4, 2 and 6 hills, so map 5 takes the whole pool of six.
	 */
	private static void placerCollines(Carte carte) {
		Scene scene = carte.getScene();
		switch (carte.getCarteEnCours()) {
		case CARTE_1:
			collines.get(0).setPosition(770, 290);
			scene.getTopLayer().addEntity(collines.get(0));
			break;

		case CARTE_2:
			collines.get(0).setPosition(375, 330);
			scene.getTopLayer().addEntity(collines.get(0));
			
			collines.get(1).setPosition(545, 360);
			scene.getTopLayer().addEntity(collines.get(1));
			
			collines.get(2).setPosition(630, 220);
			scene.getTopLayer().addEntity(collines.get(2));
			
			collines.get(3).setPosition(730, 140);
			scene.getTopLayer().addEntity(collines.get(3));
			
			break;

		case CARTE_3:
			collines.get(0).setPosition(110, 10);
			scene.getTopLayer().addEntity(collines.get(0));
			collines.get(1).setPosition(80, 120);
			scene.getTopLayer().addEntity(collines.get(1));
			collines.get(2).setPosition(245, 80);
			scene.getTopLayer().addEntity(collines.get(2));
			collines.get(3).setPosition(710, 365);
			scene.getTopLayer().addEntity(collines.get(3));
			break;

		case CARTE_4:
			collines.get(0).setPosition(70, 210);
			scene.getTopLayer().addEntity(collines.get(0));
			
			collines.get(1).setPosition(760, 215);
			scene.getTopLayer().addEntity(collines.get(1));
			
			break;

		case CARTE_5:
			collines.get(0).setPosition(75, 360);
			scene.getTopLayer().addEntity(collines.get(0));
			
			collines.get(1).setPosition(80, 135);
			scene.getTopLayer().addEntity(collines.get(1));
			
			collines.get(2).setPosition(220, 95);
			scene.getTopLayer().addEntity(collines.get(2));
			
			collines.get(3).setPosition(345, 30);
			scene.getTopLayer().addEntity(collines.get(3));
			
			collines.get(4).setPosition(580, 60);
			scene.getTopLayer().addEntity(collines.get(4));

			collines.get(5).setPosition(750, 160);
			scene.getTopLayer().addEntity(collines.get(5));
			
			break;
			
		default:
			break;
		}
	}

	/**
	 * Map 1 has no case, so it gets no lakes; maps 2 to 5 use 4, 1, 1 and 1. A y of -40 puts the
	 * first lake on map 2 partly above the top edge.
	 */
	private static void placerLacs(Carte carte) {
		Scene scene = carte.getScene();
		switch (carte.getCarteEnCours()) {
		case CARTE_2:
			lacs.get(0).setPosition(70, -40);
			scene.getTopLayer().addEntity(lacs.get(0));

			lacs.get(1).setPosition(320, 5);
			scene.getTopLayer().addEntity(lacs.get(1));

			lacs.get(2).setPosition(570, 15);
			scene.getTopLayer().addEntity(lacs.get(2));

			lacs.get(3).setPosition(790, 25);
			scene.getTopLayer().addEntity(lacs.get(3));

			break;

		case CARTE_3:
			lacs.get(0).setPosition(410, 355);
			scene.getTopLayer().addEntity(lacs.get(0));
			break;

		case CARTE_4:
			lacs.get(0).setPosition(410, 200);
			scene.getTopLayer().addEntity(lacs.get(0));
			break;
			
		case CARTE_5:
			lacs.get(0).setPosition(540, 220);
			scene.getTopLayer().addEntity(lacs.get(0));
			break;
			
		default:
			break;
		}
	}

	/**
	 * Maps 1 to 5 use 2, 3, 1, 2 and 3 of the three pooled grass sprites.
	 */
	private static void placerHerbes(Carte carte) {
		Scene scene = carte.getScene();
		switch (carte.getCarteEnCours()) {
		case CARTE_1:
			herbes.get(0).setPosition(660, 350);
			scene.getTopLayer().addEntity(herbes.get(0));

			herbes.get(1).setPosition(740, 350);
			scene.getTopLayer().addEntity(herbes.get(1));
			break;

		case CARTE_2:
			herbes.get(0).setPosition(70, 225);
			scene.getTopLayer().addEntity(herbes.get(0));
			herbes.get(1).setPosition(80, 285);
			scene.getTopLayer().addEntity(herbes.get(1));
			herbes.get(2).setPosition(60, 345);
			scene.getTopLayer().addEntity(herbes.get(2));
			
			break;

		case CARTE_3:
			herbes.get(0).setPosition(750, 45);
			scene.getTopLayer().addEntity(herbes.get(0));
			break;

		case CARTE_4:
			herbes.get(0).setPosition(70, 365);
			scene.getTopLayer().addEntity(herbes.get(0));
			herbes.get(1).setPosition(110, 275);
			scene.getTopLayer().addEntity(herbes.get(1));
			break;

		case CARTE_5:
			herbes.get(0).setPosition(280, 200);
			scene.getTopLayer().addEntity(herbes.get(0));
			herbes.get(1).setPosition(695, 380);
			scene.getTopLayer().addEntity(herbes.get(1));
			herbes.get(2).setPosition(750, 350);
			scene.getTopLayer().addEntity(herbes.get(2));
			
			break;
			
		default:
			break;
		}
	}


	/**
	 * Maps 1 to 5 use 7, 2, 8, 11 and 8 forests; map 4 takes the whole pool, so adding a forest
	 * there means raising NBR_MAX_FORETS first.
	 */
	private static void placerForets(Carte carte) {
		Scene scene = carte.getScene();
		switch (carte.getCarteEnCours()) {
		case CARTE_1:
			forets.get(0).setPosition(100, -20);
			scene.getTopLayer().addEntity(forets.get(0));
			forets.get(1).setPosition(205, -10);
			scene.getTopLayer().addEntity(forets.get(1));
			forets.get(2).setPosition(390, 250);
			scene.getTopLayer().addEntity(forets.get(2));
			forets.get(3).setPosition(390, 330);
			scene.getTopLayer().addEntity(forets.get(3));
			forets.get(4).setPosition(350, 150);
			scene.getTopLayer().addEntity(forets.get(4));
			forets.get(5).setPosition(425, 5);
			scene.getTopLayer().addEntity(forets.get(5));
			forets.get(6).setPosition(450, 100);
			scene.getTopLayer().addEntity(forets.get(6));
			
			break;

		case CARTE_2:
			forets.get(0).setPosition(260, 170);
			scene.getTopLayer().addEntity(forets.get(0));
			forets.get(1).setPosition(480, 105);
			scene.getTopLayer().addEntity(forets.get(1));
			
			break;

		case CARTE_3:
			forets.get(0).setPosition(400, 220);
			scene.getTopLayer().addEntity(forets.get(0));
			forets.get(1).setPosition(430, 160);
			scene.getTopLayer().addEntity(forets.get(1));
			forets.get(2).setPosition(480, 145);
			scene.getTopLayer().addEntity(forets.get(2));
			forets.get(3).setPosition(570, 160);
			scene.getTopLayer().addEntity(forets.get(3));
			forets.get(4).setPosition(590, 205);
			scene.getTopLayer().addEntity(forets.get(4));
			forets.get(5).setPosition(635, 245);
			scene.getTopLayer().addEntity(forets.get(5));
			forets.get(6).setPosition(600, 280);
			scene.getTopLayer().addEntity(forets.get(6));
			forets.get(7).setPosition(525, 305);
			scene.getTopLayer().addEntity(forets.get(7));
			
			break;

		case CARTE_4:
			forets.get(0).setPosition(125, 20);
			scene.getTopLayer().addEntity(forets.get(0));
			forets.get(1).setPosition(235, 55);
			scene.getTopLayer().addEntity(forets.get(1));
			forets.get(2).setPosition(395, 70);
			scene.getTopLayer().addEntity(forets.get(2));
			forets.get(3).setPosition(510, 20);
			scene.getTopLayer().addEntity(forets.get(3));
			forets.get(4).setPosition(610, 120);
			scene.getTopLayer().addEntity(forets.get(4));
			forets.get(5).setPosition(760, 60);
			scene.getTopLayer().addEntity(forets.get(5));
			forets.get(6).setPosition(880, 35);
			scene.getTopLayer().addEntity(forets.get(6));
			forets.get(7).setPosition(275, 200);
			scene.getTopLayer().addEntity(forets.get(7));
			
			forets.get(8).setPosition(150, 330);
			scene.getTopLayer().addEntity(forets.get(8));
			forets.get(9).setPosition(190, 400);
			scene.getTopLayer().addEntity(forets.get(9));
			forets.get(10).setPosition(295, 390);
			scene.getTopLayer().addEntity(forets.get(10));
			
			break;
			
		case CARTE_5:
			forets.get(0).setPosition(250, 390);
			scene.getTopLayer().addEntity(forets.get(0));
			forets.get(1).setPosition(390, 410);
			scene.getTopLayer().addEntity(forets.get(1));
			forets.get(2).setPosition(495, 330);
			scene.getTopLayer().addEntity(forets.get(2));
			forets.get(3).setPosition(400, 90);
			scene.getTopLayer().addEntity(forets.get(3));
			forets.get(4).setPosition(545, 85);
			scene.getTopLayer().addEntity(forets.get(4));
			forets.get(5).setPosition(745, 25);
			scene.getTopLayer().addEntity(forets.get(5));
			forets.get(6).setPosition(860, 35);
			scene.getTopLayer().addEntity(forets.get(6));
			forets.get(7).setPosition(825, 195);
			scene.getTopLayer().addEntity(forets.get(7));
			break;
			
		default:
			break;
		}
	}

	/**
	 * Maps 1 to 5 use 26, 25, 12, 22 and 11 hedges; map 1 takes the whole pool of 26, so adding a
	 * hedge there means raising NBR_MAX_HAIES first.
	 */
	private static void placerHaies(Carte carte) {
		Scene scene = carte.getScene();
		switch (carte.getCarteEnCours()) {
		case CARTE_1:
			haies.get(0).setPosition(265, 410);
			scene.getTopLayer().addEntity(haies.get(0));
			haies.get(1).setPosition(330, 440);
			scene.getTopLayer().addEntity(haies.get(1));
			haies.get(2).setPosition(265, 355);
			scene.getTopLayer().addEntity(haies.get(2));
			haies.get(3).setPosition(240, 305);
			scene.getTopLayer().addEntity(haies.get(3));
			haies.get(4).setPosition(170, 255);
			scene.getTopLayer().addEntity(haies.get(4));
			haies.get(5).setPosition(255, 235);
			scene.getTopLayer().addEntity(haies.get(5));
			haies.get(6).setPosition(215, 190);
			scene.getTopLayer().addEntity(haies.get(6));
			haies.get(7).setPosition(265, 150);
			scene.getTopLayer().addEntity(haies.get(7));
			haies.get(8).setPosition(315, 115);
			scene.getTopLayer().addEntity(haies.get(8));
			haies.get(9).setPosition(100, 120);
			scene.getTopLayer().addEntity(haies.get(9));
			haies.get(10).setPosition(655, 210);
			scene.getTopLayer().addEntity(haies.get(10));
			haies.get(11).setPosition(750, 210);
			scene.getTopLayer().addEntity(haies.get(11));
			haies.get(12).setPosition(800, 250);
			scene.getTopLayer().addEntity(haies.get(12));
			haies.get(13).setPosition(700, 275);
			scene.getTopLayer().addEntity(haies.get(13));
			haies.get(14).setPosition(760, 320);
			scene.getTopLayer().addEntity(haies.get(14));
			haies.get(15).setPosition(700, 155);
			scene.getTopLayer().addEntity(haies.get(15));
			haies.get(16).setPosition(700, 100);
			scene.getTopLayer().addEntity(haies.get(16));
			haies.get(17).setPosition(775, 140);
			scene.getTopLayer().addEntity(haies.get(17));
			haies.get(18).setPosition(840, 115);
			scene.getTopLayer().addEntity(haies.get(18));
			haies.get(19).setPosition(875, 35);
			scene.getTopLayer().addEntity(haies.get(19));
			haies.get(20).setPosition(930, 195);
			scene.getTopLayer().addEntity(haies.get(20));
			haies.get(21).setPosition(810, 460);
			scene.getTopLayer().addEntity(haies.get(21));
			haies.get(22).setPosition(725, 440);
			scene.getTopLayer().addEntity(haies.get(22));
			haies.get(23).setPosition(630, 415);
			scene.getTopLayer().addEntity(haies.get(23));
			haies.get(24).setPosition(650, 370);
			scene.getTopLayer().addEntity(haies.get(24));
			haies.get(25).setPosition(690, 330);
			scene.getTopLayer().addEntity(haies.get(25));
			break;


		case CARTE_2:
			haies.get(0).setPosition(75, 310);
			scene.getTopLayer().addEntity(haies.get(0));
			haies.get(1).setPosition(80, 245);
			scene.getTopLayer().addEntity(haies.get(1));
			haies.get(2).setPosition(65, 375);
			scene.getTopLayer().addEntity(haies.get(2));
			haies.get(3).setPosition(145, 200);
			scene.getTopLayer().addEntity(haies.get(3));
			haies.get(4).setPosition(115, 420);
			scene.getTopLayer().addEntity(haies.get(4));
			haies.get(5).setPosition(230, 220);
			scene.getTopLayer().addEntity(haies.get(5));
			haies.get(6).setPosition(215, 425);
			scene.getTopLayer().addEntity(haies.get(6));
			haies.get(7).setPosition(285, 405);
			scene.getTopLayer().addEntity(haies.get(7));
			haies.get(8).setPosition(295, 255);
			scene.getTopLayer().addEntity(haies.get(8));
			haies.get(9).setPosition(370, 235);
			scene.getTopLayer().addEntity(haies.get(9));
			haies.get(10).setPosition(445, 220);
			scene.getTopLayer().addEntity(haies.get(10));
			haies.get(11).setPosition(585, 260);
			scene.getTopLayer().addEntity(haies.get(11));
			haies.get(12).setPosition(515, 255);
			scene.getTopLayer().addEntity(haies.get(12));
			haies.get(13).setPosition(790, 235);
			scene.getTopLayer().addEntity(haies.get(13));
			haies.get(14).setPosition(855, 200);
			scene.getTopLayer().addEntity(haies.get(14));
			haies.get(15).setPosition(760, 305);
			scene.getTopLayer().addEntity(haies.get(15));
			haies.get(16).setPosition(760, 360);
			scene.getTopLayer().addEntity(haies.get(16));
			haies.get(17).setPosition(825, 385);
			scene.getTopLayer().addEntity(haies.get(17));
			haies.get(18).setPosition(925, 330);
			scene.getTopLayer().addEntity(haies.get(18));
			haies.get(19).setPosition(940, 285);
			scene.getTopLayer().addEntity(haies.get(19));
			haies.get(20).setPosition(550, 420);
			scene.getTopLayer().addEntity(haies.get(20));		
			haies.get(21).setPosition(600, 460);
			scene.getTopLayer().addEntity(haies.get(21));
			haies.get(22).setPosition(705, 405);
			scene.getTopLayer().addEntity(haies.get(22));
			haies.get(23).setPosition(830, 460);
			scene.getTopLayer().addEntity(haies.get(23));
			haies.get(24).setPosition(915, 460);
			scene.getTopLayer().addEntity(haies.get(24));
			
			break;

		case CARTE_3:
			haies.get(0).setPosition(90, 225);
			scene.getTopLayer().addEntity(haies.get(0));
			haies.get(1).setPosition(400, 20);
			scene.getTopLayer().addEntity(haies.get(1));
			haies.get(2).setPosition(700, 20);
			scene.getTopLayer().addEntity(haies.get(2));
			haies.get(3).setPosition(835, 140);
			scene.getTopLayer().addEntity(haies.get(3));
			haies.get(4).setPosition(930, 245);
			scene.getTopLayer().addEntity(haies.get(4));
			haies.get(5).setPosition(785, 460);
			scene.getTopLayer().addEntity(haies.get(5));
			haies.get(6).setPosition(720, 435);
			scene.getTopLayer().addEntity(haies.get(6));
			haies.get(7).setPosition(275, 425);
			scene.getTopLayer().addEntity(haies.get(7));
			haies.get(8).setPosition(225, 370);
			scene.getTopLayer().addEntity(haies.get(8));
			haies.get(9).setPosition(280, 330);
			scene.getTopLayer().addEntity(haies.get(9));
			haies.get(10).setPosition(290, 270);
			scene.getTopLayer().addEntity(haies.get(10));
			haies.get(11).setPosition(355, 240);
			scene.getTopLayer().addEntity(haies.get(11));			
			break;

		case CARTE_4:
			haies.get(0).setPosition(305, 10);
			scene.getTopLayer().addEntity(haies.get(0));
			haies.get(1).setPosition(410, 20);
			scene.getTopLayer().addEntity(haies.get(1));
			haies.get(2).setPosition(620, 20);
			scene.getTopLayer().addEntity(haies.get(2));
			haies.get(3).setPosition(590, 175);
			scene.getTopLayer().addEntity(haies.get(3));
			haies.get(4).setPosition(645, 220);
			scene.getTopLayer().addEntity(haies.get(4));
			haies.get(5).setPosition(935, 185);
			scene.getTopLayer().addEntity(haies.get(5));
			haies.get(6).setPosition(845, 260);
			scene.getTopLayer().addEntity(haies.get(6));
			haies.get(7).setPosition(325, 330);
			scene.getTopLayer().addEntity(haies.get(7));
			haies.get(8).setPosition(390, 305);
			scene.getTopLayer().addEntity(haies.get(8));
			haies.get(9).setPosition(405, 440);
			scene.getTopLayer().addEntity(haies.get(9));
			haies.get(10).setPosition(505, 440);
			scene.getTopLayer().addEntity(haies.get(10));
			haies.get(11).setPosition(555, 405);
			scene.getTopLayer().addEntity(haies.get(11));
			
			haies.get(12).setPosition(550, 300);
			scene.getTopLayer().addEntity(haies.get(12));
			
			haies.get(13).setPosition(640, 285);
			scene.getTopLayer().addEntity(haies.get(13));
			haies.get(14).setPosition(710, 325);
			scene.getTopLayer().addEntity(haies.get(14));
			haies.get(15).setPosition(840, 310);
			scene.getTopLayer().addEntity(haies.get(15));
			haies.get(16).setPosition(930, 320);
			scene.getTopLayer().addEntity(haies.get(16));
			haies.get(17).setPosition(870, 360);
			scene.getTopLayer().addEntity(haies.get(17));
			haies.get(18).setPosition(915, 395);
			scene.getTopLayer().addEntity(haies.get(18));
			haies.get(19).setPosition(910, 450);
			scene.getTopLayer().addEntity(haies.get(19));
			haies.get(20).setPosition(745, 385);
			scene.getTopLayer().addEntity(haies.get(20));
			haies.get(21).setPosition(590, 450);
			scene.getTopLayer().addEntity(haies.get(21));
			
			break;
			
		case CARTE_5:
			haies.get(0).setPosition(280, 225);
			scene.getTopLayer().addEntity(haies.get(0));
			haies.get(1).setPosition(305, 175);
			scene.getTopLayer().addEntity(haies.get(1));
			haies.get(2).setPosition(375, 150);
			scene.getTopLayer().addEntity(haies.get(2));
			haies.get(3).setPosition(315, 275);
			scene.getTopLayer().addEntity(haies.get(3));
			haies.get(4).setPosition(395, 295);
			scene.getTopLayer().addEntity(haies.get(4));
			haies.get(5).setPosition(495, 295);
			scene.getTopLayer().addEntity(haies.get(5));
			haies.get(6).setPosition(565, 285);
			scene.getTopLayer().addEntity(haies.get(6));
			haies.get(7).setPosition(670, 455);
			scene.getTopLayer().addEntity(haies.get(7));
			haies.get(8).setPosition(770, 370);
			scene.getTopLayer().addEntity(haies.get(8));
			haies.get(9).setPosition(780, 315);
			scene.getTopLayer().addEntity(haies.get(9));
			haies.get(10).setPosition(845, 350);
			scene.getTopLayer().addEntity(haies.get(10));
			break;
			
		default:
			break;
		}
	}

}
