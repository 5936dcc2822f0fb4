/*
 * Runs one level of a physics puzzle in which touched blocks disappear and the level is won when
 * every sheep rests on a base with no wolf left, or lost when a sheep leaves the board or a wolf
 * stops on a base. The constructor builds the three menus once, and initialiser must then be
 * called for each level to reset the counters and flags and register the physics world and the
 * per-frame handler. That handler advances the clock and score, deactivates bodies that leave the
 * screen, and decides win or loss. Touch callbacks remove, crack or chain-explode blocks. Win and
 * loss each start an animation chain, and onModifierFinished moves that chain from stage to stage
 * until it opens the victory or pause menu. Boolean first-pass flags shared by these paths make
 * each end-of-level event fire only once.
 */
package com.zalveza.ppy.saving;

import android.content.Context;
import android.util.Log;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.purplebrain.giftiz.sdk.GiftizSDK;
import com.zalveza.ppy.menus.MenuPause;
import com.zalveza.ppy.menus.MenuTuto;
import com.zalveza.ppy.menus.MenuVictoire;
import com.zalveza.ppy.metier.Animal;
import com.zalveza.ppy.metier.AnimalNoir;
import com.zalveza.ppy.metier.JointCustom;
import com.zalveza.ppy.metier.Niveau;
import com.zalveza.ppy.metier.SpriteCustom;
import com.zalveza.ppy.utils.ParserCarte;
import com.zalveza.ppy.utils.ParserNiveaux;
import com.zalveza.ppy.utils.Preferences;
import com.zalveza.ppy.utils.Sons;
import com.zalveza.ppy.utils.SpriteFactory;
import com.zalveza.ppy.utils.Textures;

import java.util.ArrayList;
import java.util.Random;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.MoveXModifier;
import org.anddev.andengine.entity.shape.modifier.MoveYModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.RotationAtModifier;
import org.anddev.andengine.entity.shape.modifier.RotationByModifier;
import org.anddev.andengine.entity.shape.modifier.RotationModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ease.EaseBackIn;
import org.anddev.andengine.entity.shape.modifier.ease.EaseBackInOut;
import org.anddev.andengine.entity.shape.modifier.ease.EaseBackOut;
import org.anddev.andengine.entity.shape.modifier.ease.EaseExponentialIn;
import org.anddev.andengine.entity.shape.modifier.ease.EaseExponentialOut;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Acts as its own listener for area touches, scene touches and finished shape modifiers, so every
 * animation built with this as listener reports back to onModifierFinished, which dispatches on
 * the finished sprite.
 */
public class MoteurJeu2 extends Moteur implements Scene.IOnAreaTouchListener,
		Scene.IOnSceneTouchListener, IShapeModifier.IShapeModifierListener {
	// ===========================================================
	// CONSTANTES
	// ===========================================================

	/* Vitesse en dessous de laquelle un body est considéré immobile */
	private static final double VITESSE_LIMITE_MIN = 0.00001;

	/* Constantes gérant la zone hors écran */
	private static final float LARGEUR_FIN_ZONE = 250;
	/**
	 * The per-frame handler deactivates a dynamic sprite once its top-left corner passes x < -250,
	 * x > 730 or y > 570 (420 + 150). A sheep whose centre rises above y = -150 also counts as a
	 * loss.
	 */
	private static final int HAUTEUR_FIN_ZONE = 150;

	/**
	 * jouerMusique picks one of these track names at random each time it is called.
	 */
	private static final String[] MUSIQUES = { "ig_music1", "ig_music2",
			"ig_music3" };

	// ===========================================================
	// ATTRIBUTS
	// ===========================================================

	/* Temps de jeu en secondes */
	private int secondesInt;
	/**
	 * Accumulates frame time as a float. secondesInt holds its whole-second floor, which the
	 * update handler refreshes at most once per second to drive the timer text and the score.
	 */
	private float secondesFloat;

	/* Le niveau auquel le moteur de jeu est associé */
	private Niveau niveau;

	/* La carte où le niveau se trouve */
	private int carteEnCours;

	/* Variables pour gérer l'arrêt et le redémarrage du moteur de physique */
	private boolean reveille;
	/**
	 * Both flags are set to true by initialiser and cleared on the first win or loss.
	 * premierPassageDefaite is shared by all three loss checks, so only the first loss of an
	 * attempt starts an animation or a menu.
	 */
	private boolean premierPassageVictoire;
	private boolean premierPassageDefaite;

	/* Gestion des animations */
	private int declencheurAnimeBg;
	/**
	 * Gates the background animation. It is set to true five seconds before the next trigger
	 * second and back to false when an animation is launched. It starts false, so the first launch
	 * needs the earlier reopening step to run first.
	 */
	private boolean animBgFinie;
	/**
	 * True while the wolf-fall animation is playing. It blocks victory detection and further
	 * wolf-fall animations until onModifierFinished sees loupDefaite finish.
	 */
	private boolean animDefaiteLoup;

	/* Variables Score */
	private int score;
	/**
	 * score is recomputed every whole second by calculerMedaille. scorePrecedent is read from
	 * Preferences.scores when the victory menu opens, and is replaced by score when a new best is
	 * saved.
	 */
	private int scorePrecedent;
	/**
	 * Holds one of the Preferences medal constants, recomputed together with score every second.
	 */
	private int medailleGagnee;

	/* Les menus */
	public MenuPause menuPause;
	/**
	 * The menus are created once in the constructor and reused. Each one is shown by setting it as
	 * the scene's child scene.
	 */
	public MenuVictoire menuVictoire;
	public MenuTuto menuTuto;
	/**
	 * Set when a tutorial is opened on the level with index 0 or 4. On index 0 it is cleared by
	 * the first touch in testerSheepoEtTuto. While it is true, scene touches do not reset
	 * dernierTouch, and on index 0 the update handler leaves the replay hint's visibility alone.
	 */
	private boolean premierPassageTuto;

	/* Le moutons qui meurt pendant le jeu */
	private Sprite moutonDefaite;
	/**
	 * The animals behind a loss. They are passed to the pause menu, as moutonDefaite for a sheep
	 * that left the board or loupSurSocle for a wolf that stopped on a base.
	 */
	private Sprite loupSurSocle;

	/* L'updateHandler */
	private IUpdateHandler updateHandler;

	/* Compteur de touch et affichage du temps */
	private int compteurTouch;
	/**
	 * Formatted as minutes, a colon and two-digit seconds by incrementerTemps.
	 */
	private String tempsString;

	/*
	 * Variables pour éviter d'afficher le menu pause ou victoire plusieurs
	 * fois
	 */
	private boolean premierLancementMenuVictoire;
	/**
	 * One-shot guards. The victory menu guard stays false once used, and the pause guard is reset
	 * to true by continuer.
	 */
	private boolean premierLancementMenuPause;

	/* Dernière seconde où a eu lieu un touch */
	private int dernierTouch;

	// ===========================================================
	// CONSTRUCTEUR
	// ===========================================================

	public MoteurJeu2(SPS pContext, Textures pTextures, Scene pSceneJeu) {
		// After the parent constructor, the first background animation is scheduled 5 to 14
		// seconds into the level (5 + nextInt(10)). Later animations are pushed 10 to 24 seconds
		// further each time one runs.
		super(pContext, pTextures, pSceneJeu);

		/* Initialisations */
		declencheurAnimeBg = 5 + new Random().nextInt(10);

		/* Chargement des menus */
		chargerMenus();
	}

	/**
	 * Builds the pause, victory and tutorial menus with this engine as their owner. The victory
	 * menu also receives the chrono and target texture regions for its summary.
	 */
	private void chargerMenus() {
		TextureRegion chronoTextureRegion = textures.get("hud_chrono");
		TextureRegion cibleTextureRegion = textures.get("hud_cible");

		/* Menu Pause */
		menuPause = new MenuPause(activity, textures, this);

		/* Menu Victoire */
		menuVictoire = new MenuVictoire(activity, textures, this,
				chronoTextureRegion, cibleTextureRegion);

		/* Menu tuto */
		menuTuto = new MenuTuto(activity, textures, this);
	}

	// ===========================================================
	// BUSINESS
	// ===========================================================

	/**
	 * Cette méthode permet de charger les paramètres du niveau qui va être joué
	 * et d'initialiser le moteur de physique
	 * 
	 * @param pNiveau
	 *            : le niveau actuel
	 * @param pCarteActuelle
	 */
	public void initialiser(Niveau pNiveau, int pCarteActuelle) {
		// Init Niveau
		this.niveau = pNiveau;

		// Init Scene
		this.getCamera().setHUD(niveau.hud);
		// Centres the camera on (240, 160), the middle of a 480 by 320 view. This is the board
		// that the update handler's edge tests (x 0 to 480, bottom at 320) assume.
		this.getCamera().setCenter(240, 160);
		// Registering the world as an update handler makes the physics step advance with the
		// scene's updates. Bodies only move while the world is registered here.
		scene.registerUpdateHandler(niveau.monde);
		scene.setOnAreaTouchListener(this);
		scene.setOnSceneTouchListener(this);

		// Initialisations
		carteEnCours = pCarteActuelle;
		// Every field the handler and touch code read is reset for the new attempt, including the
		// one-shot flags, so a replayed level starts with no win, loss or menu pending.
		compteurTouch = 0;
		secondesFloat = 0f;
		secondesInt = 0;
		dernierTouch = 0;
		reveille = false;
		animDefaiteLoup = false;
		premierPassageVictoire = true;
		premierPassageDefaite = true;
		premierLancementMenuVictoire = true;
		premierLancementMenuPause = true;
		// These shared flags are cleared so that one challenge and one Facebook post can be made
		// for each attempt at a level (see lancerChallenge and lancerFbConnect).
		SPS.m_bChallengeSent = false;
		SPS.justPostedonFacebook = false;

		// Lancement des animations de nuages
		if (SPS.animations) {
			// Each cloud's MoveModifier is given this as listener, and onModifierFinished restarts
			// it, so the clouds loop for as long as the scene runs.
			lancerAnimNuages(Niveau.nuage1);
			lancerAnimNuages(Niveau.nuage2);
			lancerAnimNuages(Niveau.nuage3);
		}

		/* L'utilisateur est sur son premier niveau */
		if (niveau.indice == 0) {
			// Level index 0 always opens the tutorial with texts tuto_1 and tuto_2. Index 4 opens
			// it with tuto_3 and tuto_4, and only while Preferences.tuto2 is false.
			premierPassageTuto = true;
			scene.setChildScene(menuTuto, false, true, true);
			menuTuto.afficherMenuTuto(R.string.tuto_1, R.string.tuto_2);
		} else if (!Preferences.tuto2 && niveau.indice == 4) {
			/*
			 * L'utilisateur arrive pour la première fois sur le niveau 5, le
			 * tuto s'affiche
			 */
			Preferences.tuto2 = true;
			// The flag is stored before the tutorial is shown, so replaying the level does not
			// show this tutorial again.
			Preferences.saveBoolean(this.getContext(), Preferences.TUTO_2, true);

			premierPassageTuto = true;
			scene.setChildScene(menuTuto, false, true, true);
			menuTuto.afficherMenuTuto(R.string.tuto_3, R.string.tuto_4);
		}

		// Logs the wolf, sheep and placed-sheep counts loaded for the level.
		Log.d(null, "LOUPS = " + niveau.loupsSprites.size() + " & MOUTONS = "
				+ niveau.moutonsSprites.size() + " & OK = "
				+ niveau.moutonsOK.size());

		/**
		 * Corps d'une fonction appelée avant chaque repaint
		 */
		updateHandler = new IUpdateHandler() {

			/*
			 * Compteur de loups, décrémenté quand un loup sort de l'écran
			 */
			private int nbLoupsSprites;

			@Override
			public void reset() {

			}

			/**
			 * Cette méthode redéfinie gère l'avancée du chrono du niveau.
			 */
			@Override
			public void onUpdate(float secondesEcoulees) {
				/* On incrémente le compteur de temps dans tous les cas */
				secondesFloat += (secondesEcoulees > 1 ? 0.1f
						: secondesEcoulees);

				/*
				 * On met à jour l'affichage du temps que toutes les secondes
				 * (les secondes exactes)
				 */
				if ((int) secondesFloat > secondesInt) {
					// Runs once per whole second. For example, when secondesFloat reaches 3.02
					// with secondesInt at 2, secondesInt becomes 3, the timer shows 0:03 and the
					// medal is recomputed. Frame deltas above one second are counted as 0.1 s, so
					// a long stall does not jump the clock forward.
					secondesInt = (int) secondesFloat;

					/* Incrémentation de l'affichage du temps */
					incrementerTemps(secondesInt);

					/* On calcule la médaille */
					calculerMedaille();
				}

				/* Afficher le rejouer si 10 sec (+/-1) sans toucher */
				if ((secondesFloat - dernierTouch > 10
						&& (int) (secondesFloat - dernierTouch) % 2 == 0 || niveau.indice == 0
						&& dernierTouch == 0 && !reveille)
						&& (niveau.indice != 79 && niveau.indice != 80)) {
					// Since && binds tighter than ||, the hint shows when more than 10 s have
					// passed since the last touch and the whole-second gap is even, or on level 0
					// before any touch while the world is asleep. It is never shown on indices 79
					// and 80. The parity test makes it blink each second: with the last touch at 4
					// s, it is hidden at 15.3 s (gap 11) and shown at 16.1 s (gap 12).
					Niveau.cadreRejouerSprite.setVisible(true);
					Niveau.cadreRejouerText.setVisible(true);
				} else if (!premierPassageTuto || niveau.indice != 0) {
					// Hides the hint otherwise, except during the level-0 tutorial, where the
					// tutorial code controls these sprites.
					Niveau.cadreRejouerSprite.setVisible(false);
					Niveau.cadreRejouerText.setVisible(false);
				}

				/* On anime le background à intervalle aléatoire */
				if (SPS.animations && animBgFinie
						&& secondesInt == declencheurAnimeBg) {
					// The background animation runs only when the clock hits the trigger second
					// exactly and the gate is open. The next trigger is then pushed 10 to 24 s
					// ahead. For example, a trigger at 8 s with nextInt giving 7 moves it to 25 s,
					// and the gate reopens at 20 s.
					animBgFinie = false;
					choisirAnimeBg();
					declencheurAnimeBg += 10 + new Random().nextInt(15); // On
																			// remet
																			// à
																			// jour
																			// le
																			// déclencheur
																			// pour
																			// l'animation
																			// du
																			// prochain
																			// BG
				} else if (SPS.animations && !animBgFinie
						&& secondesInt == declencheurAnimeBg - 5) {
					// Reopens the gate five seconds before the next trigger second, so the
					// following animation can start.
					animBgFinie = true;
				}

				/*
				 * Pour tous les sprites dynamiques : désactivation hors écran
				 * et détection du repos
				 */
				for (int i = 0; i < niveau.sprites.size(); i++) {
					// Only dynamic bodies are checked. Static pieces never move off screen, and
					// their velocity is not tested.
					Body body = niveau.sprites.get(i).body;

					if (body.getType().equals(BodyDef.BodyType.DynamicBody)) {
						Sprite spriteBodyDynamic = niveau.sprites.get(i);

						// Uses the sprite's top-left corner against the off-screen margins. A
						// deactivated body stops taking part in the simulation but stays in
						// niveau.sprites.
						if ((spriteBodyDynamic.getX() < -LARGEUR_FIN_ZONE)
								|| (spriteBodyDynamic.getX() > 480 + LARGEUR_FIN_ZONE)
								|| (spriteBodyDynamic.getY() > 420 + HAUTEUR_FIN_ZONE)) {
							/* Sprite sorti de l'écran */
							body.setActive(false);

							// Removing the wolf from loupsSprites is what lets the victory test,
							// which needs an empty wolf list, succeed later. The fall animation is
							// skipped while one is already playing.
							if (niveau.loupsSprites.contains(spriteBodyDynamic)) {
								nbLoupsSprites--;
								niveau.loupsSprites.remove(spriteBodyDynamic);
								if (!animDefaiteLoup)
									lancerAnimChuteLoup(spriteBodyDynamic
											.getX());
							}
						} else {
							// Speeds below 1e-5 are snapped to exactly zero, because the
							// wolf-on-base and sheep-placed checks below test each velocity
							// component with == 0. reveille is overwritten on each pass, so after
							// the loop it reflects the last on-screen dynamic body in list order.
							if (Math.abs(body.getLinearVelocity().len()) < VITESSE_LIMITE_MIN) {
								body.setLinearVelocity(0, 0);
								reveille = false;
							} else {
								reveille = true;
							}
						}
					}
				}

				/* Si un mouton est en dehors de l'écran, on perd */
				for (int i = 0; i < niveau.moutonsSprites.size(); i++) {
					// MSX and MSY are the sheep's centre, taken from its scaled size.
					Sprite spriteMouton = niveau.moutonsSprites.get(i);
					final float MSX = spriteMouton.getX()
							+ spriteMouton.getWidthScaled() / 2;
					final float MSY = spriteMouton.getY()
							+ spriteMouton.getHeightScaled() / 2;

					// MSY > 320 + h/2 reduces to the sheep's top edge being below y = 320. For
					// example, with a height of 40, y = 321 gives MSY = 341 > 340. The loss then
					// plays a sound and starts the fall animation, whose end (the pilon branch of
					// onModifierFinished) opens the pause menu.
					if (premierPassageDefaite
							&& (MSY > (320 + spriteMouton
									.getHeightScaled() / 2))) {
						/*
						 * Alerte mouton mangé si la moitié au moins du mouton a
						 * passé la bordure du bas du plateau
						 */
						premierPassageDefaite = false;
						Sons.sheep_eaten.play();

						moutonDefaite = spriteMouton;
						lancerAnimChuteMouton(MSX);
					} else if (premierPassageDefaite
							&& (MSY < -HAUTEUR_FIN_ZONE || MSX < -150 || MSX > 630)) {
						/*
						 * Alerte mouton tombé si la moitié au moins du mouton a
						 * passé la bordure du dessus ou un des cotés du
						 * plateau
						 */
						premierPassageDefaite = false;
						// A sheep whose centre leaves through the top (y < -150) or the sides (x <
						// -150 or x > 630) opens the pause menu at once with the replay option,
						// with no animation.
						Sons.sheep_ejected.play();

						moutonDefaite = spriteMouton;
						Niveau.alphaGris.setVisible(true);
						scene.setChildScene(menuPause, false, true, true);
						menuPause.afficherMenuPause(R.string.rejouer,
								moutonDefaite, null);
					}
				}

				/* Si un loup est immobile sur un socle, on perd */
				for (int i = 0; i < niveau.loupsSprites.size(); i++) {
					// Every wolf is tested against every base. A wolf loses the level when it
					// overlaps a base with both velocity components exactly zero, which relies on
					// the snapping step above. The wolf sprite is hidden, and the defeat animation
					// is drawn at its position.
					for (int k = 0; k < niveau.soclesSprites.size(); k++) {
						Sprite socleCollision = niveau.soclesSprites.get(k);
						SpriteCustom loupSprite = niveau.loupsSprites.get(i);
						Body loupBody = loupSprite.body;

						if (premierPassageDefaite
								&& loupSprite.collidesWith(socleCollision)
								&& loupBody.getLinearVelocity().x == 0
								&& loupBody.getLinearVelocity().y == 0) {
							premierPassageDefaite = false;
							loupSprite.setVisible(false);
							loupSurSocle = loupSprite;
							lancerAnimVictoireLoup(loupSprite.getX(),
									loupSprite.getY());
						}
					}
				}

				/*
				 * On vérifie chaque mouton/sheepo. S'il ne bouge pas, et s'il
				 * est au dessus du socle et les effleure, il est considéré comme
				 * posé. Si la condition est valide, on rajoute le mouton à la
				 * liste niveau.moutonsOK.
				 */
				if (niveau.loupsSprites.size() == 0) {
					// Sheep are registered as placed only once no wolf remains. Sheep that were
					// placed earlier stay in moutonsOK even if they later move.
					for (int i = 0; i < niveau.moutonsSprites.size(); i++) {
						SpriteCustom moutonCollision = niveau.moutonsSprites
								.get(i);
						Body bodyMoutonCollision = moutonCollision.body;

						for (int k = 0; k < niveau.soclesSprites.size(); k++) {
							Sprite socleCollision = niveau.soclesSprites.get(k);

							if (bodyMoutonCollision.getLinearVelocity().x == 0
									&& bodyMoutonCollision
											.getLinearVelocity().y == 0
									&& !niveau.moutonsOK
											.contains(moutonCollision)) {
								// For AnimalNoir, overlap of its second sprite with the base also
								// counts, so either part touching the base is enough.
								boolean collide = moutonCollision
										.collidesWith(socleCollision)
										|| (moutonCollision instanceof AnimalNoir && (((AnimalNoir) moutonCollision).sprite2
												.collidesWith(socleCollision)));
								// The sheep's centre must be at or above the base's top y. This
								// keeps a sheep stuck against the side or underside of a base from
								// counting.
								if (collide
										&& (moutonCollision.getY() + moutonCollision
												.getHeightScaled() / 2) <= socleCollision
												.getY()) {
									// Snaps the sheep to 5 px above the base. For example, a base
									// top at 250 with a sheep height of 40 sets y to 205.
									moutonCollision.setPosition(
											moutonCollision.getX(),
											socleCollision.getY()
													- moutonCollision
															.getHeightScaled()
													- 5);
									// This is the only place in the handler where moutonsOK grows.
									// The contains test above keeps a sheep from being added twice
									// through two different bases.
									niveau.moutonsOK.add(moutonCollision);
								}
							}
						}
					}
				}

				/* Si tous les moutons sont dans le berceau, on gagne */
				final int NB_MOUTONS_OK = niveau.moutonsOK.size();
				// Victory needs every condition at once: not already won, no wolf-fall animation
				// running, no wolves left, and as many placed sheep as sheep. The counts are
				// compared, not the members.
				if (premierPassageVictoire
						&& !animDefaiteLoup
						&& niveau.loupsSprites.size() == 0
						&& NB_MOUTONS_OK == niveau.moutonsSprites.size()) {
					premierPassageVictoire = false;
					Sons.sheepUnpack.play();

					// Each placed sheep is hidden and replaced by a victory animation at its
					// position. For the black sheep type, the second sprite is hidden as well.
					for (int i = 0; i < NB_MOUTONS_OK; i++) {
						SpriteCustom spriteCustom = niveau.moutonsOK.get(i);
						spriteCustom.setVisible(false);
						if (spriteCustom.type == ParserNiveaux.TYPE_MOUTON_NOIR)
							((AnimalNoir) spriteCustom).sprite2
									.setVisible(false);
						lancerAnimVictoireMouton(spriteCustom.getX(),
								spriteCustom.getY());
					}

					return;
				}
			}

			/**
			 * Calcule la médaille à partir du nombre de touch et de la durée
			 */
			private void calculerMedaille() {
				// Evite de diviser par zéro
				secondesInt = (secondesInt == 0) ? 1 : secondesInt;
				// Both divisors are forced to at least 1. Integer division gives 2000/touches +
				// 2000/seconds, so 4 touches in 20 s give 500 + 100 = 600. Neither term can rise
				// over time, so the medal can only drop during a level.
				int cpt = (compteurTouch == 0) ? 1 : compteurTouch;
				score = (2000 / cpt + 2000 / secondesInt);

				// The thresholds are looked up with indice + 1, the same one-based level key used
				// by Preferences.scores. Each lower medal dims the ones above it to
				// ALPHA_MEDAILLES. The gold branch changes no alpha, so earlier dimming is never
				// undone.
				if (score > ParserCarte.scoreGold.get(niveau.indice + 1))
					medailleGagnee = Preferences.MEDAILLE_OR;
				else if (score > ParserCarte.scoreSilver.get(niveau.indice + 1)) {
					// Silver is awarded when the score beats the silver threshold but not the gold
					// one.
					medailleGagnee = Preferences.MEDAILLE_ARGENT;
					Niveau.medailleOr.setAlpha(Niveau.ALPHA_MEDAILLES);
					Niveau.medailleArgent.setAlpha(1f);
				} else {
					// Bronze is the fallback for any score at or below the silver threshold, so a
					// medal is always set.
					medailleGagnee = Preferences.MEDAILLE_BRONZE;
					Niveau.medailleOr.setAlpha(Niveau.ALPHA_MEDAILLES);
					Niveau.medailleArgent.setAlpha(Niveau.ALPHA_MEDAILLES);
					Niveau.medailleBronze.setAlpha(1f);
				}
			}
		};

		scene.registerUpdateHandler(updateHandler);
	}

	/**
	 * Incrémente l'affichage du temps en fonction de secondesInt
	 * 
	 * @param secondes
	 */
	private void incrementerTemps(int secondes) {
		// Pads the seconds to two digits: 65 s gives "1:05" and 75 s gives "1:15".
		if (secondes % 60 < 10)
			tempsString = secondes / 60 + ":0" + secondes % 60;
		else
			tempsString = secondes / 60 + ":" + secondes % 60;

		// On met à jour l'affichage
		Niveau.temps.setText(tempsString);
	}

	/**
	 * Vide la scène du menu actuellement affiché
	 */
	private void vider() {
		// Tears down the entities of whichever of the pause or victory menus is the current child
		// scene, before the level is left or restarted. A tutorial child scene is left as it is.
		if (scene.hasChildScene()) {
			if (scene.getChildScene().equals(menuPause))
				menuPause.supprimerEntities(menuPause);
			else if (scene.getChildScene().equals(menuVictoire))
				menuVictoire.supprimerEntities(menuVictoire);
		}
	}

	/**
	 * Recharge le niveau.
	 */
	public void rejouer() {
		// Both the teardown and the relaunch run on the update thread, so the scene is not changed
		// in the middle of a frame update. The level is passed as indice + 1, the same one-based
		// key used for scores.
		activity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				vider();
				activity.notifierLancerMoteurJeu(niveau.indice + 1);
			}
		});
	}

	/**
	 * Retour à la carte principale.
	 */
	public void terminer() {
		activity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				vider();
				// Returns to the map, passing the one-based level number and the map index saved
				// in initialiser.
				activity.notifierLancerCarte(niveau.indice + 1, carteEnCours);
			}
		});
	}

	/**
	 * Affiche le menu pause
	 */
	public void lancerMenuPause() {
		// Ignored while the pause menu is already open. continuer resets the guard. Opening it
		// hides the replay hint, greys the board and shows the menu with the continue option.
		if (premierLancementMenuPause) {
			premierLancementMenuPause = false;
			Niveau.cadreRejouerSprite.setVisible(false);
			Niveau.cadreRejouerText.setVisible(false);
			Niveau.alphaGris.setVisible(true);
			Sons.buttonPause.play();
			Sons.pauseGeneral.play();
			scene.setChildScene(menuPause, false, true, true);
			menuPause.afficherMenuPause(R.string.continuer, null, null);
		}
	}

	public void continuer() {
		activity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				// Runs on the update thread. It removes the menu's entities, hides the grey
				// overlay and re-arms lancerMenuPause.
				menuPause.supprimerEntities(menuPause);
				Niveau.alphaGris.setVisible(false);
				premierLancementMenuPause = true;
			}
		});

	}

	/**
	 * Cette méthode s'occupe de détecter les touch et d'effectuer les actions
	 * correspondant
	 */
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {

		/* Quand l'utilisateur pose le doigt */
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			// Logs the physics connector count before the touch, paired with the log at the end of
			// the method.
			Log.d(null, "1.NB PC = " + niveau.monde.getPhysicsConnectorManager().size());
			/* Pour le tuto, on indique que ce qu'on veut toucher a été touché */
			dernierTouch = (int) secondesFloat;

			// The cast assumes every registered touch area is a SpriteCustom, which holds for the
			// areas added by creerSheepo.
			final SpriteCustom spriteCustomTouche = ((SpriteCustom) pTouchArea);

			/* Si c'est le premier touch de la partie, on réveille le monde */
			if (!reveille) {
				// The first touch of an attempt wakes every body that is marked dynamique and puts
				// the others to sleep. Later touches skip this while reveille stays true.
				reveille = true;
				for (SpriteCustom sprite : niveau.sprites)
					sprite.body.setAwake(sprite.dynamique);
			}

			/* On teste si le sprite touché va être bougé par un sheepo */
			testerSheepoEtTuto(spriteCustomTouche);

			/* On effectue le changement sur la texture de glace si on y touche */
			if (spriteCustomTouche.getTextureRegion().getTexturePositionY() != (ParserNiveaux.ice_grandrectangleTR
					.getTexturePositionY() + 32)) {
				/* On supprime le contact si c'est un contact */
				if (spriteCustomTouche.type == ParserNiveaux.TYPE_JOINT)
					for (JointCustom joint : spriteCustomTouche.joints) {
						// Only contact-type sprites own joints. Each joint's pc is reset before
						// the sprite is removed.
						joint.pc.reset();
					}

				/* On supprime le contact si c'est un sprite relié a un contact */
				for (int i = 0; i < niveau.id1.size(); i++) {
					// Each value in niveau.id1 is used as an index into niveau.sprites. Joints
					// whose second end is the touched sprite are reset too, so both ends of a
					// joint are handled.
					SpriteCustom spriteDepart = niveau.sprites.get(niveau.id1
							.get(i));

					for (int j = 0; j < spriteDepart.joints.size(); j++) {
						JointCustom joint = spriteDepart.joints.get(j);
						if (joint.sprite2.equals(spriteCustomTouche))
							joint.pc.reset();
					}
				}

				// On supprime le sprite touché
				scene.unregisterTouchArea(pTouchArea);
				((SpriteCustom) pTouchArea).setVisible(false);
				((SpriteCustom) pTouchArea).body.setActive(false);
				// Ice pieces take two touches. A region whose texture row is 32 px below the ice
				// reference goes to the branch below, which moves it to 1 px below the reference
				// and keeps the piece. The next touch ends here, and animerImpact recognises the 1
				// px offset as ice.
				animerImpact((Sprite) pTouchArea);
			} else {
				/* On décale d'un pixel la texture de glace */
				spriteCustomTouche
						.getTextureRegion()
						.setTexturePosition(
								ParserNiveaux.ice_grandrectangleTR
										.getTexturePositionX(),
								ParserNiveaux.ice_grandrectangleTR
										.getTexturePositionY() + 1);
				
				/* On lance le son d'un impact sur le ice */
				Sons.impactIce.play();
			}

			/* Incrémentation du compteur de touch */
			if (pSceneTouchEvent.getMotionEvent() != null) {
				// Chain explosions from appliquerTNT pass a null MotionEvent, so only real finger
				// touches raise the shot count that the score divides by.
				compteurTouch++;

				/* Mise à jour de l'UI */
				Niveau.touch.setText("" + compteurTouch);
			}

			Log.d(null, "2.NB PC = " + niveau.monde.getPhysicsConnectorManager().size());
		}

		// Always reports the touch as handled.
		return true;
	}

	/**
	 * For the black sheep and black wolf textures, the sprite's pc is reset while the level is not
	 * won, meaning not every sheep is placed or a wolf remains. Otherwise, on level 0 during the
	 * first tutorial pass, it clears the tutorial hints.
	 */
	public void testerSheepoEtTuto(SpriteCustom spriteCustomTouche) {
		/*
		 * Si le touch concerne un mouton ou un loup noir, on détache son
		 * connecteur physique tant que la partie n'est pas gagnée
		 */
		if (spriteCustomTouche.getTextureRegion().equals(
				ParserNiveaux.moutonNoirCarreTR)
				|| spriteCustomTouche.getTextureRegion().equals(
						ParserNiveaux.moutonNoirCercleTR)) {
			if (spriteCustomTouche.pc != null
					&& (niveau.moutonsOK.size() != niveau.moutonsSprites.size() || niveau.loupsSprites
							.size() > 0))
				spriteCustomTouche.pc.reset();
		} else if (spriteCustomTouche.getTextureRegion().equals(
				ParserNiveaux.loupNoirCercleTR)
				|| spriteCustomTouche.getTextureRegion().equals(
						ParserNiveaux.loupNoirCarreTR)) {
			if (spriteCustomTouche.pc != null
					&& (niveau.moutonsOK.size() != niveau.moutonsSprites.size() || niveau.loupsSprites
							.size() > 0))
				spriteCustomTouche.pc.reset();
		} else if (niveau.indice == 0 && premierPassageTuto) {
			// Walks the top layer from the end down to index 1, hiding the frame sprites and every
			// Text except the timer and the touch counter. The entity at index 0 is never visited.
			final ILayer layer = scene.getTopLayer();

			premierPassageTuto = false;

			Niveau.doigt.setVisible(false);
			Niveau.impactTuto.setVisible(false);
			Niveau.ombre.setVisible(false);

			for (int i = layer.getEntityCount() - 1; i > 0; i--) {
				TextureRegion cadreGaucheTR = textures.get("jeu_cadre_gauche");
				TextureRegion cadreDroiteTR = textures.get("jeu_cadre_droite");

				if (layer.getEntity(i) instanceof Sprite) {
					Sprite spriteEntity = (Sprite) layer.getEntity(i);
					TextureRegion spriteTR = spriteEntity.getTextureRegion();

					if ((spriteTR.equals(cadreGaucheTR) || spriteTR
							.equals(cadreDroiteTR))
							&& !spriteEntity
									.equals(Niveau.cadreRejouerSprite))
						spriteEntity.setVisible(false);
				} else if (layer.getEntity(i) instanceof Text) {
					if (layer.getEntity(i).equals(Niveau.temps)
							|| layer.getEntity(i).equals(Niveau.touch))
						continue;

					Text textEntity = (Text) layer.getEntity(i);
					textEntity.setVisible(false);
				}
			}
			Niveau.cadreRejouerSprite.setVisible(false);

			return;
		}
	}

	/**
	 * Créé un loup sheepo à partir du sprite cliqué
	 * 
	 * @param pTouche
	 * @param pTR
	 */
	private void creerLoupSheepo(SpriteCustom pTouche, TextureRegion pTR) {
		// Copies the touched sprite's initial and current placement into a new Animal of the
		// black-wolf type. The loupNoirCarreTR region gets a circle body at scale 0.85, and any
		// other region gets the square body at scale 0.9.
		final Animal loupSheepo = new Animal(pTouche.xInitial,
				pTouche.yInitial, pTR, true, ParserNiveaux.TYPE_LOUP_NOIR, new Sprite(0, 0,
						ParserNiveaux.loup_sheepo_teteTR));
		loupSheepo.setPosition(pTouche);
		loupSheepo.positionInitiale = pTouche.positionInitiale;
		loupSheepo.rotationInitiale = pTouche.rotationInitiale;

		if (pTR.equals(ParserNiveaux.loupNoirCarreTR)) {
			loupSheepo.setScale(0.85f);
			loupSheepo.body = PhysicsFactory.createCircleBody(niveau.monde,
					loupSheepo, BodyDef.BodyType.DynamicBody,
					ParserNiveaux.FIXTURE_MOUTON);
		}
		else {
			loupSheepo.setScale(0.9f);
			loupSheepo.body = ParserNiveaux.createMoutonNoirCarreBody(
					niveau.monde, loupSheepo, BodyDef.BodyType.DynamicBody,
					ParserNiveaux.FIXTURE_MOUTON);
		}

		// Velocité du nouveau spriteCustom modifiée
		loupSheepo.body.setLinearVelocity(pTouche.body.getLinearVelocity());

		// Swaps the new wolf in for the old one in loupsSprites and drops the old sprite from
		// niveau.sprites.
		niveau.loupsSprites.add(loupSheepo);
		niveau.loupsSprites.remove(pTouche);
		niveau.sprites.remove(pTouche);
	}

	/**
	 * Créé un mouton sheepo à partir du sprite cliqué
	 * 
	 * @param pTouche
	 * @param pTR
	 */
	private void creerMoutonSheepo(SpriteCustom pTouche, TextureRegion pTR) {
		// Builds a black-sheep Animal from the touched sprite, keeping its initial and current
		// placement. The circle region gets a circle body at scale 0.85, and the other shape gets
		// the square body at scale 0.9.
		final Animal moutonSheepo = new Animal(pTouche.xInitial,
				pTouche.yInitial, pTR, true, ParserNiveaux.TYPE_MOUTON_NOIR, new Sprite(0, 0,
						ParserNiveaux.sheepo_teteTR));
		moutonSheepo.setPosition(pTouche);
		moutonSheepo.positionInitiale = pTouche.positionInitiale;
		moutonSheepo.rotationInitiale = pTouche.rotationInitiale;

		// Animal moutonS est un moutonCercle
		if (pTR.equals(ParserNiveaux.moutonNoirCercleTR)) {
			moutonSheepo.setScale(0.85f);
			moutonSheepo.body = PhysicsFactory.createCircleBody(niveau.monde,
					moutonSheepo, BodyDef.BodyType.DynamicBody,
					ParserNiveaux.FIXTURE_MOUTON);
		}
		// Animal moutonS est un moutonCarre
		else {
			moutonSheepo.setScale(0.9f);
			moutonSheepo.body = ParserNiveaux.createMoutonNoirCarreBody(
					niveau.monde, moutonSheepo, BodyDef.BodyType.DynamicBody,
					ParserNiveaux.FIXTURE_MOUTON);
		}

		// Velocité du nouveau spriteCustom modifiée
		moutonSheepo.body
				.setLinearVelocity(pTouche.body.getLinearVelocity());

		/*
		 * On ajoute le nouveau sprite puis on supprime l'ancien
		 */
		niveau.moutonsSprites.add(moutonSheepo);
		// The old sprite leaves every level list, including moutonsOK, so the new sheep must be
		// placed again before victory. creerSheepo then adds it to niveau.sprites and to the
		// scene.
		niveau.moutonsSprites.remove(pTouche);
		niveau.sprites.remove(pTouche);
		if (niveau.moutonsOK.contains(pTouche))
			niveau.moutonsOK.remove(pTouche);

		// On créé la tête du sprite sheepo
		creerSheepo(moutonSheepo);
	}

	/**
	 * Créé un sheepo (tête + corps) à partir d'un sprite
	 * 
	 * @param pAnimal
	 */
	public void creerSheepo(Animal pAnimal) {
		// The head is positioned first, then the body is added to niveau.sprites, the top layer
		// and the touch areas. The head is added after the body.
		niveau.positionnerTete(pAnimal);

		niveau.sprites.add(pAnimal);

		/* Ajout du moutonSheepo à la scene */
		scene.getTopLayer().addEntity(pAnimal);
		scene.registerTouchArea(pAnimal);

		/* Ajout de la tete à la scene */
		scene.getTopLayer().addEntity(pAnimal.tete);
	}

	/**
	 * Supprime le texte actuellement écrit sur l'écran si une tutoriel est en
	 * cours et affiche le second texte
	 * 
	 * @param pIdString2
	 */
	public void supprimerTexteMenuTuto(final int pIdString2) {
		// Removes the tutorial's Text entities, walking backwards so that a removal does not shift
		// an index that has not been visited yet. It then shows the second text and marks it as on
		// screen.
		final ILayer layer = menuTuto.getTopLayer();
		activity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				for (int i = layer.getEntityCount() - 1; i >= 0; i--)
					if (layer.getEntity(i) instanceof Text)
						layer.removeEntity(i);

				menuTuto.afficherTexte(pIdString2);
				menuTuto.secondTextOnScreen = true;
			}
		});
	}

	/**
	 * Supprime les sprites et la fenêtre de tuto
	 * 
	 */
	public void supprimerEntitiesMenuTuto() {
		// Runs on the update thread. After the tutorial is removed on level 0, it starts the
		// looping touch hints and shows the HUD frames with labels.
		activity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				menuTuto.supprimerEntities(menuTuto);

				if (niveau.indice == 0) {
					final Context CONTEXT = getContext();

					// The shadow bobs between y 130 and 160 every half second.
					LoopShapeModifier loopMoveY = new LoopShapeModifier(
							new SequenceShapeModifier(new MoveYModifier(.5f,
									130, 160), new MoveYModifier(.5f, 160, 130)));
					Niveau.ombre.addShapeModifier(loopMoveY);
					Niveau.ombre.setVisible(true);

					// The impact marker blinks: fully opaque for 0.2 s, then transparent for 0.8
					// s.
					LoopShapeModifier loopAlpha = new LoopShapeModifier(
							new SequenceShapeModifier(
									new AlphaModifier(.2f, 1, 1),
									new AlphaModifier(.8f, 0, 0)));
					Niveau.impactTuto.addShapeModifier(loopAlpha);
					Niveau.impactTuto.setVisible(true);

					MoveModifier moveAller = new MoveModifier(0.5f, 220, 240,
							130, 150);
					MoveModifier moveRetour = new MoveModifier(0.5f, 240, 220,
							150, 130);
					ScaleModifier scaleAller = new ScaleModifier(0.5f, 1f, 1.1f);
					ScaleModifier scaleRetour = new ScaleModifier(0.5f, 1.1f,
							1f);

					// The finger moves between (220, 130) and (240, 150) while scaling between 1
					// and 1.1, in 0.5 s legs.
					LoopShapeModifier loopDoigt = new LoopShapeModifier(
							new SequenceShapeModifier(
									new ParallelShapeModifier(moveAller,
											scaleAller),
									new ParallelShapeModifier(moveRetour,
											scaleRetour)));

					Niveau.doigt.addShapeModifier(loopDoigt);
					Niveau.doigt.setVisible(true);

					// Affichage de Texte
					ArrayList<Text> listeTexte = SpriteFactory.creerTexte(
							scene, Niveau.cadreGauche.getX(), Niveau.cadreGauche
									.getY()
									+ (Niveau.cadreGauche.getHeightScaled() / 2),
							Niveau.cadreGauche.getWidthScaled(),
							SPS.arialblack12, CONTEXT.getString(R.string.hud_chronometre), 0,
							true, 12);
					Niveau.cadreGauche.setVisible(true);
					listeTexte.addAll(SpriteFactory.creerTexte(scene,
							Niveau.cadreGauche2.getX(), Niveau.cadreGauche2.getY()
									+ (Niveau.cadreGauche2.getHeightScaled() / 2.5f),
							Niveau.cadreGauche2.getWidthScaled(), SPS.arialblack12,
							CONTEXT.getString(R.string.hud_tirs), 0, true, 12));
					Niveau.cadreGauche2.setVisible(true);
					Niveau.cadreRejouerSprite.setVisible(true);
					Niveau.cadreRejouerText.setVisible(true);

					listeTexte.addAll(SpriteFactory.creerTexte(scene,
							Niveau.cadreDroite.getX(), Niveau.cadreDroite.getY()
									+ (Niveau.cadreDroite.getHeightScaled() / 2),
							Niveau.cadreDroite.getWidthScaled(), SPS.arialblack12,
							CONTEXT.getString(R.string.hud_pause), 0, true, 12));
					Niveau.cadreDroite.setVisible(true);
					listeTexte.addAll(SpriteFactory.creerTexte(scene,
							Niveau.cadreDroite2.getX(), Niveau.cadreDroite2.getY()
									+ (Niveau.cadreDroite2.getHeightScaled() / 2),
							Niveau.cadreDroite2.getWidthScaled(), SPS.arialblack12,
							CONTEXT.getString(R.string.hud_terre), 0, true, 12));
					Niveau.cadreDroite2.setVisible(true);

					for (int i = 0; i < listeTexte.size(); i++) {
						// Every label is tinted red (0.996, 0, 0) and added to the top layer.
						listeTexte.get(i).setColor(0.99609375f, 0f, 0f);
						scene.getTopLayer().addEntity(listeTexte.get(i));
					}
				}
			}
		});
	}

	/**
	 * Lance l'activité Facebook à partir d'un menu de victoire
	 */
	public void lancerFbConnect() {
		// Facebook posting is skipped once a post of this level has succeeded.
		if (!SPS.justPostedonFacebook)
			activity.notifierLancerFB(niveau.indice, score);
	}

	/**
	 * Lance l'activité Twitter à partir d'un menu de victoire
	 */
	public void lancerTwitter() {
		// Passes the zero-based level index and the current score.
		activity.notifierLancerTwitter(niveau.indice, score);
	}

	public void lancerChallenge() {
		// Sends at most one challenge per attempt. The flag is cleared again in initialiser.
		if (!SPS.m_bChallengeSent) {
			SPS.m_bChallengeSent = true;
			SPS.sendChallenge(niveau.indice, score);
		}
	}

	/**
	 * Scene touches only refresh dernierTouch, and not during a first tutorial pass. Returning
	 * false leaves the event unconsumed here.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Pour le tuto, on indique que ce qu'on veut toucher a été touché
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN
				&& !premierPassageTuto)
			dernierTouch = (int) secondesFloat;

		return false;
	}

	// ===========================================================
	// ANIMATIONS
	// ===========================================================

	protected void choisirAnimeBg() {
		// Picks one of the four background animations with equal probability. The default branch
		// cannot be reached with nextInt(4).
		switch (new Random().nextInt(4)) {
		case 0:
			lancerAnimOvni();
			break;
		case 1:
			lancerAnimParachute();
			break;
		case 2:
			lancerAnimLoupBg();
			break;
		case 3:
			lancerAnimSuperCochon();
			break;
		default:
			break;
		}
	}

	/**
	 * Anime un parachutiste qui chute depuis le haut
	 */
	private void lancerAnimParachute() {
		// The parachutist starts just above the screen at a random x from 20 to 459 and falls to y
		// 320 over 30 to 39 s. It swings between +10 and -10 degrees in 2 s cycles, 17 of them (34
		// s).
		float originY = -niveau.parachutiste.getHeight();
		niveau.parachutiste.setPosition(new Random().nextInt(440) + 20,
				originY);
		niveau.parachutiste.clearShapeModifiers();
		MoveYModifier move = new MoveYModifier(
				new Random().nextInt(10) + 30, originY, 320);
		RotationModifier r1 = new RotationModifier(1, 10, -10);
		RotationModifier r2 = new RotationModifier(1, -10, 10);
		SequenceShapeModifier seq = new SequenceShapeModifier(r1, r2);
		LoopShapeModifier loop = new LoopShapeModifier(17, seq);
		ParallelShapeModifier parallel = new ParallelShapeModifier(move, loop);
		niveau.parachutiste.addShapeModifier(parallel);
	}

	/**
	 * Anime un cochon qui passe en volant devant l'écran
	 */
	private void lancerAnimSuperCochon() {
		// Crosses from just off the left edge to x 480 in 2 s, dropping 100 px from a random y in
		// 0 to 159 while shrinking from 0.7 to 0.3.
		float y = new Random().nextInt(160);
		niveau.supercochon.addShapeModifier(new ParallelShapeModifier(
				new MoveModifier(2, -Niveau.supercochon.getWidth(), 480, y, y + 100), new ScaleModifier(
						2, 0.7f, 0.3f)));
	}

	/**
	 * Anime l'apparition d'un loup en arrière-plan
	 */
	private void lancerAnimLoupBg() {
		// Body and head share a random x. After a 1 s hold, the body rises 10 px and the head 60
		// px, they hold another second, then sink back to 320. The AlphaModifier(1, 1, 1) steps
		// act as pauses.
		float x = new Random().nextInt(440) + 20;
		Niveau.loupCorps.setPosition(x, 320);
		Niveau.loupCorps.clearShapeModifiers();
		Niveau.loupCorps.addShapeModifier(new SequenceShapeModifier(new AlphaModifier(1, 1, 1),
				new MoveYModifier(0.3f, 320, 310, EaseBackOut.getInstance()),
				new AlphaModifier(1, 1, 1), new MoveYModifier(0.3f, 310, 320, EaseBackIn.getInstance())));

		Niveau.loupAnimTete.setPosition(x, 320);
		Niveau.loupAnimTete.clearShapeModifiers();
		Niveau.loupAnimTete.addShapeModifier(new SequenceShapeModifier(new AlphaModifier(1, 1, 1),
				new MoveYModifier(0.3f, 320, 260, EaseBackOut.getInstance()),
				new AlphaModifier(1, 1, 1), new MoveYModifier(0.3f, 260, 320, EaseBackIn.getInstance())));
	}

	/**
	 * The UFO crosses left to right in 10 s and right to left in 6 s, each time dropping 90 px
	 * from a random height, with 3 s pauses. It then rises from 320 to above the top while
	 * shrinking to 0.3, and the last step restores its scale to 1.
	 */
	private void lancerAnimOvni() {
		Niveau.ovni.clearShapeModifiers();
		int y1 = new Random().nextInt(160);
		int y2 = new Random().nextInt(160);
		Niveau.ovni.addShapeModifier(new SequenceShapeModifier(
				new MoveModifier(10, -Niveau.ovni.getWidth(), 480, y1, y1 + 90),
				new AlphaModifier(3, 1, 1), new MoveModifier(6, 480, -Niveau.ovni.getWidth(), y2,
						y2 + 90), new AlphaModifier(3, 1, 1),
				new ParallelShapeModifier(new MoveModifier(10,
						20 + new Random().nextInt(440), 20 + new Random()
								.nextInt(440), 320, -Niveau.ovni.getHeight()),
						new ScaleModifier(10, 1, 0.3f)),
				new ScaleModifier(0.1f, 1, 1)));
	}

	/**
	 * Anime un nuage en l'envoyant au début du décor
	 * 
	 * @param pSprite
	 */
	private void lancerAnimNuages(Sprite pSprite) {
		// Sends the cloud from x 480 to just past the left edge at a random height from 0 to 99.
		// The first cloud takes 35 s and the others 60 s. Their finish restarts the movement at a
		// new height.
		int y = new Random().nextInt(100);
		if (pSprite.equals(Niveau.nuage1)) {
			pSprite.addShapeModifier(new MoveModifier(35, 480, -Niveau.nuage1.getWidth(), y, y,
					this));
		} else if (pSprite.equals(Niveau.nuage2)) {
			pSprite.addShapeModifier(new MoveModifier(60, 480, -Niveau.nuage2.getWidth(), y, y,
					this));
		} else {
			pSprite.addShapeModifier(new MoveModifier(60, 480, -Niveau.nuage3.getWidth(), y, y,
					this));
		}
	}

	/**
	 * Anime le pilon et les boules lors de la chute d'un mouton
	 * 
	 * @param pX
	 */
	private void lancerAnimChuteMouton(float pX) {
		// The pestle rises from 320 to 100, then falls 200 px below its start while drifting 40 px
		// left and spinning 720 degrees over 2 s. The three balls follow similar arcs. When the
		// pestle finishes, onModifierFinished opens the pause menu. Without animations, the menu
		// opens immediately.
		if (SPS.animations) {
			Niveau.pilon.setPosition(pX, 320);
			Niveau.pilon.addShapeModifier(new ParallelShapeModifier(
					this,
					new SequenceShapeModifier(
							new ParallelShapeModifier(new MoveYModifier(1,
									Niveau.pilon.getY(), 100,
									EaseExponentialOut.getInstance()),
									new MoveXModifier(1, Niveau.pilon.getX(),
											Niveau.pilon.getX() - 20)),
							new ParallelShapeModifier(new MoveYModifier(1,
									100, Niveau.pilon.getY() + 100,
									EaseExponentialIn.getInstance()),
									new MoveXModifier(1, Niveau.pilon.getX()
											- 20, Niveau.pilon.getX() - 40))),
					new RotationByModifier(2f, 720)));
			Niveau.pilon.setVisible(true);

			Niveau.boule1.setPosition(pX + 30, 320);
			Niveau.boule1.addShapeModifier(new ParallelShapeModifier(
					this,
					new SequenceShapeModifier(
							new ParallelShapeModifier(new MoveYModifier(0.9f,
									Niveau.boule1.getY(), 80,
									EaseExponentialOut.getInstance()),
									new MoveXModifier(0.9f,
											Niveau.boule1.getX(),
											Niveau.boule1.getX() + 20)),
							new ParallelShapeModifier(
									new MoveYModifier(0.9f, 80, Niveau.boule1
											.getY() + 100,
											EaseExponentialIn.getInstance()),
									new MoveXModifier(0.9f,
											Niveau.boule1.getX() + 20,
											Niveau.boule1.getX() + 40))),
					new RotationByModifier(1.8f, 720)));
			Niveau.boule1.setVisible(true);

			Niveau.boule2.setPosition(pX + 30, 320);
			Niveau.boule2.setScale(0.7f);
			Niveau.boule2.addShapeModifier(new ParallelShapeModifier(
					this,
					new SequenceShapeModifier(
							new ParallelShapeModifier(new MoveYModifier(0.9f,
									Niveau.boule2.getY(), 200,
									EaseExponentialOut.getInstance()),
									new MoveXModifier(0.9f,
											Niveau.boule2.getX(),
											Niveau.boule2.getX() + 40)),
							new ParallelShapeModifier(
									new MoveYModifier(0.9f, 200, Niveau.boule2
											.getY() + 100,
											EaseExponentialIn.getInstance()),
									new MoveXModifier(0.9f,
											Niveau.boule2.getX() + 40,
											Niveau.boule2.getX() + 80))),
					new RotationByModifier(1.8f, 720)));
			Niveau.boule2.setVisible(true);

			Niveau.boule3.setPosition(pX + 30, 320);
			Niveau.boule3.setScale(0.5f);
			Niveau.boule3.addShapeModifier(new ParallelShapeModifier(
					this,
					new SequenceShapeModifier(
							new ParallelShapeModifier(new MoveYModifier(0.9f,
									Niveau.boule3.getY(), 250,
									EaseExponentialOut.getInstance()),
									new MoveXModifier(0.9f,
											Niveau.boule3.getX(),
											Niveau.boule3.getX() - 40)),
							new ParallelShapeModifier(
									new MoveYModifier(0.9f, 250, Niveau.boule3
											.getY() + 100,
											EaseExponentialIn.getInstance()),
									new MoveXModifier(0.9f,
											Niveau.boule3.getX() - 40,
											Niveau.boule3.getX() - 80))),
					new RotationByModifier(1.8f, 720)));
			Niveau.boule3.setVisible(true);
		}
		/* Pas d'animation, on lance le menu directement */
		else {
			scene.setChildScene(menuPause, false, true, true);
			menuPause.afficherMenuPause(R.string.rejouer, moutonDefaite, null);
		}

	}

	/**
	 * Anime un mouton arrivé sur le socle à la fin d'un niveau
	 * 
	 * @param pX
	 * @param pY
	 */
	private void lancerAnimVictoireMouton(final float pX, final float pY) {
		// Adds a fresh whole-sheep sprite that hops 50 px up, wobbles and squashes its height from
		// 0.8 to 0.4. When it finishes, onModifierFinished matches its texture, hides it and
		// builds the limb animation.
		if (SPS.animations) {
			final TextureRegion moutonVictoireTR = textures
					.get("mouton_corps_et_tete");
			Sprite moutonVictoire = new Sprite(0, 0, moutonVictoireTR);
			moutonVictoire.setScale(0.8f);
			scene.getTopLayer().addEntity(moutonVictoire);
			moutonVictoire.setPosition(pX, pY);
			moutonVictoire.addShapeModifier(new ParallelShapeModifier(this,
					new MoveYModifier(0.5f, pY, pY - 50,
							EaseBackOut.getInstance()),
					new SequenceShapeModifier(new RotationByModifier(0.2f, 10),
							new RotationByModifier(0.1f, -10)),
					new ScaleModifier(0.3f, 0.8f, 0.8f, 0.8f, 0.4f)));
		}
		/* Pas d'animation, on lance le menu directement */
		else {
			lancerMenuVictoire();
		}
	}

	/**
	 * Affiche le menu de Victoire
	 */
	protected void lancerMenuVictoire() {
		// Runs at most once per attempt. This matters because each victorious sheep's chain
		// reaches it. Only a strictly higher score is saved, and an equal or lower one shows the
		// summary at once through notifierSauvegarde.
		if (premierLancementMenuVictoire) {
			premierLancementMenuVictoire = false;
			scene.setChildScene(menuVictoire, false, true, true);
			Niveau.alphaGris.setVisible(true);
			Niveau.cadreRejouerSprite.setVisible(false);
			Niveau.cadreRejouerText.setVisible(false);

			scorePrecedent = Preferences.scores[niveau.indice + 1];

			/* Si le nouveau score est supérieur, on le sauvegarde */
			if (score > scorePrecedent) {
				Preferences.saveScoresAndMedals(this.getContext(),
						niveau.indice + 1, score, secondesInt, medailleGagnee,
						this);
				scorePrecedent = score;
			} else {
				/* Alerte UI de la sauvegarde */
				notifierSauvegarde();
			}

			/* Vérification des succès */
			SPS.unlockAchievement(niveau.indice + 1, secondesInt,
					Preferences.scores, Preferences.medals);

			/* Update challenge description */
			SPS.setChallengeStatus(niveau.indice + 1, score);

			/* Mission GiftiZ accomplie à la fin du niveau 16 */
			if (niveau.indice == 15) {
				// Reached only on level index 15, after the score and achievements are handled.
				GiftizSDK.missionComplete(SPS.instance);
			}
		}
	}

	/**
	 * Anime le loup arrivé sur un socle en fin de partie
	 * 
	 * @param pX
	 * @param pY
	 */
	private void lancerAnimVictoireLoup(float pX, float pY) {
		// Shows the wolf-defeat sprite at the wolf's position with the same hop and squash as the
		// sheep victory. Its finish starts terminerAnimVictoireLoup. Without animations, the pause
		// menu opens immediately with the wolf.
		if (SPS.animations) {
			Niveau.defaiteLoup.setVisible(true);
			Niveau.defaiteLoup.setPosition(pX, pY);
			Niveau.defaiteLoup.setRotation(0);
			Niveau.defaiteLoup.setScale(0.8f);
			Niveau.defaiteLoup.addShapeModifier(new ParallelShapeModifier(this,
					new MoveYModifier(0.3f, Niveau.defaiteLoup.getY(),
							Niveau.defaiteLoup.getY() - 50,
							EaseBackOut.getInstance()),
					new SequenceShapeModifier(new RotationByModifier(0.2f, 10),
							new RotationByModifier(0.1f, -10)),
					new ScaleModifier(0.3f, 0.8f, 0.8f, 0.8f, 0.4f)));
		}
		/* Pas d'animation, on lance le menu directement */
		else {
			Niveau.alphaGris.setVisible(true);
			scene.setChildScene(menuPause, false, true, true);
			menuPause.afficherMenuPause(R.string.rejouer, null, loupSurSocle);
		}
	}

	/**
	 * Places each wolf part around the centre of the finished sprite and drops it into a standing
	 * pose over 0.3 s. The torso's finish leads to continuerAnimLoup, the first arm's finish to
	 * finirAnimLoup, and the first covered arm's finish, in finirAnimLoup, to the pause menu.
	 */
	private void terminerAnimVictoireLoup(Sprite pLoup) {
		Sons.wolfUnpack.play();

		final float X_POSITION = pLoup.getX() + (pLoup.getWidthScaled() / 2);
		final float Y_POSITION = pLoup.getY() + (pLoup.getHeightScaled() / 2);

		Niveau.loupJambe1.setPosition(23 + X_POSITION, 25 + Y_POSITION);
		Niveau.loupJambe1.setScaleY(0.7f);
		Niveau.loupJambe1.setRotation(20);
		Niveau.loupJambe1
				.addShapeModifier(new MoveYModifier(0.3f, Niveau.loupJambe1
						.getY(), 70 + Y_POSITION, EaseBackInOut.getInstance()));

		Niveau.loupJambe2.setPosition(X_POSITION - 8, 40 + Y_POSITION);
		Niveau.loupJambe2.setRotation(-20);
		Niveau.loupJambe2
				.addShapeModifier(new MoveYModifier(0.3f, Niveau.loupJambe2
						.getY(), 70 + Y_POSITION, EaseBackInOut.getInstance()));

		Niveau.pied1.setPosition(16 + X_POSITION, 47 + Y_POSITION);
		Niveau.pied1.setRotation(30);
		Niveau.pied1.addShapeModifier(new ParallelShapeModifier(
				new MoveYModifier(0.3f, Niveau.pied1.getY(), 85 + Y_POSITION,
						EaseBackInOut.getInstance()), new RotationModifier(
						0.3f, Niveau.pied1.getRotation(), 0)));

		Niveau.pied2.setPosition(X_POSITION - 25, 60 + Y_POSITION);
		Niveau.pied2.addShapeModifier(new MoveYModifier(0.3f, Niveau.pied2
				.getY(), 85 + Y_POSITION, EaseBackInOut.getInstance()));

		Niveau.loupCuisse1.setPosition(10 + X_POSITION, 25 + Y_POSITION);
		Niveau.loupCuisse1.addShapeModifier(new ParallelShapeModifier(
				new MoveYModifier(0.3f, Niveau.loupCuisse1.getY(), 65
						+ Y_POSITION, EaseBackInOut.getInstance()),
				new RotationModifier(0.3f, Niveau.loupCuisse1.getRotation(), 45)));

		Niveau.loupCuisse2.setPosition(X_POSITION - 15, 32 + Y_POSITION);
		Niveau.loupCuisse2.setRotation(-45);
		Niveau.loupCuisse2
				.addShapeModifier(new MoveYModifier(0.3f, Niveau.loupCuisse2
						.getY(), 65 + Y_POSITION, EaseBackInOut.getInstance()));

		Niveau.loupBras1.setPosition(X_POSITION + 25, Y_POSITION - 55);
		// The arm drops, swings to 120 degrees about a point near its bottom, eases back to 60
		// while lifting 15 px, and settles at 90. It is the only arm that reports its end.
		Niveau.loupBras1.addShapeModifier(new SequenceShapeModifier(this,
				new MoveYModifier(0.3f, Niveau.loupBras1.getY(),
						Y_POSITION - 20, EaseBackInOut.getInstance()),
				new RotationAtModifier(0.2f, Niveau.loupBras1.getRotation(),
						120f, 0, Niveau.loupBras1.getHeightScaled() - 10),
				new ParallelShapeModifier(new RotationAtModifier(0.2f, 120,
						60, 0, Niveau.loupBras1.getHeightScaled() - 10),
						new MoveModifier(0.1f, X_POSITION + 25, X_POSITION
								+ 25, Y_POSITION - 20, Y_POSITION - 35)),
				new RotationAtModifier(0.2f, 60,
						90f, 0, Niveau.loupBras1.getHeightScaled() - 10)));

		Niveau.loupBras2.setPosition(X_POSITION - 60, Y_POSITION - 55);
		Niveau.loupBras2.addShapeModifier(new SequenceShapeModifier(
				new MoveYModifier(0.3f, Niveau.loupBras2.getY(), Y_POSITION
						- 20, EaseBackInOut.getInstance()),
				new RotationAtModifier(0.2f, Niveau.loupBras2.getRotation(),
						-120, Niveau.loupBras2.getWidth(),
						Niveau.loupBras2.getHeightScaled() - 10),
				new ParallelShapeModifier(new RotationAtModifier(0.2f, -120,
						-60, Niveau.loupBras2.getWidth(),
						Niveau.loupBras2.getHeightScaled() - 10),
						new MoveModifier(0.1f, X_POSITION - 60, X_POSITION - 50,
								Y_POSITION - 20, Y_POSITION - 35)),
				new RotationAtModifier(0.2f, -60,
						-90, Niveau.loupBras2.getWidth(),
						Niveau.loupBras2.getHeightScaled() - 10)));

		Niveau.loupBassin.setPosition(X_POSITION - 4, 18 + Y_POSITION);
		Niveau.loupBassin.addShapeModifier(new MoveYModifier(0.3f,
				Niveau.loupBassin.getY(), 55 + Y_POSITION,
				EaseBackInOut.getInstance()));

		// The 0.2 s AlphaModifier holding alpha at 1 only delays the torso's finish, and so the
		// start of continuerAnimLoup.
		Niveau.loupTorse.setPosition(X_POSITION - 25, Y_POSITION - 30);
		Niveau.loupTorse.addShapeModifier(new SequenceShapeModifier(this,
				new MoveYModifier(0.3f, Niveau.loupTorse.getY(), 5
						+ Y_POSITION, EaseBackInOut.getInstance()),
				new AlphaModifier(0.2f, 1, 1)));

		Niveau.teteLoupCasque.setPosition(X_POSITION - 10, Y_POSITION - 40);
		Niveau.teteLoupCasque.setScale(0.9f);
		Niveau.teteLoupCasque.addShapeModifier(new MoveYModifier(0.3f,
				Y_POSITION - 40, Y_POSITION, EaseBackInOut.getInstance()));

		Niveau.loupJambe1.setVisible(true);
		Niveau.loupJambe2.setVisible(true);
		Niveau.pied1.setVisible(true);
		Niveau.pied2.setVisible(true);
		Niveau.loupCuisse1.setVisible(true);
		Niveau.loupCuisse2.setVisible(true);
		Niveau.loupBras1.setVisible(true);
		Niveau.loupBras2.setVisible(true);
		Niveau.loupBassin.setVisible(true);
		Niveau.loupTorse.setVisible(true);
		Niveau.teteLoupCasque.setVisible(true);
	}

	/**
	 * Replaces the torso and helmeted head with the victory body and a second head placed 30 px
	 * higher. Two torn halves fly 70 px outward over 0.6 s, fading only in the last 0.2 s.
	 */
	private void continuerAnimLoup(Sprite pTorse) {
		final float X_POSITION = pTorse.getX() + (pTorse.getWidthScaled() / 2);
		final float Y_POSITION = pTorse.getY() + (pTorse.getHeightScaled() / 2);

		pTorse.setVisible(false);
		Niveau.teteLoupCasque.setVisible(false);
		Niveau.loupCorpsVictoire.setPosition(X_POSITION - 17,
				Y_POSITION - 25);
		Niveau.loupCorpsVictoire.setVisible(true);
		Niveau.teteLoupCasque2.setPosition(Niveau.teteLoupCasque.getX(),
				Niveau.teteLoupCasque.getY() - 30);
		Niveau.teteLoupCasque2.setVisible(true);

		Niveau.torseMoutonDechire2.setPosition(X_POSITION - 30,
				Y_POSITION - 20);
		Niveau.torseMoutonDechire2.setVisible(true);
		Niveau.torseMoutonDechire2.addShapeModifier(new ParallelShapeModifier(
				new MoveXModifier(0.6f, X_POSITION - 30, X_POSITION - 100),
				new SequenceShapeModifier(new AlphaModifier(0.4f, 1, 1),
						new AlphaModifier(0.2f, 1, 0))));

		Niveau.torseMoutonDechire.setPosition(X_POSITION, Y_POSITION - 20);
		Niveau.torseMoutonDechire.setVisible(true);
		Niveau.torseMoutonDechire.addShapeModifier(new ParallelShapeModifier(
				new MoveXModifier(0.6f, X_POSITION, X_POSITION + 100),
				new SequenceShapeModifier(new AlphaModifier(0.4f, 1, 1),
						new AlphaModifier(0.2f, 1, 0))));
	}

	/**
	 * Hides the bare arms and swings the covered arms from ±90 degrees to 0. Only the first
	 * carries this as listener, so its end alone opens the pause menu.
	 */
	private void finirAnimLoup(Sprite pSprite) {
		final float X_POSITION = pSprite.getX();
		final float Y_POSITION = pSprite.getY();

		Niveau.loupBras1.setVisible(false);
		Niveau.loupBras2.setVisible(false);

		Niveau.loupBrasCouvert1.setPosition(X_POSITION - 8, Y_POSITION - 4);
		Niveau.loupBrasCouvert1.setVisible(true);
		Niveau.loupBrasCouvert1
				.addShapeModifier(new RotationAtModifier(0.3f, 90, 0, 10,
						Niveau.loupBrasCouvert1.getHeightScaled() / 2, this,
						EaseBackOut.getInstance()));

		Niveau.loupBrasCouvert2.setPosition(X_POSITION - 90, Y_POSITION + 5);
		Niveau.loupBrasCouvert2.setVisible(true);
		Niveau.loupBrasCouvert2.addShapeModifier(new RotationAtModifier(0.3f,
				-90, 0, Niveau.loupBrasCouvert2.getWidth() - 10,
				Niveau.loupBrasCouvert2.getHeightScaled() / 2,
				EaseBackOut.getInstance()));
	}

	/**
	 * Builds new limb, torso, head and trail sprites around the hopping sheep's centre and adds
	 * them to the top layer. The first arm's listener hides it at the end. The salute arm stays
	 * transparent for 0.6 s, turns visible for 0.5 s, then triggers lancerMenuVictoire.
	 */
	private void terminerAnimVictoireMouton(IShape pItem) {
		final float X_POSITION = ((Sprite) pItem).getX()
				+ (((Sprite) pItem).getWidthScaled() / 2);
		final float Y_POSITION = ((Sprite) pItem).getY()
				+ (((Sprite) pItem).getHeightScaled() / 2);

		final TextureRegion VICTOIRE_BRAS_D_TR = textures
				.get("jeu_victoire_bras_d");
		final TextureRegion VICTOIRE_BRAS_G_TR = textures
				.get("jeu_victoire_bras_g");
		final TextureRegion VICTOIRE_CUISSE_D_TR = textures
				.get("jeu_victoire_cuisse_d");
		final TextureRegion VICTOIRE_CUISSE_G_TR = textures
				.get("jeu_victoire_cuisse_g");
		final TextureRegion VICTOIRE_JAMBE_D_TR = textures
				.get("jeu_victoire_jambe_d");
		final TextureRegion VICTOIRE_JAMBE_G_TR = textures
				.get("jeu_victoire_jambe_g");
		final TextureRegion VICTOIRE_BRAS_SALUT_TR = textures
				.get("jeu_victoire_bras_salut");
		final TextureRegion VICTOIRE_TORSE_TR = textures
				.get("jeu_victoire_torse");
		final TextureRegion VICTOIRE_BASSIN_TR = textures
				.get("jeu_victoire_bassin");
		final TextureRegion VICTOIRE_TRAINEE_TR = textures
				.get("jeu_victoire_trainee");

		ILayer layer = scene.getTopLayer();

		Sprite jambe1 = new Sprite(0, 0, VICTOIRE_JAMBE_D_TR);
		jambe1.setPosition(8 + X_POSITION, 40 + Y_POSITION);
		jambe1.setRotation(20);
		jambe1.addShapeModifier(new SequenceShapeModifier(
				new ParallelShapeModifier(new MoveModifier(0.3f,
						jambe1.getX(), 13 + X_POSITION, jambe1.getY(), 78
								+ Y_POSITION, EaseBackInOut.getInstance()),
						new RotationModifier(0.3f, jambe1.getRotation(), 0)),
				new MoveXModifier(0.3f, 13 + X_POSITION, 5 + X_POSITION)));
		layer.addEntity(jambe1);

		Sprite jambe2 = new Sprite(0, 0, VICTOIRE_JAMBE_G_TR);
		jambe2.setPosition(X_POSITION - 20, 35 + Y_POSITION);
		jambe2.setRotation(-20);
		jambe2.addShapeModifier(new SequenceShapeModifier(
				new ParallelShapeModifier(new MoveModifier(0.3f,
						jambe2.getX(), X_POSITION - 25, jambe2.getY(), 78
								+ Y_POSITION, EaseBackInOut.getInstance()),
						new RotationModifier(0.3f, jambe2.getRotation(), 0)),
				new MoveXModifier(0.3f, X_POSITION - 25, X_POSITION - 15)));
		layer.addEntity(jambe2);

		Sprite cuisse1 = new Sprite(0, 0, VICTOIRE_CUISSE_D_TR);
		cuisse1.setPosition(5 + X_POSITION, 24 + Y_POSITION);
		cuisse1.setRotation(-40);
		cuisse1.addShapeModifier(new SequenceShapeModifier(
				new MoveYModifier(0.3f, cuisse1.getY(), 65 + Y_POSITION, EaseBackInOut
						.getInstance()), new ParallelShapeModifier(
						new MoveModifier(0.3f, 5 + X_POSITION, X_POSITION, Y_POSITION + 65, Y_POSITION + 60),
						new RotationModifier(0.3f, cuisse1.getRotation(), 0))));
		layer.addEntity(cuisse1);

		Sprite cuisse2 = new Sprite(0, 0, VICTOIRE_CUISSE_G_TR);
		cuisse2.setPosition(X_POSITION - 20, 20 + Y_POSITION);
		cuisse2.setRotation(80);
		cuisse2.addShapeModifier(new SequenceShapeModifier(
				new MoveYModifier(0.3f, cuisse2.getY(), 60 + Y_POSITION, EaseBackInOut
						.getInstance()), new ParallelShapeModifier(new MoveModifier(
						0.3f, X_POSITION - 20, X_POSITION - 15, 60
								+ Y_POSITION, 60 + Y_POSITION),
						new RotationModifier(0.3f, cuisse2.getRotation(), 0))));
		layer.addEntity(cuisse2);

		Sprite bras1 = new Sprite(0, 0, VICTOIRE_BRAS_D_TR);
		bras1.setPosition(12 + X_POSITION, Y_POSITION - 30);
		bras1.setRotation(-150);
		bras1.setScale(0.8f);
		bras1.addShapeModifier(new SequenceShapeModifier(this,
				new ParallelShapeModifier(new SequenceShapeModifier(
						new MoveModifier(0.14f, bras1.getX(), 22 + X_POSITION,
								bras1.getY(), 10 + Y_POSITION, EaseBackIn
										.getInstance()), new MoveModifier(
								0.1f, 22 + X_POSITION, 8 + X_POSITION,
								10 + Y_POSITION, 43 + Y_POSITION)),
						new RotationModifier(0.3f, bras1.getRotation(), 20)),
				new ParallelShapeModifier(
						new MoveModifier(0.3f, 8 + X_POSITION, 12
								+ X_POSITION, 43 + Y_POSITION, 10 + Y_POSITION),
						new RotationModifier(0.3f, 20, -200))));
		layer.addEntity(bras1);

		Sprite bras2 = new Sprite(0, 0, VICTOIRE_BRAS_G_TR);
		bras2.setPosition(X_POSITION - 37, Y_POSITION - 28);
		bras2.setRotation(150);
		bras2.setScale(0.8f);
		bras2.addShapeModifier(new SequenceShapeModifier(new MoveYModifier(
				0.3f, bras2.getY(), 4 + Y_POSITION, EaseBackInOut
						.getInstance()), new ParallelShapeModifier(
				new MoveModifier(0.3f, X_POSITION - 37, X_POSITION - 35,
						2 + Y_POSITION, 19 + Y_POSITION),
				new RotationModifier(0.3f, bras2.getRotation(), 10))));
		layer.addEntity(bras2);

		Sprite brasSalut = new Sprite(0, 0, VICTOIRE_BRAS_SALUT_TR);
		brasSalut.setPosition(6 + X_POSITION, Y_POSITION);
		brasSalut.setScale(0.8f);
		brasSalut.addShapeModifier(new SequenceShapeModifier(this,
				new AlphaModifier(0.6f, 0, 0), new AlphaModifier(0.5f, 1, 1)));
		layer.addEntity(brasSalut);

		Sprite bassin = new Sprite(0, 0, VICTOIRE_BASSIN_TR);
		bassin.setPosition(X_POSITION - 10, 15 + Y_POSITION);
		bassin.addShapeModifier(new SequenceShapeModifier(new MoveYModifier(
				0.3f, bassin.getY(), 55 + Y_POSITION, EaseBackInOut
						.getInstance()), new MoveYModifier(0.3f, 55
				+ Y_POSITION, 50 + Y_POSITION)));
		layer.addEntity(bassin);

		Sprite torse = new Sprite(0, 0, VICTOIRE_TORSE_TR);
		torse.setPosition(X_POSITION - 30, Y_POSITION - 20);
		torse.setScale(0.6f, 0.8f);
		torse.addShapeModifier(new SequenceShapeModifier(
				new ParallelShapeModifier(new MoveYModifier(0.3f,
						Y_POSITION - 20, 25 + Y_POSITION, EaseBackInOut
								.getInstance()), new RotationByModifier(0.3f,
						20), new ScaleModifier(0.3f, 0.6f, 0.9f, 0.8f, 0.6f)),
				new ParallelShapeModifier(new MoveYModifier(0.3f,
						25 + Y_POSITION, 10 + Y_POSITION),
						new RotationByModifier(0.3f, -20),
						new ScaleModifier(0.3f, 0.9f, 0.8f, 0.6f, 0.8f))));

		layer.addEntity(torse);

		Sprite tete = new Sprite(0, 0, ParserNiveaux.mouton_teteTR);
		tete.setPosition(X_POSITION - 20, Y_POSITION - 30);
		tete.setScale(0.9f);
		tete.addShapeModifier(new SequenceShapeModifier(new MoveYModifier(
				0.3f, tete.getY(), 35 + Y_POSITION, EaseBackInOut
						.getInstance()), new MoveYModifier(0.3f, 35
				+ Y_POSITION, Y_POSITION)));
		layer.addEntity(tete);

		Sprite trainee = new Sprite(0, 0, VICTOIRE_TRAINEE_TR);
		trainee.setPosition(X_POSITION, Y_POSITION);
		trainee.setAlpha(0);
		// The trail stays invisible for 0.5 s, shows for 0.3 s, then hides again.
		trainee.addShapeModifier(new SequenceShapeModifier(new AlphaModifier(
				0.5f, 0, 0), new AlphaModifier(0.3f, 1, 1), new AlphaModifier(
				0.1f, 0, 0)));
		layer.addEntity(trainee);
	}

	/**
	 * Animation de chute d'un loup hors de l'écran
	 * 
	 * @param pX
	 */
	private void lancerAnimChuteLoup(float pX) {
		// Sets animDefaiteLoup so that victory and further wolf falls wait for this animation. The
		// fork, balls and knife arc up and back down from y 320. loupDefaite's sequence reports
		// its end, which clears the flag and may open the victory menu.
		if (SPS.animations) {
			animDefaiteLoup = true;
			Sons.wolfEaten.play();

			Niveau.fourchette.setPosition(pX, 320);
			Niveau.fourchette.setScale(0.6f);
			float fy = Niveau.fourchette.getY();
			float fx = Niveau.fourchette.getX();
			Niveau.fourchette
					.addShapeModifier(new ParallelShapeModifier(
							this,
							new SequenceShapeModifier(
									new ParallelShapeModifier(new MoveYModifier(
											1, fy, 100,
											EaseExponentialOut.getInstance()),
											new MoveXModifier(1, fx, fx - 20)),
									new ParallelShapeModifier(new MoveYModifier(
											1, 100, 100 + fy,
											EaseExponentialIn.getInstance()),
											new MoveXModifier(1, fx - 20,
													fx - 40))),
							new RotationByModifier(2f, 720)));
			Niveau.fourchette.setVisible(true);

			Niveau.boule1.setPosition(pX + 30, 320);
			Niveau.boule1.setVisible(true);
			Niveau.boule1.addShapeModifier(new ParallelShapeModifier(
					this,
					new SequenceShapeModifier(
							new ParallelShapeModifier(new MoveYModifier(0.9f,
									Niveau.boule1.getY(), 80,
									EaseExponentialOut.getInstance()),
									new MoveXModifier(0.9f,
											Niveau.boule1.getX(),
											Niveau.boule1.getX() + 20)),
							new ParallelShapeModifier(
									new MoveYModifier(0.9f, 80, Niveau.boule1
											.getY() + 100,
											EaseExponentialIn.getInstance()),
									new MoveXModifier(0.9f,
											Niveau.boule1.getX() + 20,
											Niveau.boule1.getX() + 40))),
					new RotationByModifier(1.8f, 720)));

			Niveau.boule2.setPosition(pX + 30, 320);
			Niveau.boule2.setVisible(true);
			Niveau.boule2.setScale(0.7f);
			Niveau.boule2.addShapeModifier(new ParallelShapeModifier(
					this,
					new SequenceShapeModifier(
							new ParallelShapeModifier(new MoveYModifier(0.9f,
									Niveau.boule2.getY(), 200,
									EaseExponentialOut.getInstance()),
									new MoveXModifier(0.9f,
											Niveau.boule2.getX(),
											Niveau.boule2.getX() + 40)),
							new ParallelShapeModifier(
									new MoveYModifier(0.9f, 200, Niveau.boule2
											.getY() + 100,
											EaseExponentialIn.getInstance()),
									new MoveXModifier(0.9f,
											Niveau.boule2.getX() + 40,
											Niveau.boule2.getX() + 80))),
					new RotationByModifier(1.8f, 720)));

			Niveau.couteau.setPosition(pX + 30, 320);
			Niveau.couteau.setVisible(true);
			Niveau.couteau.setScale(0.6f);
			Niveau.couteau.addShapeModifier(new ParallelShapeModifier(
					this,
					new SequenceShapeModifier(
							new ParallelShapeModifier(new MoveYModifier(0.9f,
									Niveau.couteau.getY(), 250,
									EaseExponentialOut.getInstance()),
									new MoveXModifier(0.9f,
											Niveau.couteau.getX(),
											Niveau.couteau.getX() - 40)),
							new ParallelShapeModifier(
									new MoveYModifier(0.9f, 250, Niveau.couteau
											.getY() + 100,
											EaseExponentialIn.getInstance()),
									new MoveXModifier(0.9f,
											Niveau.couteau.getX() - 40,
											Niveau.couteau.getX() - 80))),
					new RotationByModifier(1.8f, 720)));

			// onModifierFinished re-adds loupDefaite to the top layer when the fork finishes.
			Niveau.loupDefaite
					.addShapeModifier(new SequenceShapeModifier(
							this,
							new ParallelShapeModifier(
									new MoveYModifier(1, Niveau.loupDefaite
											.getY(), 190,
											EaseExponentialOut.getInstance()),
									new MoveXModifier(1, Niveau.loupDefaite
											.getX(), Niveau.loupDefaite.getX() + 20)),
							new ParallelShapeModifier(
									new MoveYModifier(1, 190, Niveau.loupDefaite
											.getY() + 100,
											EaseExponentialIn.getInstance()),
									new MoveXModifier(1,
											Niveau.loupDefaite.getX() + 20,
											Niveau.loupDefaite.getX() + 40))));
			Niveau.loupDefaite.setVisible(true);
		}
		/* Pas d'animation */
		else {
			// Without animations, the flag is never set, and the victory menu opens only when both
			// the wolf list and the sheep list are empty.
			if (niveau.loupsSprites.size() == 0
					&& niveau.moutonsSprites.size() == 0)
				lancerMenuVictoire();
		}
	}

	/**
	 * Anime l'impact sur l'objet touché (glace, TNT ou bois), sauf sur un loup
	 * ou un mouton
	 * 
	 * @param pSpriteTouch
	 */
	private void animerImpact(Sprite pSpriteTouch) {
		// Uses the centre of the touched sprite. Ice is recognised by the 1 px texture offset set
		// on its first touch and reset to (0, 0) here. TNT also pushes its neighbours. Any other
		// type except the black sheep and black wolves gets the wood effect.
		final float X_POSITION = pSpriteTouch.getX()
				+ (pSpriteTouch.getWidthScaled() / 2);
		final float Y_POSITION = pSpriteTouch.getY()
				+ (pSpriteTouch.getHeightScaled() / 2);

		/* On vérifie si le touch était sur un bloc ICE */
		if (pSpriteTouch.getTextureRegion().getTexturePositionY() == (ParserNiveaux.ice_grandrectangleTR
				.getTexturePositionY() + 1)) {
			/* On replace la texture par l'originale */
			pSpriteTouch.getTextureRegion().setTexturePosition(0, 0);
			Sons.explode_ice.play();

			Niveau.eclatsIce.clearShapeModifiers();
			Niveau.eclatsIce.setPosition(X_POSITION
					- (Niveau.eclatsIce.getWidth() / 2), Y_POSITION
					- (Niveau.eclatsIce.getHeight() / 2));
			// The shards grow from 0.5 to 1 while fading out over 0.3 s. The ice branch has no
			// listener, and hides them only through the eclatsIce branch of onModifierFinished.
			Niveau.eclatsIce.setScale(0.5f);
			Niveau.eclatsIce.setVisible(true);

			ScaleModifier scale = new ScaleModifier(0.3f, 0.5f, 1f);
			AlphaModifier alpha = new AlphaModifier(0.3f, 1f, 0f);
			ParallelShapeModifier parallel = new ParallelShapeModifier(scale,
					alpha);

			Niveau.eclatsIce.addShapeModifier(parallel);
		} else if (pSpriteTouch.getTextureRegion().equals(
				ParserNiveaux.tnt_petitTR)) {
			// Neighbours are pushed before the TNT flash starts, so chained TNT blocks explode
			// during this call.
			appliquerTNT(pSpriteTouch);
			Sons.explode_tnt.play();

			Niveau.impactTnt.clearShapeModifiers();
			Niveau.impactTnt.setVisible(true);
			Niveau.impactTnt.setPosition(X_POSITION
					- (Niveau.impactTnt.getWidth() / 2), Y_POSITION
					- (Niveau.impactTnt.getHeight() / 2));

			ScaleModifier scale = new ScaleModifier(0.3f, 1f, 1.5f);
			AlphaModifier alpha = new AlphaModifier(0.3f, 1f, 0f);
			ParallelShapeModifier parallel = new ParallelShapeModifier(scale,
					alpha);

			Niveau.impactTnt.addShapeModifier(parallel);
		} else if (!(pSpriteTouch.getTextureRegion()
				.equals(ParserNiveaux.moutonNoirCarreTR)
				|| pSpriteTouch.getTextureRegion().equals(
						ParserNiveaux.moutonNoirCercleTR)
				|| pSpriteTouch.getTextureRegion().equals(
						ParserNiveaux.loupNoirCarreTR) || pSpriteTouch
					.getTextureRegion().equals(ParserNiveaux.loupNoirCercleTR))) {

			/* Bruit d'impact sur le bois */
			Sons.explodeWood.play();

			Niveau.impact.clearShapeModifiers();
			Niveau.eclats.clearShapeModifiers();

			Niveau.impact.setPosition(X_POSITION
					- (Niveau.impact.getWidth() / 2), Y_POSITION
					- (Niveau.impact.getHeight() / 2));
			Niveau.eclats.setPosition(X_POSITION
					- (Niveau.eclats.getWidth() / 2), Y_POSITION
					- (Niveau.eclats.getHeight() / 2));
			Niveau.impact.setScale(0.5f);
			Niveau.eclats.setScale(0.5f);
			Niveau.impact.setVisible(true);
			Niveau.eclats.setVisible(true);

			ScaleModifier scale = new ScaleModifier(0.3f, 0.5f, 1f);
			AlphaModifier alpha = new AlphaModifier(0.3f, 1f, 0f);
			// Only the impact modifier carries this as listener, and its finish hides both the
			// impact and the shards.
			ParallelShapeModifier parallel = new ParallelShapeModifier(this,
					scale, alpha);

			Niveau.impact.addShapeModifier(parallel);

			ScaleModifier scale2 = new ScaleModifier(0.3f, 0.5f, 1f);
			// The shards run clones, so their modifier state is separate from the impact's.
			ParallelShapeModifier parallel2 = new ParallelShapeModifier(
					scale2.clone(), alpha.clone());

			Niveau.eclats.addShapeModifier(parallel2);
		}
	}

	/**
	 * Applique l'explosion d'un bloc de TNT aux blocs les plus proches du
	 * touché
	 * 
	 * @param pTouchArea
	 */
	private void appliquerTNT(Scene.ITouchArea pTouchArea) {

		// Every active dynamic sprite, other than the TNT itself, whose centre lies within 70 px
		// on both axes of the TNT's centre is affected. Another TNT is triggered through a
		// synthetic touch, which chains the explosions. Everything else is pushed away.
		final float X_POSITION_TOUCH = ((Sprite) pTouchArea).getX()
				+ (((Sprite) pTouchArea).getWidthScaled() / 2);
		final float Y_POSITION_TOUCH = ((Sprite) pTouchArea).getY()
				+ (((Sprite) pTouchArea).getHeightScaled() / 2);

		/* Pour chaque objet dans la scene */
		for (int i = 0; i < niveau.sprites.size(); i++) {
			Body body = niveau.sprites.get(i).body;

			/* Si cet objet est un objet bougeant */
			if (body.getType().equals(BodyDef.BodyType.DynamicBody)) {
				Sprite sprite = niveau.sprites.get(i);

				final float X_POSITION = sprite.getX()
						+ (sprite.getWidthScaled() / 2);
				final float Y_POSITION = sprite.getY()
						+ (sprite.getHeightScaled() / 2);

				final float DISTANCE_X = X_POSITION - X_POSITION_TOUCH;
				final float DISTANCE_Y = Y_POSITION - Y_POSITION_TOUCH;

				/* Si ce n'est pas la TNT touchée et que l'objet est proche */
				if (!sprite.equals(pTouchArea)) {
					if ((Math.abs(DISTANCE_X) < 70)
							&& (Math.abs(DISTANCE_Y) < 70)) {

						/* Si l'objet est une TNT active, on la fait exploser à son tour */
						if (sprite.getTextureRegion().equals(
								ParserNiveaux.tnt_petitTR) && body.isActive())
							onAreaTouched(
									TouchEvent.obtain(0, 0,
											TouchEvent.ACTION_DOWN, 0, null),
									sprite, 0, 0);

						/* Sinon, on calcule la vélocité qu'il faut lui donner */
						else {
							float velocityX;
							float velocityY;

							// The dominant axis gets 500 / distance, and the other is scaled to
							// keep the offset's direction, so nearer objects fly faster. For
							// example, dx 20 and dy 10 give vx = 25 and vy = 12.5. If the dominant
							// offset is under 1 px, that axis gets 0 and the other gets 500 / its
							// distance.
							if (Math.abs(DISTANCE_X) >= Math.abs(DISTANCE_Y)) {
								velocityX = (Math.abs(DISTANCE_X) < 1 ? 0
										: (500 / DISTANCE_X));
								if (velocityX == 0) {
									velocityY = 500 / DISTANCE_Y;
								} else
									velocityY = (DISTANCE_Y * velocityX / DISTANCE_X);
							} else {
								velocityY = (Math.abs(DISTANCE_Y) < 1 ? 0
										: (500 / DISTANCE_Y));
								if (velocityY == 0) {
									velocityX = 500 / DISTANCE_X;
								} else
									velocityX = (DISTANCE_X * velocityY / DISTANCE_Y);
							}

							/* Si l'objet n'est pas un mouton/loup */
							if (!(sprite.getTextureRegion()
									.equals(ParserNiveaux.moutonNoirCarreTR)
									|| sprite.getTextureRegion().equals(
											ParserNiveaux.moutonNoirCercleTR)
									|| sprite.getTextureRegion().equals(
											ParserNiveaux.loupNoirCercleTR) || sprite
										.getTextureRegion()
										.equals(ParserNiveaux.loupNoirCarreTR))) {
								body.setLinearVelocity(velocityX, velocityY);
							} else {
								/*
								 * Si l'objet est un mouton, on applique la
								 * velocité au body actif
								 */
								final AnimalNoir M_NOIR = ((AnimalNoir) sprite);
								// The cast assumes every sprite with a black sheep or wolf texture
								// is an AnimalNoir. The velocity goes to whichever of its two
								// bodies is active.
								if (M_NOIR.body.isActive())
									M_NOIR.body.setLinearVelocity(
											velocityX, velocityY);
								else
									M_NOIR.sprite2.body.setLinearVelocity(
											velocityX, velocityY);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
		// Finished sprites are matched by identity with Niveau's shared sprites, or by texture
		// region for sprites built on the fly.
		TextureRegion moutonVictoireTR = textures.get("mouton_corps_et_tete");
		TextureRegion victoireBrasDTR = textures.get("jeu_victoire_bras_d");
		TextureRegion victoireBrasSalutTR = textures
				.get("jeu_victoire_bras_salut");

		Sprite spriteAnime = (Sprite) pItem;

		if ((spriteAnime.equals(Niveau.nuage1)
				|| spriteAnime.equals(Niveau.nuage2) || spriteAnime
					.equals(Niveau.nuage3))) {
			// Restarts the cloud's crossing.
			lancerAnimNuages(spriteAnime);
		} else if (spriteAnime.equals(Niveau.fourchette)) {
			scene.getTopLayer().addEntity(Niveau.loupDefaite);
		} else if (spriteAnime.equals(Niveau.loupDefaite)) {
			animDefaiteLoup = false;
			// Opens the victory menu only if both the wolf list and the sheep list are empty.
			if (niveau.loupsSprites.size() == 0
					&& niveau.moutonsSprites.size() == 0)
				lancerMenuVictoire();
		}

		else if (spriteAnime.getTextureRegion().equals(moutonVictoireTR)) {
			// The hopping sheep is hidden and its limb animation is built at its final position.
			spriteAnime.setVisible(false);
			terminerAnimVictoireMouton(spriteAnime);
		} else if (spriteAnime.getTextureRegion().equals(victoireBrasDTR)) {
			spriteAnime.setVisible(false);
		} else if (spriteAnime.getTextureRegion().equals(victoireBrasSalutTR)) {
			// The salute arm's end opens the victory menu. Its one-shot guard covers several sheep
			// finishing.
			lancerMenuVictoire();
		} else if (spriteAnime.equals(Niveau.impact)) {
			Niveau.impact.setVisible(false);
			Niveau.eclats.setVisible(false);
		} else if (spriteAnime.equals(Niveau.impactTnt)) {
			Niveau.impactTnt.setVisible(false);
		} else if (spriteAnime.equals(Niveau.eclatsIce)) {
			Niveau.eclatsIce.setVisible(false);
		} else if (spriteAnime.equals(Niveau.pilon)) {
			// The pestle's end concludes the sheep-fall loss with the pause menu.
			Niveau.alphaGris.setVisible(true);
			scene.setChildScene(menuPause, false, true, true);
			menuPause.afficherMenuPause(R.string.rejouer, moutonDefaite, null);
		} else if (spriteAnime.equals(Niveau.defaiteLoup)) {
			// The wolf-defeat sprite is hidden and the wolf's pose animation is assembled in its
			// place.
			spriteAnime.setVisible(false);
			terminerAnimVictoireLoup(spriteAnime);
		} else if (spriteAnime.equals(Niveau.loupTorse)) {
			continuerAnimLoup(spriteAnime);
		} else if (spriteAnime.equals(Niveau.loupBrasCouvert1)) {
			// The covered arm's end concludes the wolf-on-base loss with the pause menu.
			Niveau.alphaGris.setVisible(true);
			scene.setChildScene(menuPause, false, true, true);
			menuPause.afficherMenuPause(R.string.rejouer, null, loupSurSocle);
		} else if (spriteAnime.equals(Niveau.loupBras1)) {
			finirAnimLoup(Niveau.loupBras1);
		}
	}

	@Override
	public void jouerMusique() {
		super.jouerMusique();

		// Picks one of the three tracks at random for each call.
		Sons.jouerMusique(MUSIQUES[new Random().nextInt(MUSIQUES.length)], true);
	}

	public void notifierSauvegarde() {
		// Shows the victory summary: the new score, the previous best, the time, the touch count,
		// the medal and the placed sheep. lancerMenuVictoire calls it directly when the score is
		// not a new best.
		scene.setChildScene(menuVictoire, false, true, true);
		menuVictoire.afficherMenuVictoire(score, scorePrecedent, secondesInt,
				compteurTouch, medailleGagnee, niveau.moutonsOK);
	}
}
