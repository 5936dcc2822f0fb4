/*
 * Shows the end-of-level victory screen: time, touch count, score, best score, a medal, a sheep
 * with a sun, a random line from the general, and three buttons. afficherMenuVictoire stores the
 * results, then afficherBandeau either builds everything at once or starts a chain of animations.
 * In that chain the end of the bandeau slide, seen in onModifierFinished, grows bandeau2 and shows
 * the stats and sheep; the end of bandeau2's growth then brings in the buttons, their labels and
 * the general's text. onAreaTouched highlights a button on press and acts on release, including
 * opening a share panel whose touch areas replace the buttons until animerSortieMenuPartage puts
 * them back.
 */
package com.zalveza.ppy.menus;

import android.content.Context;
import android.content.res.Resources;

import com.zalveza.ppy.saving.R;
import com.zalveza.ppy.metier.SpriteCustom;
import com.zalveza.ppy.saving.MoteurJeu2;
import com.zalveza.ppy.saving.SPS;
import com.zalveza.ppy.utils.Sons;
import com.zalveza.ppy.utils.SpriteFactory;
import com.zalveza.ppy.utils.Textures;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.MoveXModifier;
import org.anddev.andengine.entity.shape.modifier.MoveYModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ease.EaseBackOut;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.IModifier;

public class MenuVictoire extends MenuAbstrait implements IShapeModifier.IShapeModifierListener,
		Scene.IOnAreaTouchListener {
	
	/**
	 * Engine that button releases hand control to: terminer, rejouer, lancerFbConnect and
	 * lancerChallenge.
	 */
	private final MoteurJeu2 moteurJeu;
	private final TextureRegion chronoTR;
	private final TextureRegion cibleTR;

	private int score;
	private int scorePrecedent;
	private int secondesEcoulees;
	private int cptTouch;
	/**
	 * 3 selects gold, 2 silver and any other value bronze, both for the medal sprite and for the
	 * general's text.
	 */
	private int medailleGagnee;

	/**
	 * Indices accepted by positionnerEtAjouterBtn; STRINGS_BTNS lists the labels in the same
	 * order.
	 */
	public static final int NBR_BTNS_MENU = 3;
	public static final int MENU_SUIVANT = 0;
	public static final int MENU_REJOUER = 1;
	public static final int MENU_PARTAGER = 2;
	private static final int[] STRINGS_BTNS = { R.string.suivant, R.string.rejouer, R.string.partager };

	/**
	 * Horizontal centre shared by all buttons and labels; the Y_BTN values are the vertical
	 * centres of buttons 1 to 3.
	 */
	private static final float X_BTNS = 400;
	private static final float Y_BTN1 = 40;
	private static final float Y_BTN2 = 105;
	private static final float Y_BTN3 = 170;

	/**
	 * The share panel starts at these Y values and slides up by HAUTEUR_SPRITE_PARTAGE (221), e.g.
	 * the background goes from 320 to 99; the Y2 values are used when SPS.isConnected() is false
	 * and there is no challenge button.
	 */
	private static final int LARGEUR_SPRITE_PARTAGE = 480;
	private static final int HAUTEUR_SPRITE_PARTAGE = 221;
	private static final int COORDONNEES_Y_PARTAGE_BG = 320;
	private static final int COORDONNEES_Y_PARTAGE_FB = 350;
	private static final int COORDONNEES_Y_PARTAGE_CANCEL = 450;
	private static final int COORDONNEES_Y2_PARTAGE_FB = 360;
	private static final int COORDONNEES_Y2_PARTAGE_CANCEL = 440;
	private static final int COORDONNEES_Y_CHALLENGE = 400;
	private static final int COORDONNEES_X_PARTAGE = 30;
	private static final int ORIGINE_PARTAGE_BG = 0;
	private static final float DUREE_TRANSITION_PARTAGE = 0.5f;

	/**
	 * These keys share textesLigne with R.string ids, which are positive, so negative values keep
	 * the keys distinct.
	 */
	private static final int ID_TXT__TEMPS = -3003;
	private static final int ID_TXT__COMPTEUR = -3002;
	private static final int ID_TXT__SCORE = -3001;
	private static final int ID_TXT__PRECEDENT = -3000;

	public Sprite btn1;
	public Sprite btn2;
	public Sprite btn3;

	public Sprite spritePartageFB;
	public Sprite spriteChallenge;

	public Sprite spritePartageCancel;

	public Sprite spritePartageBG;

	/** Pour animation partage **/
	public static boolean menuPartager;
	/**
	 * Rebuilt on each opening of the share panel and null before the first one, which
	 * animerSortieMenuPartage checks.
	 */
	ArrayList<Sprite> spritesPartage;

	/**
	 * Highlight sprites, hidden after placement and shown only by a press in onAreaTouched.
	 */
	public Sprite btnSelectedSuivant;
	public Sprite btnSelectedRejouer;
	public Sprite btnSelectedPartager;

	/** Sprites */
	private Sprite soleil;
	private Sprite generalMouton;
	private Sprite chrono;
	private Sprite cible;
	private Sprite victoireEtoile;
	private Sprite victoireOr;
	private Sprite victoireArgent;
	private Sprite victoireBronze;

	private Sprite bandeau;
	private Sprite bandeau2;
	private Sprite bg;

	/** TextureRegion **/
	private TextureRegion btnTR;
	private TextureRegion btnSelectedTR;
	private TextureRegion victoireBgTR;
	private TextureRegion victoireEtoileTR;
	private TextureRegion victoireOrTR;
	private TextureRegion victoireArgentTR;
	private TextureRegion victoireBronzeTR;
	private TextureRegion partageBgTR;
	private TextureRegion partageCancelTR;
	private TextureRegion partageFbTR;
	private TextureRegion challengeTR;

	private TextureRegion bandeauTR;
	private TextureRegion bandeau2TR;
	private TextureRegion generalSoleilTR;
	private TextureRegion generalMoutonTR;

	private static final int[] STRINGS_GENERAL_OR = { R.string.general_victoire_or_1,
			R.string.general_victoire_or_2, R.string.general_victoire_or_3 };
	private static final int[] STRINGS_GENERAL_ARGENT = { R.string.general_victoire_argent_1,
			R.string.general_victoire_argent_2, R.string.general_victoire_argent_3 };
	private static final int[] STRINGS_GENERAL_BRONZE = { R.string.general_victoire_bronze_1,
			R.string.general_victoire_bronze_2, R.string.general_victoire_bronze_3 };

	/**
	 * Groups all nine general lines so chargerTextes can pre-build every paragraph; the lookup by
	 * medal uses the three separate arrays.
	 */
	private static final int[][] STRINGS_GENERAL = { STRINGS_GENERAL_OR, STRINGS_GENERAL_ARGENT,
			STRINGS_GENERAL_BRONZE };

	/**
	 * Textures must load first because chargerSprites reads the TextureRegion fields, and sprites
	 * before texts because chargerTextes reads bandeau2's height.
	 */
	public MenuVictoire(SPS activity, Textures ressourcesExternes, MoteurJeu2 moteurJeu, TextureRegion pChronoTR, 
			TextureRegion pCibleTR) {
		super(activity, ressourcesExternes);
		this.moteurJeu = moteurJeu;
		chronoTR = pChronoTR;
		cibleTR = pCibleTR;
		chargerTextures();
		chargerSprites();
		chargerTextes();
	}

	private void chargerTextes() {
		Context context = getContext();
		
		for (int i = 0; i < STRINGS_BTNS.length; i++) {
			int idString = STRINGS_BTNS[i];
			// One Text per button label, keyed by its string id and positioned later by
			// positionnerEtAjouterTexteBtn.
			textesLigne.put(idString, new Text(0, 0, SPS.icannonVictoire, context.getString(idString), HorizontalAlign.CENTER));
		}
		// The four number fields start with ten digits; afficherContenuBg replaces them with
		// setText on each display.
		String chiffres = "0123456789";
		textesLigne.put(ID_TXT__TEMPS, SpriteFactory.creerChangeableTexte(80, 47, SPS.arialblack16, chiffres));
		textesLigne.put(ID_TXT__COMPTEUR, SpriteFactory.creerChangeableTexte(250, 47, SPS.arialblack16,	chiffres));
		textesLigne.put(R.string.victoire_score, SpriteFactory.creerChangeableTexte(25, 92, SPS.icannonVictoire,
				context.getString(R.string.victoire_score)));
		textesLigne.put(ID_TXT__SCORE, SpriteFactory.creerChangeableTexte(170, 91, SPS.arialblack16, chiffres));
		textesLigne.put(R.string.victoire_meilleur_score, SpriteFactory.creerChangeableTexte(25, 130, SPS.icannonVictoire,
				context.getString(R.string.victoire_meilleur_score)));
		textesLigne.put(ID_TXT__PRECEDENT, SpriteFactory.creerChangeableTexte(170, 133, SPS.arialblack16, chiffres));
		
		// Each general line becomes a list of Text lines at x 180 and width 280, first placed at
		// bandeau2's top (320 - 120 = 200); afficherTexteGeneral centres the chosen one vertically
		// later.
		for (int i = 0; i < STRINGS_GENERAL.length; i++) {
			for (int j = 0; j < STRINGS_GENERAL[i].length; j++) {
				int idStr = STRINGS_GENERAL[i][j];
				ArrayList<Text> texte = SpriteFactory.creerTexte(this, 180, COORDONNEES_Y_PARTAGE_BG - bandeau2.getHeight(), 280,
						SPS.arialblack16, context.getString(idStr), 0, true, 20);
				textesMulti.put(idStr, texte);
			}
		}
	}

	private void chargerSprites() {
		// ajouter is false, so these sprites are created without being attached; the display
		// methods add them to the top layer themselves.
		boolean ajouter = false;
		chrono = SpriteFactory.creerSprite(this, 0, 0, chronoTR, ajouter);
		cible = SpriteFactory.creerSprite(this, 0, 0, cibleTR, ajouter);
		victoireEtoile = SpriteFactory.creerSprite(this, 0, 0, victoireEtoileTR, ajouter);
		// All three medals start at x 480, the panel width; afficherSpriteBg adds all of them but
		// moves only the chosen one to (242, 74).
		victoireOr = SpriteFactory.creerSprite(this, LARGEUR_SPRITE_PARTAGE, 0, victoireOrTR, ajouter);
		victoireArgent = SpriteFactory.creerSprite(this, LARGEUR_SPRITE_PARTAGE, 0, victoireArgentTR, ajouter);
		victoireBronze = SpriteFactory.creerSprite(this, LARGEUR_SPRITE_PARTAGE, 0, victoireBronzeTR, ajouter);

		spritePartageBG = SpriteFactory.creerSprite(this, ORIGINE_PARTAGE_BG, ORIGINE_PARTAGE_BG,
				LARGEUR_SPRITE_PARTAGE, HAUTEUR_SPRITE_PARTAGE, partageBgTR, ajouter);
		spritePartageFB = SpriteFactory.creerSprite(this, ORIGINE_PARTAGE_BG, ORIGINE_PARTAGE_BG,
				432, 43, partageFbTR, ajouter);
		spriteChallenge = SpriteFactory.creerSprite(this, ORIGINE_PARTAGE_BG, ORIGINE_PARTAGE_BG,
				432, 43, challengeTR, ajouter);
		spritePartageCancel = SpriteFactory.creerSprite(this, ORIGINE_PARTAGE_BG, ORIGINE_PARTAGE_BG,
				432, 43, partageCancelTR, ajouter);

		soleil = new Sprite(0, 0, 215, 128, generalSoleilTR);
		generalMouton = new Sprite(0, 0, 163, 153, generalMoutonTR);

		bandeau = new Sprite(0, 0, LARGEUR_SPRITE_PARTAGE, 5, bandeauTR);
		bandeau.setSize(LARGEUR_SPRITE_PARTAGE, 5);
		bandeau2 = new Sprite(0, 0, bandeau2TR);
		// The 120 height matters: text placement and bandeau2's position (320 - 120 = 200) are
		// both computed from it.
		bandeau2.setSize(LARGEUR_SPRITE_PARTAGE, 120);

		// Only the three buttons are touch areas at construction; the share sprites are registered
		// only when the panel opens.
		btn1 = new Sprite(0, 0, 150, 69, btnTR);
		registerTouchArea(btn1);
		btnSelectedSuivant = new Sprite(0, 0, 156, 65, btnSelectedTR);

		btn2 = new Sprite(0, 0, 150, 69, btnTR);
		registerTouchArea(btn2);
		btnSelectedRejouer = new Sprite(0, 0, 156, 65, btnSelectedTR);

		btn3 = new Sprite(0, 0, 150, 69, btnTR);
		registerTouchArea(btn3);
		btnSelectedPartager = new Sprite(0, 0, 156, 65, btnSelectedTR);

		bg = new Sprite(0,0,256,120, victoireBgTR);
		// The 256x120 region is drawn at 333x156; afficherBg or the non-animated path then scales
		// it to 0.9.
		bg.setSize(333, 156);

	}

	private void chargerTextures() {
		btnTR = textures.get( "menu_jeu_bg_btn");
		btnSelectedTR = textures.get( "menu_jeu_bg_btn_selected");
		bandeau2TR = textures.get( "menu_jeu_bandeau");
		bandeauTR = textures.get( "menu_jeu_bg_scaled");
		victoireBgTR = textures.get( "victoire_bg");
		victoireEtoileTR = textures.get( "victoire_etoiles");
		victoireOrTR = textures.get( "victoire_medaille_or");
		victoireArgentTR = textures.get( "victoire_medaille_argent");
		victoireBronzeTR = textures.get( "victoire_medaille_bronze");
		generalSoleilTR = textures.get( "general_soleil");
		generalMoutonTR = textures.get( "general_mouton");
		partageBgTR = textures.get( "partage_bg");
		partageCancelTR = textures.get( "partage_cancel");
		partageFbTR = textures.get( "partage_facebook");
		challengeTR = textures.get( "challenge");

	}

	/**
	 * Affiche un texte du général choisi au hasard selon la médaille gagnée
	 */
	private void afficherTexteGeneral() {
		// Picks one of three lines at random for the medal, with the same 3 gold, 2 silver, else
		// bronze mapping as afficherSpriteBg.
		int idStr = 0;
		switch (medailleGagnee) {
		case 2:
			idStr = STRINGS_GENERAL_ARGENT[new Random().nextInt(STRINGS_GENERAL_ARGENT.length)];
			break;
		case 3:
			idStr = STRINGS_GENERAL_OR[new Random().nextInt(STRINGS_GENERAL_OR.length)];
			break;

		default:
			idStr = STRINGS_GENERAL_BRONZE[new Random().nextInt(STRINGS_GENERAL_BRONZE.length)];
			break;
		}
		
		ILayer topLayer = getTopLayer();
		List<Text> texts = textesMulti.get(idStr);
		
		// Height runs from the top of the first line to the bottom of the last, e.g. lines at y
		// 200, 220 and 240, each 20 high, give 240 + 20 - 200 = 60, so deltaY is (120 - 60) / 2 =
		// 30.
		float hauteurParagraphe = texts.get(texts.size() - 1).getY() + texts.get(texts.size() - 1).getHeight() - texts.get(0).getY();
		float deltaY = (bandeau2.getHeight() - hauteurParagraphe) / 2;
		for (int i = 0; i < texts.size(); i++) {
			// Continuing the example, line i goes to 200 + 30 + i * 20, i.e. 230, 250 and 270,
			// centring the paragraph in bandeau2.
			texts.get(i).setPosition(texts.get(i).getX(), COORDONNEES_Y_PARTAGE_BG - bandeau2.getHeight() + deltaY + i * 20);
			topLayer.addEntity(texts.get(i));
		}
	}

	private void afficherMouton() {
		// Animated: the sun starts its own width left of bandeau2 (0 - 215 = -215) and slides to x
		// 0 in 0.2 s, while the sheep rises from y 320 to 320 - 153 = 167 with back-out easing.
		if (SPS.animations) {
			soleil.setPosition(bandeau2.getX() - soleil.getWidth(), bandeau2.getY());
			MoveXModifier moveSoleil = new MoveXModifier(0.2f, soleil.getX(), 0);
			moveSoleil.setRemoveWhenFinished(false);
			soleil.addShapeModifier(moveSoleil);
			getTopLayer().addEntity(soleil);

			generalMouton.setPosition(0, COORDONNEES_Y_PARTAGE_BG);
			// This class listens to the sheep's move, but onModifierFinished has no branch for
			// generalMouton, so its end does nothing.
			generalMouton.addShapeModifier(new MoveYModifier(0.5f, COORDONNEES_Y_PARTAGE_BG,
					COORDONNEES_Y_PARTAGE_BG - generalMouton.getHeightScaled(), this, EaseBackOut
							.getInstance()));
			getTopLayer().addEntity(generalMouton);
		} else {
			// Without animations both sprites go straight to the final positions the animated path
			// ends at.
			soleil.setPosition(0, bandeau2.getY());
			getTopLayer().addEntity(soleil);
			generalMouton.setPosition(0, COORDONNEES_Y_PARTAGE_BG - generalMouton.getHeightScaled());
			getTopLayer().addEntity(generalMouton);
		}
	}

	/**
	 * Création des boutons
	 */
	private void afficherBtns() {
		positionnerEtAjouterBtn(MENU_SUIVANT);
		positionnerEtAjouterBtn(MENU_REJOUER);
		positionnerEtAjouterBtn(MENU_PARTAGER);
	}

	private void afficherTextesBtns() {
		positionnerEtAjouterTexteBtn(R.string.suivant, Y_BTN1);
		positionnerEtAjouterTexteBtn(R.string.rejouer, Y_BTN2);
		positionnerEtAjouterTexteBtn(R.string.partager, Y_BTN3);
	}

	private void positionnerEtAjouterTexteBtn(int pIdString, float pY) {
		Resources res = getContext().getResources();
		Text text = textesLigne.get(pIdString);
		// Centres the label on the button's centre, then lifts it by the marge_5 dimension.
		text.setPosition(X_BTNS - text.getWidth() / 2, pY - text.getHeight() / 2 - res.getDimension(R.dimen.marge_5) );
		getTopLayer().addEntity(text);
	}

	/**
	 * Entry point; the stored values are read later by afficherContenuBg, afficherSpriteBg and
	 * afficherTexteGeneral, which may run only after animations finish.
	 */
	public void afficherMenuVictoire(int pScore, int pScorePrecedent, int pSecondesEcoulees,
			int pCompteurTouch, int pMedailleGagnee, List<SpriteCustom> pMoutonsOK) {
		score = pScore;
		scorePrecedent = pScorePrecedent;
		secondesEcoulees = pSecondesEcoulees;
		cptTouch = pCompteurTouch;
		medailleGagnee = pMedailleGagnee;
		afficherBandeau();
	}
	
	@Override
	public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
		if (pItem.equals(bandeau)) {
			bandeau2.setPosition(0, COORDONNEES_Y_PARTAGE_BG - bandeau2.getHeight());
			// bandeau2 is squashed to 5% height before being added, so it grows from a thin strip
			// to full height in 0.3 s instead of first appearing full-size.
			bandeau2.setScale(1, 0.05f);
			ScaleModifier modifier = new ScaleModifier(0.3f, 1, 1, 0.05f, 1, this);
			bandeau2.addShapeModifier(modifier);
			getTopLayer().addEntity(bandeau2);
			
			afficherSpriteBg();
			afficherContenuBg();
			
			afficherMouton();
		} else if (pItem.equals(bandeau2)) {
			afficherBtns();
			afficherTextesBtns();
			afficherTexteGeneral();
		} else if (pItem.equals(btn1)) {
		}
	}

	private void afficherBandeau() {
		// Animated: bandeau slides from x 480 to 0 at y 260 in 0.3 s while bg scales in; the rest
		// follows from onModifierFinished.
		if (SPS.animations) {
			bandeau.setPosition(LARGEUR_SPRITE_PARTAGE, 260);
			MoveModifier anim = new MoveModifier(0.3f, LARGEUR_SPRITE_PARTAGE, 0, 260, 260, this);
			anim.setRemoveWhenFinished(false);
			bandeau.addShapeModifier(anim);
			getTopLayer().addEntity(bandeau);
			afficherBg();
		} else {
			// Non-animated: builds the same end state in one pass, with bg at scale 0.9, the value
			// afficherBg's sequence ends on.
			bandeau2.setPosition(0, COORDONNEES_Y_PARTAGE_BG - bandeau2.getHeight());
			getTopLayer().addEntity(bandeau2);
			bg.setPosition(0,30);
			bg.setScale(0.9f);
			getTopLayer().addEntity(bg);
			afficherSpriteBg();
			afficherContenuBg();
			afficherMouton();
			afficherBtns();
			afficherTextesBtns();
			
			afficherTexteGeneral();
		}
	}

	private void positionnerEtAjouterBtn(int pIdItem) {
		// Used by buttons 2 and 3; button 1 gets its own modifier with this as listener, so its
		// end reaches onModifierFinished.
		ScaleModifier modifier = new ScaleModifier(0.2f, 0.1f, 1, EaseBackOut.getInstance());

		ILayer topLayer = getTopLayer();
		switch (pIdItem) {
		case MENU_SUIVANT:
			btn1.setVisible(true);
			// Position uses the full size, set before the 0.1 scale, e.g. 400 - 150 / 2 = 325 and
			// 40 - 69 / 2 = 5.5, and each button then grows from 0.1 to 1 in 0.2 s.
			btn1.setPosition(X_BTNS - btn1.getWidthScaled() / 2, Y_BTN1 - btn1.getHeightScaled() / 2);
			btn1.setScale(0.1f);

			ScaleModifier modifierListener = new ScaleModifier(0.2f, 0.1f, 1, this,	EaseBackOut.getInstance());
			btn1.addShapeModifier(modifierListener);
			topLayer.addEntity(btn1);

			btnSelectedSuivant.setVisible(true);
			btnSelectedSuivant.setPosition(
					X_BTNS - btnSelectedSuivant.getWidthScaled() / 2, Y_BTN1 - btnSelectedSuivant.getHeightScaled() / 2 - 5);
			btnSelectedSuivant.setVisible(false);
			topLayer.addEntity(btnSelectedSuivant);
			break;

		case MENU_REJOUER:
			btn2.setVisible(true);
			btn2.setPosition(X_BTNS - btn2.getWidthScaled() / 2, Y_BTN2 - btn2.getHeightScaled() / 2);
			btn2.setScale(0.1f);
			btn2.addShapeModifier(modifier);
			topLayer.addEntity(btn2);

			btnSelectedRejouer.setVisible(true);
			btnSelectedRejouer.setPosition(
					X_BTNS - btnSelectedRejouer.getWidthScaled() / 2, Y_BTN2 - btnSelectedRejouer.getHeightScaled() / 2 - 5);
			btnSelectedRejouer.setVisible(false);
			topLayer.addEntity(btnSelectedRejouer);
			break;

		case MENU_PARTAGER:
			btn3.setVisible(true);
			btn3.setPosition(X_BTNS - btn3.getWidthScaled() / 2, Y_BTN3 - btn3.getHeightScaled() / 2);
			btn3.setScale(0.1f);
			btn3.addShapeModifier(modifier);
			topLayer.addEntity(btn3);

			btnSelectedPartager.setVisible(true);
			btnSelectedPartager.setPosition(X_BTNS - btnSelectedPartager.getWidthScaled() / 2, Y_BTN3
					- btnSelectedPartager.getHeightScaled() / 2 - 5);
			btnSelectedPartager.setVisible(false);
			topLayer.addEntity(btnSelectedPartager);

			break;
		}
	}

	/**
	 * Affichage et mise à jour des textes
	 */
	private void afficherContenuBg() {
		// Formats the time as m:ss, e.g. 125 s gives 2 minutes, 5 seconds and "2:05"; minutes are
		// not padded, so 600 s gives "10:00".
		int minutes = secondesEcoulees / 60;
		int secondes = secondesEcoulees - minutes * 60;
		String secondesTxt;
		secondesTxt = ""+secondes;
		if (secondes < 10) {
			secondesTxt = "0"+secondes;
		}
		String tempsString = minutes + ":" + secondesTxt;

		ILayer topLayer = getTopLayer();
		topLayer.addEntity(textesLigne.get(ID_TXT__TEMPS));
		topLayer.addEntity(textesLigne.get(ID_TXT__COMPTEUR));
		topLayer.addEntity(textesLigne.get(R.string.victoire_score));
		topLayer.addEntity(textesLigne.get(ID_TXT__SCORE));
		topLayer.addEntity(textesLigne.get(R.string.victoire_meilleur_score));
		topLayer.addEntity(textesLigne.get(ID_TXT__PRECEDENT));
		
		((ChangeableText) textesLigne.get(ID_TXT__TEMPS)).setText(tempsString);
		((ChangeableText) textesLigne.get(ID_TXT__COMPTEUR)).setText(""+cptTouch);
		((ChangeableText) textesLigne.get(ID_TXT__SCORE)).setText(""+score);
		((ChangeableText) textesLigne.get(ID_TXT__PRECEDENT)).setText(""+scorePrecedent);
	}

	/**
	 * Affichage des sprites
	 */
	private void afficherSpriteBg() {
		ILayer topLayer = getTopLayer();
		// All six sprites are added on each call; only the chosen medal is moved onto the
		// background.
		topLayer.addEntity(chrono);
		topLayer.addEntity(cible);
		topLayer.addEntity(victoireEtoile);
		topLayer.addEntity(victoireOr);
		topLayer.addEntity(victoireArgent);
		topLayer.addEntity(victoireBronze);

		chrono.setPosition(40, 47);
		cible.setPosition(200, 44);
		victoireEtoile.setPosition(220,70);

		Sprite medaille;
		// choix de la médaille à placer
		switch (medailleGagnee) {
		case 2:
			medaille = victoireArgent;
			break;
		case 3:
			medaille = victoireOr;
			break;
		default:
			medaille = victoireBronze;
			break;
		}
		// The victory jingle starts here, so in the animated path it begins when bandeau stops;
		// any button release stops it through Sons.arreterMusique.
		Sons.jouerMusique("jingle_victory", false);
		medaille.setPosition(242, 74);
	}

	private void afficherBg() {
		// Scales from 0.1 to 1 in 0.3 s, then back to 0.9 in 0.2 s.
		bg.setPosition(ORIGINE_PARTAGE_BG, 30);
		bg.setScale(0.1f);
		ScaleModifier aller = new ScaleModifier(0.3f, 0.1f, 1);
		ScaleModifier retour = new ScaleModifier(0.2f, 1, 0.9f);
		SequenceShapeModifier seq = new SequenceShapeModifier(aller, retour);
		bg.addShapeModifier(seq);
		getTopLayer().addEntity(bg);
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		boolean retour = false;
		if (TextureManager.GetInstance().FinishedLoading()) {
			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
				Sons.buttonClick.play();
				// Any area other than btn1 and btn2, including share panel sprites, lights the
				// share highlight.
				if (pTouchArea.equals(btn1)) {
					btnSelectedSuivant.setVisible(true);
					btnSelectedRejouer.setVisible(false);
					btnSelectedPartager.setVisible(false);

				} else if (pTouchArea.equals(btn2)) {
					btnSelectedRejouer.setVisible(true);
					btnSelectedSuivant.setVisible(false);
					btnSelectedPartager.setVisible(false);

				} else {
					btnSelectedPartager.setVisible(true);
					btnSelectedSuivant.setVisible(false);
					btnSelectedRejouer.setVisible(false);

				}
				retour = true;
			} else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
				// Every release stops the jingle before the action for the touched area runs.
				Sons.arreterMusique();
				// on effectue l'action correspondant au bouton où on a cliqué
				if (pTouchArea.equals(btn1)) {
					moteurJeu.terminer();
				} else if (pTouchArea.equals(btn2)) {
					moteurJeu.rejouer();
				} else if (pTouchArea.equals(btn3)) {
					btnSelectedPartager.setVisible(false);
					animerArriveeMenuPartage();

				} else if (pTouchArea.equals(spritePartageFB)) {
					moteurJeu.lancerFbConnect();

				} else if (pTouchArea.equals(spriteChallenge)) {
					moteurJeu.lancerChallenge();

				} else if (pTouchArea.equals(spritePartageCancel)) {
					animerSortieMenuPartage();
				}				
			}
		}
		return retour;
	}

	private void animerArriveeMenuPartage() {
		// Clearing all touch areas keeps the victory buttons from reacting under the panel; only
		// the panel's buttons are registered, the challenge one only when SPS.isConnected() is
		// true.
		clearTouchAreas();
		menuPartager = true;

		spritesPartage = new ArrayList<Sprite>();
		registerTouchArea(spritePartageFB);

		if (SPS.isConnected()) {
			registerTouchArea(spriteChallenge);
		}

		registerTouchArea(spritePartageCancel);

		// mise en place des sprites sous l'écran
		spritePartageBG.setPosition(ORIGINE_PARTAGE_BG, COORDONNEES_Y_PARTAGE_BG);
		// Start positions below the panel's final spot; after the 221 slide, connected gives FB
		// 350 to 129, challenge 400 to 179, cancel 450 to 229, otherwise FB 360 to 139 and cancel
		// 440 to 219.
		if (SPS.isConnected()) {
			spritePartageFB.setPosition(COORDONNEES_X_PARTAGE, COORDONNEES_Y_PARTAGE_FB);
			spritePartageCancel.setPosition(COORDONNEES_X_PARTAGE, COORDONNEES_Y_PARTAGE_CANCEL);
			spriteChallenge.setPosition(COORDONNEES_X_PARTAGE, COORDONNEES_Y_CHALLENGE);
		} else {
			spritePartageFB.setPosition(COORDONNEES_X_PARTAGE, COORDONNEES_Y2_PARTAGE_FB);
			spritePartageCancel.setPosition(COORDONNEES_X_PARTAGE, COORDONNEES_Y2_PARTAGE_CANCEL);
		}

		spritesPartage.add(spritePartageBG);
		spritesPartage.add(spritePartageFB);
		spritesPartage.add(spritePartageCancel);

		if (SPS.isConnected()) {
			spritesPartage.add(spriteChallenge);
		}

		ILayer topLayer = getTopLayer();
		for (int i = 0; i < spritesPartage.size(); i++) {
			Sprite sprite = spritesPartage.get(i);
			// Each sprite rises by 221 from its current Y over 0.5 s, so it relies on the start
			// positions set just above.
			MoveYModifier translationSprite = new MoveYModifier(DUREE_TRANSITION_PARTAGE, sprite
					.getY(), sprite.getY() - HAUTEUR_SPRITE_PARTAGE);
			sprite.addShapeModifier(translationSprite);
			// A sprite left on the layer by an earlier opening is taken off first, so it is there once.
			topLayer.removeEntity(sprite);
			topLayer.addEntity(sprite);
		}
	}

	/**
	 * Reverses the opening slide: each panel sprite moves down by 221 from its current Y and stays
	 * on the layer; the loop does nothing if the panel was never opened.
	 */
	public void animerSortieMenuPartage() {
		menuPartager = false;
		// A press on the panel lit the share button; leaving the panel turns it off.
		btnSelectedPartager.setVisible(false);

		for (int i = 0; spritesPartage != null && i < spritesPartage.size(); i++) {
			Sprite spriteEnCours = spritesPartage.get(i);
			MoveYModifier translationSprite = new MoveYModifier(DUREE_TRANSITION_PARTAGE,
					spriteEnCours.getY(), spriteEnCours.getY() + HAUTEUR_SPRITE_PARTAGE);
			spriteEnCours.addShapeModifier(translationSprite);
		}
		// on remet le listener et les boutons du menu victoire
		setOnAreaTouchListener(this);
		registerTouchArea(btn1);
		registerTouchArea(btn2);
		registerTouchArea(btn3);
	}
}
