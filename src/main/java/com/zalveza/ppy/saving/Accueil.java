/*
 * Builds and animates the home menu scene: a background, clouds, a swaying pyramid of objects, a
 * swinging sheep, signposts for play, help and credits, and a pedestal showing total score,
 * progression percentage and medal counts. With animations on, the pedestal rise ends in
 * onModifierFinished, which chains each signpost drop in turn: pedestal, play board, help board,
 * credits board, then the GMG sign and pedestal info. Without animations every element is placed
 * directly at its final position. onAreaTouched sends released touches on the registered
 * rectangles to the activity, and ignores them until the medal texts exist. Score and medal
 * figures come from the Preferences arrays and are recomputed by rafraichirScoreEtProgression.
 */
package com.zalveza.ppy.saving;

import android.content.Context;
import android.content.res.Resources;

import com.zalveza.ppy.utils.Preferences;
import com.zalveza.ppy.utils.RotationAnimatorCustom;
import com.zalveza.ppy.utils.Sons;
import com.zalveza.ppy.utils.SpriteFactory;
import com.zalveza.ppy.utils.Textures;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveYModifier;
import org.anddev.andengine.entity.shape.modifier.RotationAtModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ease.EaseBackOut;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * The class is its own shape-modifier listener, so every slide animation it starts ends in
 * onModifierFinished, where the finished shape is matched against the fields below.
 */
public class Accueil extends Moteur implements IShapeModifier.IShapeModifierListener, Scene.IOnAreaTouchListener {  
	/**
	 * Decides whether placerGMG runs once the signposts are in place, on both the animated and the
	 * direct path.
	 */
	private final boolean gmgOn;
	/**
	 * Shared alpha for all six clouds.
	 */
	private static final float NUAGE_ALPHA = 0.9f;
	private TextureRegion backgroundTextureRegion;
	private TextureRegion alphaTextureRegion;
	private TextureRegion socle3TextureRegion;
	
	private TextureRegion panneauTextureRegion;
	private TextureRegion croixTextureRegion;
	private TextureRegion ipnTextureRegion;
	private TextureRegion ipn2TextureRegion;
	private TextureRegion tonneauTextureRegion;
	private TextureRegion tonneau2TextureRegion;
	private TextureRegion caisseMetalTextureRegion;
	private TextureRegion caisseMetal2TextureRegion;
	private TextureRegion triangleTextureRegion;
	private TextureRegion glaceTextureRegion;
	private TextureRegion caisseTextureRegion;
	private TextureRegion moutonTR;
	private TextureRegion nuageTextureRegion;
	private TextureRegion bgScoreTextureRegion;
	private TextureRegion bgMedaillesTextureRegion;
	private TextureRegion medailleOrTextureRegion;
	private TextureRegion medailleArgentTextureRegion;
	private TextureRegion medailleBronzeTextureRegion;
	/**
	 * Kept as fields because onModifierFinished compares the finished item by equals against
	 * socle, panneauJouer, panneauAide and panneauCredits, and because
	 * rafraichirScoreEtProgression reads the bars' and medal icons' positions.
	 */
	private Sprite socle, gmg, panneauJouer, panneauAide, panneauCredits, bgProgression, bgScore, medailleOr, medailleArgent, medailleBronze;
	/**
	 * Invisible hit zones registered as scene touch areas; onAreaTouched tells them apart by
	 * equals, and the help and credits texts are anchored on aide and credits.
	 */
	private Rectangle jouer, aide, credits, gmgArea, scoreArea, progressArea;
	/**
	 * Created in creerInfosSocle and rewritten by rafraichirScoreEtProgression;
	 * valeurMedailleBronze also acts as the "scene fully built" check in onAreaTouched.
	 */
	private ChangeableText valeurScore, valeurMedailleOr, valeurMedailleArgent, valeurMedailleBronze, valeurProgression;
	
	public Accueil(SPS pActivity, boolean pGmgOn, Textures pTextures) {
		// Scene(2) provides the two layers used here, bottom and top; textures are fetched right
		// away so the regions are ready before chargerScene builds sprites from them.
		super(pActivity, pTextures, new Scene(2));
		gmgOn = pGmgOn;
		chargerTextures();
	}

	/**
	 * Fetches every region by key from the shared Textures; it must run before chargerScene, since
	 * every sprite reads these fields.
	 */
	public void chargerTextures() {
		backgroundTextureRegion = textures.get("bg_accueil");
		alphaTextureRegion = textures.get("accueil_alpha_blanc");
		
		socle3TextureRegion = textures.get("socle3");
		
		nuageTextureRegion = textures.get("accueil_nuage");
		
		panneauTextureRegion = textures.get("accueil_panneau");
		croixTextureRegion = textures.get("accueil_croix");
		ipnTextureRegion = textures.get("accueil_ipn");
		ipn2TextureRegion = textures.get("accueil_ipn2");
		tonneauTextureRegion = textures.get("accueil_tonneau");
		tonneau2TextureRegion = textures.get("accueil_tonneau2");
		caisseMetalTextureRegion = textures.get("accueil_caisse_metal");
		caisseMetal2TextureRegion = textures.get("accueil_caisse_metal2");
		triangleTextureRegion = textures.get("accueil_triangle");
		glaceTextureRegion = textures.get("accueil_glace");
		caisseTextureRegion = textures.get("accueil_caisse");
		
		moutonTR = textures.get("accueil_mouton");
		bgScoreTextureRegion = textures.get("accueil_bg_score");
		bgMedaillesTextureRegion = textures.get("accueil_bg_medailles");
		medailleOrTextureRegion = textures.get("accueil_medaille_or_gde");
		medailleArgentTextureRegion = textures.get("accueil_medaille_argent_gde");
		medailleBronzeTextureRegion = textures.get("accueil_medaille_bronze_gde");
	}

	/**
	 * The whole build runs through runOnUpdateThread, so entities are added from the engine's
	 * update thread. pAnimations chooses between the chained drop sequence and immediate
	 * placement.
	 */
	public void chargerScene(final boolean pAnimations) {
		scene.setOnAreaTouchListener(this);
	    activity.runOnUpdateThread(new Runnable() {
			
			@Override
			public void run() {
				
			    // Fixed 480x320 background; every coordinate in this class assumes that scene
			    // size.
			    Sprite bg = new Sprite(0, 0, 480f, 320f, backgroundTextureRegion);
			    scene.getBottomLayer().addEntity(bg);
			    
			    creerNuages();
			    
			    creerPyramide(pAnimations);
			    
			    creerMouton(pAnimations);
				
			    //Creation de l'alpha du panneau of the end
				Sprite alphaBlanc = new Sprite(0, 0, alphaTextureRegion);
				alphaBlanc.setWidth(480f);
				// Anchors the white overlay to the bottom edge: y = 320 minus its scaled height,
				// after the width is stretched to 480.
				alphaBlanc.setPosition(0,320f-alphaBlanc.getHeightScaled());
				scene.getTopLayer().addEntity(alphaBlanc);
				
				
				// Animated path: the pedestal starts at y 320, just below the screen, and rises to
				// 120 in 0.4 s; passing Accueil.this as listener is what starts creerPanneaux when
				// the rise ends.
				if (pAnimations) {
					//Le socle monte en premier et on utilise son listener pour lancer l'animation des panneaux
					socle = SpriteFactory.creerSprite(scene, 232, 320, 235, 200, socle3TextureRegion, true);
					socle.addShapeModifier(new MoveYModifier(0.4f, socle.getY(), 120, Accueil.this));
				} else {
				    //On ajoute tous les panneaux sans animation
				    panneauJouer = SpriteFactory.creerSprite(scene, 200, 15, 130, 150, panneauTextureRegion, 1, -10, 0, 1, true);
				    panneauAide = SpriteFactory.creerSprite(scene, 283, 57, 110, 150, panneauTextureRegion, 1, 7, 0, 1, true);
				    panneauCredits = SpriteFactory.creerSprite(scene, 353, 23, 130, 150, panneauTextureRegion, 1, 5, 0, 1, true);
				    
				    // Each hit zone is tilted like its board (-10, 8, 6 degrees), so the touch
				    // area follows the slanted sign.
				    jouer = new Rectangle(200, 32, 120, 35);
				    scene.registerTouchArea(jouer);
				    jouer.setRotation(-10);
				    aide = new Rectangle(292, 71, 100, 40);
				    scene.registerTouchArea(aide);
				    aide.setRotation(8);
				    credits = new Rectangle(362, 36, 120, 40);
				    scene.registerTouchArea(credits);
				    credits.setRotation(6);
					
				    Context context = getContext();
	
				    SpriteFactory.creerEtAjouterTexte(scene, jouer, SPS.icannon, context.getString(R.string.jouer));
				    SpriteFactory.creerEtAjouterTexte(scene, aide, SPS.icannon, context.getString(R.string.aide));
				    SpriteFactory.creerEtAjouterTexte(scene, credits, SPS.icannon, context.getString(R.string.credits));
				    //On met la socle à sa position définitive
				    socle = SpriteFactory.creerSprite(scene, 232, 120, 235, 200, socle3TextureRegion, true);
				   
				    //On place le gmg			    
				    if (gmgOn) {
				       placerGMG(context);
				    }
				    // Runs last because it registers the score and progress touch areas and sets
				    // valeurMedailleBronze, which turns touch handling on.
				    creerInfosSocle();
				    
					//On peut afficher la bannière de GMG
					SPS.showBanner(true);
					
				}

			}
		});
	}

	/**
	 * All six clouds use NUAGE_ALPHA; several have negative coordinates, so they extend past the
	 * left or top edge.
	 */
	private void creerNuages() {
		//Creation de 4 nuages au bottom layer
		SpriteFactory.creerSpriteBottom(scene, 300, -50, nuageTextureRegion, NUAGE_ALPHA, true);
		SpriteFactory.creerSpriteBottom(scene, -150, 130, nuageTextureRegion, NUAGE_ALPHA, true);
		SpriteFactory.creerSpriteBottom(scene, 200, 100, 110, 30, nuageTextureRegion, NUAGE_ALPHA, true);
		SpriteFactory.creerSpriteBottom(scene, 60, -5, 90, 30, nuageTextureRegion, NUAGE_ALPHA, true);
		//Et 2 nuages qui longent les bords du haut
		SpriteFactory.creerSpriteBottom(scene, 200, 190, 350, 50, nuageTextureRegion, NUAGE_ALPHA, 0, 180, 1, true);
		SpriteFactory.creerSpriteBottom(scene, -100, 10, 350, 50, nuageTextureRegion, NUAGE_ALPHA, true);
	}
	
	/**
	 * Called when the pedestal finishes rising. It drops only the play board and its text, but
	 * registers all three hit zones at once, because onModifierFinished later anchors the help and
	 * credits texts on aide and credits.
	 */
	private void creerPanneaux() {
	    //Creation du panneau jouer
		panneauJouer = new Sprite(200, 15, 130, 150, panneauTextureRegion);
		Sons.brieffingClose.play();
		positionnerPanneau(panneauJouer, -10);
		
		//Creation de la zone tactile et du texte. 
		jouer = new Rectangle(200, 32, 120, 35);
		scene.registerTouchArea(jouer);
		jouer.setRotation(-10);
		
		aide = new Rectangle(292, 71, 100, 40);
		scene.registerTouchArea(aide);
		aide.setRotation(8);
		
		credits = new Rectangle(362, 36, 120, 40);
		scene.registerTouchArea(credits);
		credits.setRotation(6);
		
		// The text falls with the same helper so it stays in step with its board; its own end of
		// animation also reaches onModifierFinished but matches no branch there.
		Text jouerText = SpriteFactory.creerTexte(scene, jouer, SPS.icannon, getContext().getString(R.string.jouer));
        positionnerPanneau(jouerText, -10);
	}
	
	/**
	 * Reads the target y before moving the shape. The modifier is built first with getY(), then
	 * the shape is moved above the top edge, so it slides from -height back to its original y in
	 * 0.3 s with an EaseBackOut overshoot. Example: panneauJouer, height 150 and y 15, falls from
	 * -150 to 15.
	 */
	private void positionnerPanneau(Shape pShape, int pRotation) {
		//Animation du premier panneau
	    MoveYModifier premierPanneau = new MoveYModifier(0.3f, -pShape.getHeight(), pShape.getY(), this, EaseBackOut.getInstance());
	    pShape.setRotation(pRotation);
	    // Placing the shape above the screen before it is added keeps the first frame from showing
	    // it at its final spot.
	    pShape.setPosition(pShape.getX(), -pShape.getHeight());
	    pShape.addShapeModifier(premierPanneau);
	    // Every dropped board and text goes to the bottom layer, with this class as listener.
	    scene.getBottomLayer().addEntity(pShape);		
	}
	
	/**
	 * Stacks nine objects from bottom to top on top of two static base pieces that are not kept in
	 * variables; only the nine captured sprites can get an oscillation.
	 */
	private void creerPyramide(boolean pAnimations) {
		boolean fond = true;
		//Pyramide (de bas en haut)
		SpriteFactory.creerSprite(scene, 90, 310, 30, 30, triangleTextureRegion, fond);
		SpriteFactory.creerSprite(scene, 82, 287, ipn2TextureRegion, fond);
		Sprite sprite1 = SpriteFactory.creerSprite(scene, 86, 283, -1, -1, tonneau2TextureRegion, 1, -20, 0, 0.9f, fond);
		Sprite sprite2 = SpriteFactory.creerSprite(scene, 84, 249, -1, -1, caisseMetal2TextureRegion, 1, 0.8f, fond);
		
		Sprite sprite3 = SpriteFactory.creerSprite(scene, 87, 221, -1, -1, triangleTextureRegion, 1, 0.9f, fond);
		Sprite sprite4 = SpriteFactory.creerSprite(scene, 70, 202, -1, -1, glaceTextureRegion, 1, 0.8f, fond);
		Sprite sprite5 = SpriteFactory.creerSprite(scene, 90, 185, -1, -1, croixTextureRegion, 1, 0.8f, fond);
		
		Sprite sprite6 = SpriteFactory.creerSprite(scene, 62, 143, -1, -1, caisseMetalTextureRegion, 1, 0.8f, fond);
		Sprite sprite7 = SpriteFactory.creerSprite(scene, 20, 125, -1, -1, ipnTextureRegion, 1, 0.8f, fond);
		Sprite sprite8 = SpriteFactory.creerSprite(scene, 85, 117, -1, -1, tonneauTextureRegion, 1, 0.8f, fond);
		
		Sprite sprite9 = SpriteFactory.creerSprite(scene, 70, 75, -1, -1, caisseTextureRegion, 1, 0.8f, fond);
		//Faire osciller les éléments de la pyramide
		if (pAnimations) {
			// The first argument varies between 2 and 4, and the angle pairs alternate between (0,
			// -10) and (-10, 0) from piece to piece.
			sprite1.addShapeModifier(RotationAnimatorCustom.creerShapeRotationPyramide(2, 0, -10));
			
			sprite2.addShapeModifier(RotationAnimatorCustom.creerShapeRotationPyramide(2, -10, 0));
			
			sprite3.addShapeModifier(RotationAnimatorCustom.creerShapeRotationPyramide(2, 0, -10));
			
			sprite4.addShapeModifier(RotationAnimatorCustom.creerShapeRotationPyramide(3, -10, 0));
			
			sprite5.addShapeModifier(RotationAnimatorCustom.creerShapeRotationPyramide(3, 0, -10));
	
			
			sprite6.addShapeModifier(RotationAnimatorCustom.creerShapeRotationPyramide(3, -10, 0));
			sprite7.addShapeModifier(RotationAnimatorCustom.creerShapeRotationPyramide(4, 0, -10));
			sprite8.addShapeModifier(RotationAnimatorCustom.creerShapeRotationPyramide(3, -10, 0));
			sprite9.addShapeModifier(RotationAnimatorCustom.creerShapeRotationPyramide(2, 0, -10));
		}
		
	}
	
	private void creerMouton(boolean pAnimations) {
		//Ajouter le mouton
		Sprite sprite = SpriteFactory.creerSprite(scene, 50, -20, 163, 153, moutonTR, true);
		// The scale is set before the pivot is computed, so the scaled sizes are used: 163×0.8/2 =
		// 65.2 across and -20 + 153×0.8 = 102.4 down.
		sprite.setScale(0.8f);
		//Le faire tourner comme un pendule
		if (pAnimations) {
			// The pendulum loops forever: 2 s from 5 to -5 degrees, then 2 s back, both around the
			// same pivot.
			sprite.setRotationCenter(sprite.getWidthScaled()/2f, sprite.getY()+sprite.getHeightScaled());
			sprite.addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(
	                        new RotationAtModifier(2, 5, -5, sprite.getWidthScaled()/2f, sprite.getY()+sprite.getHeightScaled()),
	                        new RotationAtModifier(2, -5, 5, sprite.getWidthScaled()/2f, sprite.getY()+sprite.getHeightScaled())
	                )));
		}
		
	}
	
	/**
	 * Builds the pedestal panel: the medal background, the progression and score bars, the three
	 * medal icons and labels, then the value texts and the score and progress touch zones. It ends
	 * with a first refresh.
	 */
	private void creerInfosSocle() {
		Context context = getContext();
		boolean fond = true;
		
		//Fond des médailles
		  SpriteFactory.creerSprite(scene, 247, 217, 207, 100, bgMedaillesTextureRegion, 1, 0.95f, fond);
	    
	    bgProgression = SpriteFactory.creerSprite(scene, 246, 184, 209, 37, bgScoreTextureRegion, 1, 0.95f, fond);
	    bgScore = SpriteFactory.creerSprite(scene, 246, 146, 209, 37, bgScoreTextureRegion, 1, 0.95f, fond);
	    //Icones médailles
	    medailleOr = SpriteFactory.creerSprite(scene, 265, 225, -1, -1, medailleOrTextureRegion, 1, 0.95f, fond);
	    medailleArgent = SpriteFactory.creerSprite(scene, 325, 225, -1, -1, medailleArgentTextureRegion, 1, 0.95f, fond);
	    medailleBronze = SpriteFactory.creerSprite(scene, 385, 225, -1, -1, medailleBronzeTextureRegion, 1, 0.95f, fond);
	    //Label
	    SpriteFactory.creerEtAjouterChangeableTexte(scene, 255, 149, SPS.arialblack16, context.getString(R.string.score));
	    SpriteFactory.creerEtAjouterChangeableTexte(scene, 255, 186, SPS.arialblack16, context.getString(R.string.progression));
	    
	    //Creer le texte de chaque score
	    valeurScore = new ChangeableText(0, 0, SPS.arialblack16, "", HorizontalAlign.RIGHT, 7);
	    scene.getTopLayer().addEntity(valeurScore);
	    // The zone covers the score bar, so tapping it opens the score leaderboard.
	    scoreArea = new Rectangle(255, 149, 200, 25);
	    scene.registerTouchArea(scoreArea);
	    
	    valeurProgression = new ChangeableText(0, 0, SPS.arialblack16, "", HorizontalAlign.RIGHT, 5);
	    scene.getTopLayer().addEntity(valeurProgression);
	    progressArea = new Rectangle(255, 186, 200, 25);
	    scene.registerTouchArea(progressArea);
	    //et de chaque médaille
	    valeurMedailleOr = new ChangeableText(263, 228, SPS.arialblack16, "", HorizontalAlign.CENTER, 3);
	    scene.getTopLayer().addEntity(valeurMedailleOr);
	    valeurMedailleArgent = new ChangeableText(343, 228, SPS.arialblack16, "", HorizontalAlign.CENTER, 3);
	    scene.getTopLayer().addEntity(valeurMedailleArgent);
	    valeurMedailleBronze = new ChangeableText(403, 228, SPS.arialblack16, "", HorizontalAlign.CENTER, 3);
	    scene.getTopLayer().addEntity(valeurMedailleBronze);
	    
	    rafraichirScoreEtProgression();
	}
	
	/**
	 * Public so it can be called again to update the panel. It needs creerInfosSocle to have run,
	 * since it writes the value texts and reads the bar and icon fields.
	 */
	public void rafraichirScoreEtProgression() {
		Resources res = getContext().getResources();
		//Score
		int score = 0;
		for (int s : Preferences.scores) {
			score += s;
		}
		
		// total sums the stored medal values themselves, not a count, and is divided by 240.
		// Example: total 60 gives 0.25, shown as 25%.
		int total = 0;
		for (int m : Preferences.medals) {
			total += m;
		}
		
		int nombreMedailles = 240;
		float pourcent = (float) total / nombreMedailles;
		int progression = (int) ((pourcent * 100));
		//Afficher 100% meme si c'est plus
		if (progression >= 100) {
			progression = 100;
		}
		valeurProgression.setText(progression + "%");
		// Right-aligns the value inside its bar: bar x + bar width - text width - the marge_5
		// dimension. Example: a bar at 246 that is 209 wide ends at 455; a 40-wide text with a 5
		// margin lands at 410.
		int chiffresPosx = (int) (bgProgression.getX() + bgProgression.getWidthScaled() - valeurProgression.getWidthScaled() - res.getDimension(R.dimen.marge_5));
	    valeurProgression.setPosition(chiffresPosx, 186);

		//Afficher le score
	    valeurScore.setText(score+"");
	    // The score uses the same right alignment on its own bar, at y 147.
	    chiffresPosx = (int) (bgScore.getX() + bgScore.getWidthScaled() - valeurScore.getWidthScaled()- res.getDimension(R.dimen.marge_5));
	    valeurScore.setPosition(chiffresPosx, 147);
	    //Afficher les médailles
	    int cptO = 0, cptA = 0, cptB = 0;
	    // Counts medals by type; entries that match none of the three constants are not counted.
	    for (int m : Preferences.medals) {
	    	switch(m) {
	    	case Preferences.MEDAILLE_BRONZE : cptB++; break;
	    	case Preferences.MEDAILLE_ARGENT : cptA++; break;
	    	case Preferences.MEDAILLE_OR : cptO++; break;
	    	}
	    }
	    
	    valeurMedailleOr.setText(cptO+"");
	    // Centres each count on its icon: icon x + icon width/2 - text width/2. Example: an icon
	    // at 265 that is 40 wide centres at 285, so a 10-wide text starts at 280.
	    chiffresPosx = (int) (medailleOr.getX() + medailleOr.getWidthScaled()/2f - valeurMedailleOr.getWidthScaled()/2f);
	    valeurMedailleOr.setPosition(chiffresPosx, 228);
	    
	    valeurMedailleArgent.setText(cptA+"");
	    chiffresPosx = (int) (medailleArgent.getX() + medailleArgent.getWidthScaled()/2f - valeurMedailleArgent.getWidthScaled()/2f);
	    valeurMedailleArgent.setPosition(chiffresPosx, 228);
	    
	    valeurMedailleBronze.setText(cptB+"");
	    chiffresPosx = (int) (medailleBronze.getX() + medailleBronze.getWidthScaled()/2f - valeurMedailleBronze.getWidthScaled()/2f);
	    valeurMedailleBronze.setPosition(chiffresPosx, 228);
	    
	    //On peut réafficher la bannière de GMG
	    SPS.showBanner(true);
	}
	
	@Override
	public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
		Context context = getContext();
		// The pedestal branch plays brieffingClose right after creerPanneaux has already played
		// it.
		if (pItem.equals(socle)) {
			creerPanneaux();
			Sons.brieffingClose.play();
		}
		if (pItem.equals(panneauJouer)){
			Sons.brieffingClose.play();
			panneauAide = new Sprite(283, 57, 110, 150, panneauTextureRegion);
			positionnerPanneau(panneauAide, 7);
			Text aideText = SpriteFactory.creerTexte(scene, aide, SPS.icannon, context.getString(R.string.aide));
			positionnerPanneau(aideText, 7);
		}
		if (pItem.equals(panneauAide)){
			Sons.brieffingClose.play();
			panneauCredits = new Sprite(353, 23, 130, 150, panneauTextureRegion);
			positionnerPanneau(panneauCredits, 5);
			Text creditsText = SpriteFactory.creerTexte(scene, credits, SPS.icannon, context.getString(R.string.credits));
			positionnerPanneau(creditsText, 5);			
		}
		
		// The last board ends the chain. creerInfosSocle sets valeurMedailleBronze here, so
		// touches stay ignored until this point on the animated path.
		if (pItem.equals(panneauCredits)){

			 //On place le gmg
		    if (gmgOn) {
		        placerGMG(context);
		    }
		    creerInfosSocle();
		}
		
	}
	
	/**
	 * Picks the GMG label position from GMG.pathLocalise, falling back to 172,260 for other paths.
	 * The board, the hit zone and the text are all rotated -45 degrees.
	 */
	private void placerGMG(Context context) {
		//On place le gmg
	    int gmgX, gmgY;
	    
	    if (GMG.pathLocalise.equals("GMG/l2/")) {
	    	 gmgX = 180;
	    	gmgY = 257;
	    } else if (GMG.pathLocalise.equals("GMG/l3/")) {
	    	 gmgX = 159;
	    	 gmgY = 260;
	    } else if (GMG.pathLocalise.equals("GMG/l4/")) {
	    	gmgX = 161;
	    	gmgY = 258;
	    } else { //par défaut
	    	gmgX = 172;
	    	gmgY = 260;
	    }

	    final int OFFSET_Y = -50;
	    //Tenir compte si la bannière est présente ou pas
	    if (SPS.isBannerActive()) {
	    	gmgY += OFFSET_Y;
	    	gmg = new Sprite(200, 160, 100, 219, panneauTextureRegion);
	    } else {
	    	gmg = new Sprite(200, 210, 100, 219, panneauTextureRegion);
	    }
	    
	    gmg.setRotation(-45);
	    gmgArea = new Rectangle(150, gmgY, 100, 40);
	    scene.registerTouchArea(gmgArea);
	    gmgArea.setRotation(-45);
	    scene.getTopLayer().addEntity(gmg);
	    
	    Text text = SpriteFactory.creerEtAjouterTexte(scene, gmgX, gmgY, SPS.icannonGMG, context.getString(R.string.gmg), HorizontalAlign.CENTER);
	    text.setRotation(-45);
	}

	@Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		//Le test des médailles permettent de vérifier si tout a été chargé ou pas
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP && valeurMedailleBronze != null) {
			Sons.buttonClick.play();
			if (pTouchArea.equals(jouer)) {
				// Launching the map goes through the update thread, while help, credits and GMG
				// are notified directly; each hides the banner first.
				activity.runOnUpdateThread(new Runnable() {
					
					@Override
					public void run() {
						SPS.showBanner(false);
						activity.notifierLancerCarte(-1, 1);
					}
				});
				
			} else if (pTouchArea.equals(aide)) {
				SPS.showBanner(false);
				activity.notifierLancerAide();
			} else if (pTouchArea.equals(credits)) {
				SPS.showBanner(false);
				activity.notifierLancerCredits();
			} else if (pTouchArea.equals(gmgArea)) {
				SPS.showBanner(false);
				activity.notifierLancerGMG();
			} else if (pTouchArea.equals(scoreArea)) {
				SPS.showLeaderboard(SPS.LEADERBOARD_SCORE);
				//Arreter le son tout de suite car il n'a pas lieu d'être
				if (!SPS.isConnected()) {
					Sons.buttonClick.stop();
				}
			} else if (pTouchArea.equals(progressArea)) {
				SPS.showLeaderboard(SPS.LEADERBOARD_PROGRESS);
				//Arreter le son tout de suite car il n'a pas lieu d'être
				if (!SPS.isConnected()) {
					Sons.buttonClick.stop();
				}
			}
		}
		
        // Returns false whatever the touch, so the event is never marked as consumed.
        return false;
    }

	@Override
	public void jouerMusique() {
		// Runs the parent's handling first, then starts the main_menu track.
		super.jouerMusique();
		Sons.jouerMusique("main_menu", true);
	}
}
