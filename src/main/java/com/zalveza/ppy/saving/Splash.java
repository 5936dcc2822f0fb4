/*
 * Plays the splash screen as a chain of sprite animations, where most steps create sprites and
 * modifiers with this class as listener, and onModifierFinished identifies the finished sprite by
 * comparing it with the fields and starts the next step. The full path squashes the cube, pops the
 * head out, drops the helmet, clears the scene, fades the logo in and out, then brings in the
 * lawn, stick, flag and five letters. The simulated path places the final sprites at once and only
 * waits on hold timers. Both paths end with activity.notifierLancerAccueil. The constructor loads
 * the splash textures into the engine, and decharger unloads them.
 */
package com.zalveza.ppy.saving;

import android.view.View;

import com.zalveza.ppy.utils.EngineFactoryCustom;
import com.zalveza.ppy.utils.Sons;
import com.zalveza.ppy.utils.SpriteFactory;
import com.zalveza.ppy.utils.Textures;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveXModifier;
import org.anddev.andengine.entity.shape.modifier.MoveYModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.RotationAtModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ease.EaseBackOut;
import org.anddev.andengine.entity.shape.modifier.ease.EaseElasticOut;
import org.anddev.andengine.entity.shape.modifier.ease.EaseExponentialIn;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Gestion de l'écran de présentation.
 */
public class Splash extends Moteur implements IShapeModifier.IShapeModifierListener {

	/**
	 * Regions read by chargerTextures from the splash texture set; the constructor fills them
	 * before any sprite is created from them.
	 */
	private TextureRegion cubeTexture, bgTexture, sortieTexture, teteTexture,
			casqueTexture, oreilleTexture, pelouseTR, batonTR, drapeauTR,
			lettre1TR, lettre2Texture, lettre3Texture, lettre4Texture,
			lettre5Texture, rond1Texture;
	private TextureRegion bgAmaTr;
	/**
	 * Kept as fields so onModifierFinished can compare the notified shape against them; a field
	 * still null never matches, so branches for steps not yet reached are skipped.
	 */
	private Sprite drapeau, cube, tete, casque, transition, lettre1,
			lettre2, lettre3, lettre4, lettre5, amaLogo, pelouse,
			baton;
	private Sprite sortie;
	// sprites des animations simulées 1, 2 et 3
	private Sprite simul1, simul2, simul3;

	/**
	 * The engine load must happen before chargerTextures reads the regions and before the
	 * background sprite is built.
	 */
	public Splash(SPS pActivity, Engine pEngine) {
		super(pActivity, new Textures(pActivity, "textures-splash.properties"),
				new Scene(1));
		EngineFactoryCustom.load(pEngine, textures.getTextures(), null);
		chargerTextures();
		scene.setBackground(new ColorBackground(1.0f, 1.0f, 1.0f));

		// Full-screen 480x320 background, the first entity on the single top layer.
		Sprite bg = new Sprite(0, 0, 480, 320, bgTexture);
		scene.getTopLayer().addEntity(bg);

	}

	@Override
	public void decharger() {
		super.decharger();
		// Unloads the same texture set that the constructor loaded into the engine.
		EngineFactoryCustom.unload(getEngine(), textures.getTextures());
	}

	@Override
	public Scene getScene() {
		return scene;
	}

	private void chargerTextures() {
		bgTexture = textures.get("splash");
		cubeTexture = textures.get("splash_cube");
		sortieTexture = textures.get("splash_sortie_tete");
		teteTexture = textures.get("splash_tete");
		casqueTexture = textures.get("splash_casque");
		oreilleTexture = textures.get("splash_oreille");
		pelouseTR = textures.get("splash_pelouse");
		batonTR = textures.get("splash_baton");
		drapeauTR = textures.get("splash_drapeau");
		lettre1TR = textures.get("splash_lettre1");
		lettre2Texture = textures.get("splash_lettre2");
		lettre3Texture = textures.get("splash_lettre3");
		lettre4Texture = textures.get("splash_lettre4");
		lettre5Texture = textures.get("splash_lettre5");
		rond1Texture = textures.get("rond_fumee1");
		bgAmaTr = textures.get("splash_ama");
	}

	
	/**
	 * Commence l'animation
	 * @param jouerAnim Si true joue l'animation normalement, sinon simule l'animation
	 */
	public void demarrer(boolean jouerAnim) {
		// With jouerAnim false, initialiserAccueil is not called here but later, when the simul1
		// timer ends in onModifierFinished.
		if(jouerAnim){
			activity.initialiserAccueil();
		
			cube = SpriteFactory.creerSprite(scene, 295f, 40f, cubeTexture,
				true);
			// Cube squashes from 1 to 0.9, then grows to 1.1, each in 0.1 s; the sequence reports
			// to this, and the cube branch eases it back from 1.1 to 1.
			ScaleModifier aller = new ScaleModifier(0.1f, 1f, 0.9f), retour = new ScaleModifier(
					0.1f, 0.9f, 1.1f);
			SequenceShapeModifier seq = new SequenceShapeModifier(this, aller,
					retour);
	
			cube.addShapeModifier(seq);
		}
		else{
			simulerAnim1();
		}
	}

	/**
	 * Places cube, head, ear and helmet in their final spots without motion; the 1 s alpha 1 to 1
	 * modifier only acts as a timer whose end selects the simul1 branch.
	 */
	public void simulerAnim1(){
		SpriteFactory.creerSprite(scene, 295f, 40f, cubeTexture,true);
		SpriteFactory.creerSprite(scene, 290f, 70f, teteTexture, true);
		SpriteFactory.creerSprite(scene, 325f, 88f, oreilleTexture, true);
		simul1=SpriteFactory.creerSprite(scene, 302f, 68f, casqueTexture, true);
		simul1.addShapeModifier(new AlphaModifier(1f, 1f, 1f, this));
		
		
	}
	
	public void simulerAnim2(){
		// Removal runs on the engine update thread so the layer is not changed while the engine
		// walks it; iterating from the last index down keeps the remaining indices valid after
		// each removal.
		activity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				ILayer layer = scene.getTopLayer();
				final int childCount = layer.getEntityCount();
				for (int i = childCount - 1; i >= 0; i--) {
					layer.removeEntity(i);
				}
				// Fade in 0.5 s, hold 2.5 s, fade out 0.5 s, 3.5 s in all; the end of the sequence
				// selects the simul2 branch.
				SequenceShapeModifier seq1 = new SequenceShapeModifier(Splash.this,
						new AlphaModifier(0.5f, 0f, 1f), new AlphaModifier(2.5f,
								1f, 1f), new AlphaModifier(0.5f, 1f, 0f));
				simul2 = new Sprite(0, 0, 480, 320, bgAmaTr);
				simul2.addShapeModifier(seq1);
				scene.getTopLayer().addEntity(simul2);
			}
		});
		
	}

	
	public void simulerAnim3(){
		// Final layout of lawn, stick, flag and letters; the letter coordinates are the same as in
		// the full path.
		SpriteFactory.creerSprite(scene, 70, 130, 329, 148, pelouseTR, true);
		SpriteFactory.creerSprite(scene, 70, 40f, batonTR, true);
		SpriteFactory.creerSprite(scene, 85, 37f, 290, 111, drapeauTR, true);
		// Les lettres
		SpriteFactory.creerSprite(scene, 88f, 150f, lettre1TR, true);
		SpriteFactory.creerSprite(scene, 160f, 150f, lettre2Texture, true);
		SpriteFactory.creerSprite(scene, 222f, 150f, lettre3Texture, true);
		SpriteFactory.creerSprite(scene, 278f, 150f, lettre4Texture, true);
		simul3=SpriteFactory.creerSprite(scene, 330f, 150f, lettre5Texture, true);
		// Two-second hold before the simul3 branch calls notifierLancerAccueil, while
		// initialiserJeu below runs immediately.
		simul3.addShapeModifier(new AlphaModifier(2f, 1f, 1f, this));
		activity.initialiserJeu();
	}
	
	@Override
	public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
		// Always true; passed to every SpriteFactory.creerSprite call below.
		boolean ajouter = true;
		// Branch order matters for tete: a head notification while casque is still null drops the
		// helmet, and a head notification after casque is set clears the scene.
		if (pItem.equals(cube)) {

			// SPS.bg is an Android View, so it is hidden on the UI thread rather than the engine
			// thread calling this listener.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					SPS.bg.setVisibility(View.GONE);
				}
			});
			// pour remettre le cube à 1f
			ScaleModifier fin = new ScaleModifier(0.1f, 1.1f, 1f);
			cube.addShapeModifier(fin);
			// pour faire sortir la tete du cube
			sortie = SpriteFactory.creerSprite(scene, 300f, 75f, sortieTexture,
					ajouter);

			// The head-exit sprite slides 20 px left in 0.1 s, and its end selects the sortie
			// branch.
			MoveXModifier aller = new MoveXModifier(0.1f, sortie.getX(),
					sortie.getX() - 20, this);
			sortie.addShapeModifier(aller);

		} else if (pItem.equals(sortie)) {
			Sons.brieffingGoAnim.play();
			// No listener here; the sprite goes back 30 px, so from x 300 it goes 280 then 310.
			MoveXModifier retourSortie = new MoveXModifier(0.1f, sortie.getX(),
					sortie.getX() + 30);
			sortie.addShapeModifier(retourSortie);

			tete = SpriteFactory.creerSprite(scene, 260f, 70f, teteTexture,
					ajouter);
			// Head goes from 260 to 250, then to 280, and its sequence reports to this, which
			// reaches the helmet branch.
			creerEtLancerSequenceMoveX(tete, 0.1f, 10f, this);

			Sprite oreille = SpriteFactory.creerSprite(scene, 302f, 88f,
					oreilleTexture, ajouter);

			// The ear moves like the head while rotating 0 to 50 degrees and elastically back,
			// both in parallel.
			SequenceShapeModifier seq1 = creerSequenceMoveX(oreille, 0.1f, 10);

			SequenceShapeModifier seq2 = creerSequenceRotationY(oreille, 0.4f,
					0, 50, 0, 0);

			ParallelShapeModifier parallel = new ParallelShapeModifier(seq1,
					seq2);
			oreille.addShapeModifier(parallel);

		} else if (pItem.equals(tete) && casque == null) {

			// Helmet starts off screen at y -50, scaled 1.2, and falls 120 px to y 70 in 0.3 s
			// with exponential ease-in.
			casque = SpriteFactory.creerSprite(scene, 292f, -50f, casqueTexture,
					ajouter);
			casque.setScale(1.2f);
			// Descente du casque
			MoveYModifier aller = new MoveYModifier(0.3f, casque.getY(), 120
					+ casque.getY(), this, EaseExponentialIn.getInstance());
			casque.addShapeModifier(aller);

		} else if (pItem.equals(casque)) {
			Sons.impactMetal.play();
			// La tête qui se prend le casque
			MoveYModifier aller = new MoveYModifier(0.1f, tete.getY(), tete
					.getY() - 10, this), retour = new MoveYModifier(0.1f, tete
					.getY() - 10, tete.getY(), this);
			SequenceShapeModifier seq = new SequenceShapeModifier(this, aller,
					retour);

			tete.addShapeModifier(seq);

			// The helmet's return leg ends at the head's y, not its own start: from 70 it goes to
			// 60, then to the head's 70.
			MoveYModifier allerCasque = new MoveYModifier(0.1f, casque.getY(),
					casque.getY() - 10, this), retourCasque = new MoveYModifier(
					0.1f, casque.getY() - 10, tete.getY(), this);

			SequenceShapeModifier seqCasque = new SequenceShapeModifier(
					allerCasque, retourCasque);
			casque.addShapeModifier(seqCasque);

		} else if (pItem.equals(tete) && casque != null) {
			// supprimerEntities comes back into this method with the transition sprite once the
			// layer is empty.
			supprimerEntities();

		} else if (pItem.equals(transition)) {
			// Same 3.5 s fade as simulerAnim2; its end selects the amaLogo branch.
			SequenceShapeModifier seq1 = new SequenceShapeModifier(this,
					new AlphaModifier(0.5f, 0f, 1f), new AlphaModifier(2.5f,
							1f, 1f), new AlphaModifier(0.5f, 1f, 0f));
			amaLogo = new Sprite(0, 0, 480, 320, bgAmaTr);
			amaLogo.addShapeModifier(seq1);
			scene.getTopLayer().addEntity(amaLogo);

		} else if (pItem.equals(amaLogo)) {

			Sons.popup_appear.play();
			pelouse = SpriteFactory.creerSprite(scene, 0, 0, 329, 148,
					pelouseTR, ajouter);
			// Centres the lawn horizontally, 240 - 329/2 = 75.5, and starts it at y 320, just
			// below the 320-high screen; it rises to 130 while scaling 0.5 to 1, both with
			// back-out overshoot.
			pelouse.setPosition(240 - pelouse.getWidth() / 2, 320);
			pelouse.setScale(0.5f);

			MoveYModifier move = new MoveYModifier(0.5f, pelouse.getY(), 130,
					EaseBackOut.getInstance());
			ScaleModifier scale = new ScaleModifier(0.5f, 0.5f, 1f,
					EaseBackOut.getInstance());
			ParallelShapeModifier parallel = new ParallelShapeModifier(this,
					move, scale);
			pelouse.addShapeModifier(parallel);

		} else if (pItem.equals(pelouse)) {
			Sons.popup_appear.play();
			baton = SpriteFactory.creerSprite(scene, 0, 0, batonTR, ajouter);
			// Starts the stick exactly one height above the top edge so it drops into view down to
			// y 40.
			baton.setPosition(70, -baton.getHeight());

			MoveYModifier move = new MoveYModifier(0.4f, baton.getY(), 40,
					this, EaseBackOut.getInstance());

			baton.addShapeModifier(move);

		} else if (pItem.equals(baton)) {
			Sons.popup_appear.play();
			drapeau = SpriteFactory.creerSprite(scene, 85f, 37f, drapeauTR,
					ajouter);
			drapeau.setScaleY(0.1f);
			// this sera notifié à la fin de l'animation
			ScaleModifier scale = new ScaleModifier(0.3f, 1f, 1.1f, 0.1f, 1f,
					this, EaseBackOut.getInstance());
			drapeau.addShapeModifier(scale);

		} else if (pItem.equals(drapeau)) {
            Sons.brieffingClose.play();
			// Each letter's scale-in ends in the next letter's branch; only lettre5 gets the extra
			// hold.
			lettre1 = SpriteFactory.creerSprite(scene, 88f, 150f, lettre1TR,
					ajouter);
			afficherLettre(lettre1, false);
		} else if (pItem.equals(lettre1)) {
            Sons.brieffingClose.play();
			lettre2 = SpriteFactory.creerSprite(scene, 160f, 150f,
					lettre2Texture, ajouter);
			afficherLettre(lettre2, false);
		} else if (pItem.equals(lettre2)) {
            Sons.brieffingClose.play();
			lettre3 = SpriteFactory.creerSprite(scene, 222f, 150f,
					lettre3Texture, ajouter);
			afficherLettre(lettre3, false);
		} else if (pItem.equals(lettre3)) {
            Sons.brieffingClose.play();
			lettre4 = SpriteFactory.creerSprite(scene, 278f, 150f,
					lettre4Texture, ajouter);
			afficherLettre(lettre4, false);
		} else if (pItem.equals(lettre4)) {
            Sons.brieffingClose.play();
			lettre5 = SpriteFactory.creerSprite(scene, 330f, 150f,
					lettre5Texture, ajouter);
			afficherLettre(lettre5, true);
		} else if(pItem.equals(lettre5)){
			// Reached after the last letter's scale-in and 0.5 s hold.
			activity.initialiserJeu();
			activity.notifierLancerAccueil();
		}
		else if(pItem.equals(simul1))
		{
			// Simulated path: once the simul1 timer ends, the home screen is prepared, the Android
			// background hidden, and the logo step started.
			activity.initialiserAccueil();
			activity.runOnUiThread(new Runnable() {
				public void run() {
					SPS.bg.setVisibility(View.GONE);
				}
			});
			simulerAnim2();
		}
		else if(pItem.equals(simul2))
		{
			simulerAnim3();
		}
		else if(pItem.equals(simul3))
		{
			activity.notifierLancerAccueil();
		}
	
	}

	/**
	 * Centres a 155x152 smoke ring on the letter, x = letterX + letterWidth/2 - 77.5, and grows it
	 * 0.5 to 1 while fading it out; the ring is kept in no field, so its notification selects no
	 * branch.
	 */
	private void afficherLettre(Sprite pSprite, boolean pDerniereLettre) {
		Sprite rond = SpriteFactory.creerSprite(scene, 0f, 0f, 155f, 152f,
				rond1Texture, true);
		float x = pSprite.getX() + pSprite.getWidth() / 2 - rond.getWidth()
				/ 2;
		float y = pSprite.getY() + pSprite.getHeight() / 2
				- rond.getHeight() / 2;
		rond.setPosition(x, y);
		rond.setScale(0.5f);

		ScaleModifier scale = new ScaleModifier(0.3f, 0.5f, 1f, this);
		AlphaModifier alpha = new AlphaModifier(0.3f, 1f, 0f);

		ParallelShapeModifier parallel = new ParallelShapeModifier(scale, alpha);

		rond.addShapeModifier(parallel);

		pSprite.setScale(0.5f);
		ScaleModifier scale1 = new ScaleModifier(0.3f, 0.5f, 1f, this,  EaseBackOut.getInstance());
		// For the last letter, a 0.5 s hold follows the scale-in, and the sequence end reaches the
		// lettre5 branch.
		if (pDerniereLettre) {
			SequenceShapeModifier seq = new SequenceShapeModifier(this, scale1,
					new AlphaModifier(0.5f, 1f, 1f));
			pSprite.addShapeModifier(seq);
		} else {
			pSprite.addShapeModifier(scale1);
		}
	}

	/**
	 * Crée une séquence de rotation (aller puis retour élastique). Les
	 * paramètres sont ceux de la classe @see {@link RotationAtModifier}
	 * 
	 * @param pSprite
	 *            le sprite à modifier
	 * @param pDuree
	 *            la durée de l'animation (en secondes)
	 * @param pFrom
	 *            l'angle de départ
	 * @param pTo
	 *            l'angle d'arrivée
	 * @param pCenterX
	 *            la position du centre par rapport à la largeur du sprite
	 * @param pCenterY
	 *            la position du centre par rapport à la hauteur du sprite
	 */
	private SequenceShapeModifier creerSequenceRotationY(Sprite pSprite,
			float pDuree, float pFrom, float pTo, float pCenterX, float pCenterY) {

		// Rotates to pTo over pDuree, then back over twice that time with elastic ease to 10
		// degrees rather than pFrom; for the ear, 0 to 50 in 0.4 s, then 50 to 10 in 0.8 s.
		RotationAtModifier aller = new RotationAtModifier(pDuree, pFrom, pTo,
				pCenterX, pCenterY);
		RotationAtModifier retour = new RotationAtModifier(2 * pDuree, pTo,
				10.0f, pCenterX, pCenterY, EaseElasticOut.getInstance());
		SequenceShapeModifier seq = new SequenceShapeModifier(aller, retour);
		return seq;
	}

	private void creerEtLancerSequenceMoveX(Sprite pSprite, float pDuree,
			float pDistance, IShapeModifier.IShapeModifierListener pListener) {
		// Both legs use the x at call time: x goes to x - pDistance, then to x + 20.
		MoveXModifier aller = new MoveXModifier(pDuree, pSprite.getX(),
				pSprite.getX() - pDistance, this), retour = new MoveXModifier(
				pDuree, pSprite.getX() - pDistance, pSprite.getX() + 20, this);
		SequenceShapeModifier seq;
		// With a null listener the sequence reports its end to no one.
		if (pListener == null) {
			seq = new SequenceShapeModifier(aller, retour);
		} else {
			seq = new SequenceShapeModifier(pListener, aller, retour);
		}
		pSprite.addShapeModifier(seq);
	}

	private SequenceShapeModifier creerSequenceMoveX(Sprite pSprite,
			float pDuree, float pDistance) {
		// x is read once so both legs share the same base even after the sprite starts moving.
		float x = pSprite.getX();
		MoveXModifier aller = new MoveXModifier(pDuree, x, x - pDistance, this), retour = new MoveXModifier(
				pDuree, x - pDistance, 20 + x, this);
		return new SequenceShapeModifier(aller, retour);
	}

	protected void supprimerEntities() {
		// After emptying the layer on the update thread, an unattached sprite serves only as the
		// key for the transition branch, entered directly with a null modifier, which that branch
		// does not read.
		activity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				ILayer layer = scene.getTopLayer();
				final int childCount = layer.getEntityCount();
				for (int i = childCount - 1; i >= 0; i--) {
					layer.removeEntity(i);
				}
				transition = new Sprite(0, 0, oreilleTexture);
				onModifierFinished(null, transition);
			}
		});
	}
}
