/*
 * Shows the panel for one level of the map: a background that can pop open, level and difficulty
 * labels, the stored score, three medal values, a close cross and a tappable GO made of three
 * letter sprites. Carte calls afficherMenuGo with the level data. When the background animation
 * ends, onModifierFinished fills the panel through afficherContenuBg, and the same listener drives
 * the looping GO letters and the smoke puffs. Touches arrive in onAreaTouched, which hands control
 * back to Carte either to close the menu or to start the level, at once or after the puff
 * animation.
 */
package com.zalveza.ppy.menus;

import android.content.Context;

import com.zalveza.ppy.saving.R;
import com.zalveza.ppy.saving.Carte;
import com.zalveza.ppy.saving.GMG;
import com.zalveza.ppy.saving.SPS;
import com.zalveza.ppy.utils.Preferences;
import com.zalveza.ppy.utils.Sons;
import com.zalveza.ppy.utils.SpriteFactory;
import com.zalveza.ppy.utils.Textures;

import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ease.EaseBackOut;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class MenuGo extends MenuAbstrait implements IShapeModifier.IShapeModifierListener, Scene.IOnAreaTouchListener {

	/**
	 * These keys are for texts whose content changes per display. They are negative so they cannot
	 * clash with the positive Android R.string ids used as keys for the fixed labels in the same
	 * map.
	 */
	private static final int ID_TXT__DIFFICULTE = -332;
	private static final int ID_TXT__NIVEAU = -336;
	private static final int ID_TXT__SCORE = -331;
	private static final int ID_TXT__SCORE_ARGENT = -334;
	private static final int ID_TXT__SCORE_BRONZE = -333;
	private static final int ID_TXT__SCORE_OR = -335;
	
	private final Carte carte;
	
	private Sprite bg;
	private TextureRegion bgTR;
	
	private int niveau, scoreOr, scoreArgent, scoreBronze;
	private String difficulte;
	
	private TextureRegion orTR;
	private TextureRegion argentTR;
	private TextureRegion bronzeTR;
	private Sprite or;
	private Sprite argent;
	private Sprite bronze;
	
	private Sprite rondFumee1;
	private Sprite rondFumee2;
	private Sprite rondFumee3;
	
	private TextureRegion rondFumeeTR;
	
	private Sprite croix;
	private Sprite g, o, exclam;
	private TextureRegion croixTR, gTR, oTR, exclamTR;
	
	public MenuGo(SPS pActivity, Textures pTextures, Carte pCarte) {
		super(pActivity, pTextures);

		// Textures must be read before chargerSprites, which builds every sprite from the texture
		// regions loaded here.
		carte = pCarte;
		
		chargerTextures();
		chargerSprites();

		setBackgroundEnabled(false);
		setOnAreaTouchListener(this);
	}

	private void chargerSprites() {

		bg = new Sprite(0, 0, 364, 278, bgTR);

		/* Croix de fermeture */
		croix = new Sprite(0, 0, croixTR);
		// Only the cross and the three GO letters are registered as touch areas, and onAreaTouched
		// reacts only to them.
		registerTouchArea(croix);

		/* Création du GO */
		exclam = new Sprite(0, 0, 69, 176, exclamTR);
		exclam.setScale(0.6f);
		registerTouchArea(exclam);

		o = new Sprite(0, 0, 111, 125, oTR);
		o.setScale(0.6f);
		registerTouchArea(o);

		g = new Sprite(0, 0, 114, 188, gTR);
		g.setScale(0.6f);
		registerTouchArea(g);

		/* Ronds de fumee */
		rondFumee1 = SpriteFactory.creerSprite(this, 0, 0, 155, 152, rondFumeeTR, false);
		rondFumee2 = SpriteFactory.creerSprite(this, 0, 0, 155, 152, rondFumeeTR, false);
		rondFumee3 = SpriteFactory.creerSprite(this, 0, 0, 155, 152, rondFumeeTR, false);
		rondFumee1.setScale(0.5f);
		rondFumee2.setScale(0.5f);
		rondFumee3.setScale(0.5f);
		
		or = SpriteFactory.creerSprite(this, 0, 0, orTR, false);
		argent = SpriteFactory.creerSprite(this, 0, 0, argentTR, false);
		bronze = SpriteFactory.creerSprite(this, 0, 0, bronzeTR, false);
		
		or.setScale(0.85f);
		argent.setScale(0.85f);
		bronze.setScale(0.85f);
	}

	private void chargerTextures() {
		bgTR = textures.get("menu_go_bg");
		croixTR = textures.get("menu_go_croix");
		orTR = textures.get("menu_go_or");
		argentTR = textures.get("menu_go_argent");
		bronzeTR = textures.get("menu_go_bronze");
		gTR = textures.get("menu_go_g");
		oTR = textures.get("menu_go_o");
		exclamTR = textures.get("menu_go_exclam");
		rondFumeeTR = textures.get("rond_fumee1");
	}

	/**
	 * Stores the level data and shows the panel. pDifficulte 0, 1 or 2 picks the localized
	 * difficulty label; any other value leaves difficulte as it was before the call.
	 */
	public void afficherMenuGo(int pNiveau, int pScoreOr, int pScoreArgent, int pScoreBronze, int pDifficulte, boolean pAnimations) {

		/* Stockage des variables */
		niveau = pNiveau;
		scoreOr = pScoreOr;
		scoreArgent = pScoreArgent;
		scoreBronze = pScoreBronze;
		
		Context context = getContext();
		
		switch(pDifficulte) {
			case 0: // Facile
				difficulte = context.getString(R.string.go_facile);
				break;
			
			case 1: // Normal
				difficulte = context.getString(R.string.go_normal);
				break;
			
			case 2: // Difficile
				difficulte = context.getString(R.string.go_difficile);
				break;
		}
		
		/* Partie Animation */
		if(pAnimations) {
			// The panel is centred on x = 240: for the 364 px wide background this gives 240 - 182
			// = 58. Each ScaleModifier here takes X from/to and then Y from/to. The width stays at
			// 0.8 while the height grows from 0.1 to 1.0 in 0.3 s, then settles to 0.8 in 0.2 s.
			// The end is reported to onModifierFinished, which fills the panel.
			bg.setPosition(240 - (bg.getWidth() / 2), 40);
			bg.setScale(0.1f);
			ScaleModifier agrandissement = new ScaleModifier(0.3f, 0.8f, 0.8f, 0.1f, 1.0f);
			ScaleModifier retrecissementGonfle = new ScaleModifier(0.2f, 0.8f, 0.8f, 1.0f, 0.8f, this);
			SequenceShapeModifier sequenceModifiers = new SequenceShapeModifier(this, agrandissement, retrecissementGonfle);
			bg.addShapeModifier(sequenceModifiers);
			getTopLayer().addEntity(bg);
		}
		else {
			// Without animations the background goes straight to its final 0.8 scale and the
			// content is drawn at once, with no modifier to wait for.
			bg.setScale(0.8f);
			bg.setPosition(240 - (bg.getWidth() / 2), 40);
			getTopLayer().addEntity(bg);
			afficherContenuBg();
		}
	}

	/* ------------------------------------------------- */
	/* On gere les fins des animations lancees ici :     */
	/* ------------------------------------------------- */

	@Override
	public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {

		// Animation ends are dispatched by the sprite that finished. The background fills the
		// panel, and the first smoke puff (the only puff given this listener) starts the level.
		// Each GO letter hands on to the next, G to O to ! and back to G, so the letters pulse in
		// an endless loop.
		if (pItem.equals(bg)) {
			afficherContenuBg();
		}
		else if (pItem.equals(rondFumee1)) {
			carte.lancerNiveau(niveau);
		}
		else if(pItem.equals(g)) {
			lancerAnimGo(o);
		}
		else if(pItem.equals(o)) {
			lancerAnimGo(exclam);
		}
		else if(pItem.equals(exclam)) {
			lancerAnimGo(g);
		}
	}
	
	private void afficherContenuBg() {
		ILayer layerCourant = getTopLayer();
		Context context = getContext();
		String scoreTxt;
		String niveauTxt;
		String messageMeilleurScore;
		Text texte;
		
		croix.setPosition(365, 55);
		layerCourant.addEntity(croix);
		
		// Preferences.scores is indexed directly by the level number, so niveau must be a valid
		// index into it.
		scoreTxt = "" + Preferences.scores[niveau];
		niveauTxt = context.getString(R.string.go_niveau) + " " + niveau;
		
		ChangeableText txtNiveau, txtScore, txtDifficulte;
		
		/* On creer les textes ou on les ajoute selon leur etat */
		texte = textesLigne.get(ID_TXT__NIVEAU);
		if(texte==null) {
			// Created empty; it is centred again below once its real text is set, because its
			// width depends on the text.
			texte = SpriteFactory.creerEtAjouterChangeableTexte(this, 0, 0, SPS.icannonVictoire, "");
			texte.setPosition(240 - (texte.getWidth() / 2), 75);
			textesLigne.put(ID_TXT__NIVEAU, texte);
			
			texte = SpriteFactory.creerEtAjouterChangeableTexte(this, 110, 100, SPS.arialblack14, context.getString(R.string.go_difficulte));
			textesLigne.put(R.string.go_difficulte, texte);
			
			texte = SpriteFactory.creerEtAjouterChangeableTexte(this, 300, 100, SPS.arialblack14, difficulte);
			textesLigne.put(ID_TXT__DIFFICULTE, texte);
			
			messageMeilleurScore = context.getString(R.string.go_meilleur_score);
			// The score label starts 5 px further left when the localized path is GMG/l3/.
			if(GMG.pathLocalise.equals("GMG/l3/"))
				texte = SpriteFactory.creerEtAjouterChangeableTexte(this, 105, 125, SPS.arialblack14, messageMeilleurScore);
			else
				texte = SpriteFactory.creerEtAjouterChangeableTexte(this, 110, 125, SPS.arialblack14, messageMeilleurScore);
			textesLigne.put(R.string.go_meilleur_score, texte);
				
			texte = SpriteFactory.creerEtAjouterChangeableTexte(this, 300, 125, SPS.arialblack14, "");
			textesLigne.put(ID_TXT__SCORE, texte);
		}
		else {
			layerCourant.addEntity(textesLigne.get(ID_TXT__NIVEAU));
			layerCourant.addEntity(textesLigne.get(R.string.go_difficulte));
			layerCourant.addEntity(textesLigne.get(ID_TXT__DIFFICULTE));
			layerCourant.addEntity(textesLigne.get(R.string.go_meilleur_score));
			layerCourant.addEntity(textesLigne.get(ID_TXT__SCORE));
		}
		
		// These casts need the factory's texts to be ChangeableText. The texts are updated on
		// every display, so reused texts show the current level's values.
		txtNiveau = ((ChangeableText)textesLigne.get(ID_TXT__NIVEAU));
		txtScore = ((ChangeableText)textesLigne.get(ID_TXT__SCORE));
		txtDifficulte = ((ChangeableText)textesLigne.get(ID_TXT__DIFFICULTE));
		
		txtNiveau.setText(niveauTxt);
		// Re-centred on x = 240 after setText, because the width follows the new string.
		txtNiveau.setPosition(240 - (txtNiveau.getWidth() / 2), 75);
		txtScore.setText(scoreTxt);
		txtDifficulte.setText(difficulte);
		
		/* Medailles */
		layerCourant.addEntity(or);
		layerCourant.addEntity(argent);
		layerCourant.addEntity(bronze);
		
		// Medals are stacked 38 px apart at x = 125. Their values sit at x = 160, 10, 12 and 14 px
		// below the top of each medal.
		or.setPosition(125, 156);
		argent.setPosition(125, 194);
		bronze.setPosition(125, 232);
		
		// The medal values use the same create-once, re-add-later pattern, keyed on the gold value
		// text.
		texte = textesLigne.get(ID_TXT__SCORE_OR);
		if(texte==null) {
			texte = SpriteFactory.creerEtAjouterChangeableTexte(this, 160, 166, SPS.arialblack14, "" + scoreOr);
			textesLigne.put(ID_TXT__SCORE_OR, texte);
			texte = SpriteFactory.creerEtAjouterChangeableTexte(this, 160, 206, SPS.arialblack14, "" + scoreArgent);
			textesLigne.put(ID_TXT__SCORE_ARGENT, texte);
			texte = SpriteFactory.creerEtAjouterChangeableTexte(this, 160, 246, SPS.arialblack14, "" + scoreBronze);
			textesLigne.put(ID_TXT__SCORE_BRONZE, texte);
		}
		else {
			layerCourant.addEntity(textesLigne.get(ID_TXT__SCORE_OR));
			layerCourant.addEntity(textesLigne.get(ID_TXT__SCORE_ARGENT));
			layerCourant.addEntity(textesLigne.get(ID_TXT__SCORE_BRONZE));
		}
			
		((ChangeableText)textesLigne.get(ID_TXT__SCORE_OR)).setText("" + scoreOr);
		((ChangeableText)textesLigne.get(ID_TXT__SCORE_ARGENT)).setText("" + scoreArgent);
		((ChangeableText)textesLigne.get(ID_TXT__SCORE_BRONZE)).setText("" + scoreBronze);
		
		/* Partie speciale du GO */
		exclam.setPosition(327, 113);
		layerCourant.addEntity(exclam);
		
		o.setPosition(264, 145);
		layerCourant.addEntity(o);
		
		g.setPosition(210, 146);
		layerCourant.addEntity(g);
		
		// The GO loop runs only when animations are on; it starts with G and continues through
		// onModifierFinished.
		if(SPS.animations)
			lancerAnimGo(g);
	}
	
	private void lancerAnimGo(Sprite item) {
		// Clearing first stops a new sequence from stacking on one still running for this letter.
		item.clearShapeModifiers();
		SequenceShapeModifier sequence;
		// The ! grows from 0.5 to 0.8 over 0.3 s, then holds for 0.6 s through an alpha step from
		// 1 to 1. G and O wait 0.01 s, then scale from 0.8 to 0.7 over 0.3 s. One G, O, ! loop
		// therefore lasts 0.31 + 0.31 + 0.9 = 1.52 s.
		if(item.equals(exclam)) {
			sequence = new SequenceShapeModifier(this,
					new ScaleModifier(0.3f, 0.5f, 0.8f, EaseBackOut.getInstance()),
					new AlphaModifier(0.6f, 1f, 1f));
		}
		else {
			sequence = new SequenceShapeModifier(this,
					new AlphaModifier(0.01f, 1f, 1f),
					new ScaleModifier(0.3f, 0.8f, 0.7f, EaseBackOut.getInstance()));
		}
		item.addShapeModifier(sequence);
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Only the release of a touch acts. The method returns false in every case, so the event
		// is never reported as handled.
		if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP) {
			if(pTouchArea.equals(croix)) {
				Sons.buttonArrow.play();
				carte.fermerMenuGo();
			}
			else if(pTouchArea.equals(exclam) || pTouchArea.equals(g) || pTouchArea.equals(o)) {
				Sons.brieffingValid.play();
				// With animations off the level starts at once; otherwise it starts when the first
				// puff's animation ends.
				if(SPS.animations)
					lancerAnimPouf();
				else carte.lancerNiveau(niveau);
			}
			return false;
		}
		return false;
	}
	
	private void lancerAnimPouf() {
		
		// Letter positions are saved before the letters are moved to x = SPS.LARGEUR_CAMERA, so
		// each puff appears where its letter was.
		float xG = g.getX();
		float yG = g.getY();
		float xO = o.getX();
		float yO = o.getY();
		float yE = exclam.getY();
		float xE = exclam.getX();

		g.setPosition(SPS.LARGEUR_CAMERA, 0);
		o.setPosition(SPS.LARGEUR_CAMERA, 0);
		exclam.setPosition(SPS.LARGEUR_CAMERA, 0);
		
		/* On ajoute les ronds de fumee au calque du dessus */
		ILayer layerCourant = getTopLayer();
		
		layerCourant.addEntity(rondFumee1);
		layerCourant.addEntity(rondFumee2);
		layerCourant.addEntity(rondFumee3);
		
		rondFumee1.setPosition(xG, yG);
		// Each puff grows from 0.5 to 1.0 in 0.2 s while fading out over 0.4 s, and the parallel
		// modifier ends with its longer child at 0.4 s. Only this first puff reports to the
		// listener, which starts the level; the other two have no listener.
		rondFumee1.addShapeModifier(new ParallelShapeModifier(this, new ScaleModifier(0.2f, 0.5f, 1.0f), new AlphaModifier(0.4f, 1.0f, 0.0f)));
		rondFumee2.setPosition(xO, yO);
		rondFumee2.addShapeModifier(new ParallelShapeModifier(new ScaleModifier(0.2f, 0.5f, 1.0f), new AlphaModifier(0.4f, 1.0f, 0.0f)));
		rondFumee3.setPosition(xE, yE);
		rondFumee3.addShapeModifier(new ParallelShapeModifier(new ScaleModifier(0.2f, 0.5f, 1.0f), new AlphaModifier(0.4f, 1.0f, 0.0f)));
	}
}
