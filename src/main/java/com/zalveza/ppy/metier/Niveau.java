/*
 * Builds, resets and wires one game level on top of a Box2D world and an AndEngine scene.
 * creerStaticEntites must run first, because it fills the static sprites and HUD pieces that every
 * level shares. creerEntites builds the level's own background and buttons. initialiser puts every
 * body back to its starting pose, resets the shared sprites and then calls ajouterEntites.
 * ajouterEntites adds everything to the scene layers and registers one PhysicsConnector per sprite
 * type. Each frame, the connectors' onUpdate keeps heads, mouths, joint bars and twin sprites in
 * step with their bodies. They also turn fast contacts on TNT and ice into synthetic touches sent
 * to moteurJeu.
 */
package com.zalveza.ppy.metier;

import android.content.Context;
import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.zalveza.ppy.saving.R;
import com.zalveza.ppy.saving.MoteurJeu2;
import com.zalveza.ppy.saving.SPS;
import com.zalveza.ppy.utils.ParserCarte;
import com.zalveza.ppy.utils.ParserNiveaux;
import com.zalveza.ppy.utils.Sons;
import com.zalveza.ppy.utils.SpriteFactory;
import com.zalveza.ppy.utils.Textures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.HorizontalAlign;

/**
 * Static fields hold the sprites shared by every level, while instance fields hold this level's
 * world, lists and buttons, so two levels built in turn reuse the same static sprites.
 */
public class Niveau {

	/**
	 * Built once in creerStaticEntites, hidden or moved off-screen again in initialiser, and added
	 * to each level's scene in ajouterEntites.
	 */
	public static Sprite impact;
	public static Sprite impactTnt;
	public static Sprite eclats;
	public static Sprite eclatsIce;
	public static Sprite ombre;
	public static Sprite impactTuto;

	public static Sprite doigt;

	public static Sprite cadreGauche;
	public static Sprite cadreGauche2;

	public static Sprite cadreDroite;
	public static Sprite cadreDroite2;
	public static Sprite nuage1;
	public static Sprite nuage2;
	public static Sprite nuage3;
	public static Sprite parachutiste;
	public static Sprite couteau;
	public static Sprite fourchette;
	public static Sprite pilon;
	public static Sprite boule1;

	public static Sprite boule2;
	public static Sprite boule3;
	public static Sprite defaiteLoup;
	public static Sprite ovni;

	public static Sprite supercochon;
	public static Sprite loupCorps;
	public static Sprite loupAnimTete;
	public static Sprite alphaGris;
	
	public static Sprite loupJambe1;
	public static Sprite loupJambe2;
	public static Sprite pied1;
	public static Sprite pied2;
	public static Sprite loupCuisse1;
	public static Sprite loupCuisse2;
	public static Sprite loupBras1;
	public static Sprite loupBras2;
	public static Sprite loupBassin;
	public static Sprite loupTorse;
	public static Sprite loupCorpsVictoire;
	public static Sprite loupDefaite;
	
	public static Sprite teteLoupCasque;
	public static Sprite teteLoupCasque2;
	
	public static Sprite torseMoutonDechire;
	public static Sprite torseMoutonDechire2;
	
	public static Sprite loupBrasCouvert1;
	public static Sprite loupBrasCouvert2;
	
	public static Sprite medailleOr;
	public static Sprite medailleArgent;
	public static Sprite medailleBronze;

	/**
	 * Alpha for the silver and bronze medals at the start of a level; gold is set to full opacity,
	 * so only gold looks earned until other code changes the alphas.
	 */
	public static final float ALPHA_MEDAILLES = 0.4f;

	/**
	 * Gravity points along +y, which in AndEngine scene coordinates is toward the bottom of the
	 * screen.
	 */
	private static final float PHYSIQUE_GRAVITE = 2.5f;
	/**
	 * Relative speed, in metres per second, between two touching bodies above which a TNT or ice
	 * contact counts as an impact; both checks use this one value.
	 */
	private static final float VITESSE_LIMITE_TNT = 2.5f;

	/**
	 * HUD band pieces, created once in creerStaticEntites and added to the top layer by
	 * ajouterEntites after the level sprites, so they draw above them.
	 */
	private static SpriteCustom bgHud;
	private static SpriteCustom chrono;
	/**
	 * Reset to "0:00" by initialiser; the ChangeableText is built with room for 5 characters, so
	 * longer strings cannot be shown.
	 */
	public static ChangeableText temps;
	private static SpriteCustom cible;
	/**
	 * Reset to "0" by initialiser; built with room for 4 characters.
	 */
	public static ChangeableText touch;
	private static SpriteCustom ombreMed1;
	private static SpriteCustom ombreMed2;
	private static SpriteCustom ombreMed3;
	
	public static Sprite cadreRejouerSprite;
	public static Text cadreRejouerText;

	public PhysicsWorld monde = new PhysicsWorld(new Vector2(0.0f, PHYSIQUE_GRAVITE), false);

	public HUD hud = new HUD();

	/**
	 * Rebuilt by initialiser from sprites: dynamic wolves and sheep are listed again on each
	 * reset, so these lists never keep entries from an earlier attempt.
	 */
	public List<SpriteCustom> moutonsSprites = new ArrayList<SpriteCustom>();
	public List<SpriteCustom> loupsSprites = new ArrayList<SpriteCustom>();
	/**
	 * Every physics sprite of the level; initialiser and ajouterEntites walk it in order, and that
	 * order is also the drawing order on the top layer.
	 */
	public List<SpriteCustom> sprites = new ArrayList<SpriteCustom>();
	public List<SpriteCustom> moutonsOK = new ArrayList<SpriteCustom>();
	public List<Sprite> soclesSprites = new ArrayList<Sprite>();
	public List<Integer> id1 = new ArrayList<Integer>();
	public List<Integer> id2 = new ArrayList<Integer>();

	public Sprite[] tetesSheepoMoutons = new Sprite[3];
	public Sprite[] tetesSheepoLoups = new Sprite[3];

	public Map<Sprite, List<PhysicsConnector>> spritesPC = new HashMap<Sprite, List<PhysicsConnector>>();

	// Niveaux dont les corps dynamiques sont reveilles des le depart
	private final int[] niveauxReveilles = new int[] {
			13,
			23, 24, 32, 41, 42,
			46, 48, 49, 50, 51, 58,
			63, 65, 69,
			71, 74, 76, 77, 78 };

	/**
	 * Zero-based level index; the code adds 1 wherever it looks up a level number, as in
	 * niveauxReveilles and ParserCarte.scenery.
	 */
	public int indice;
	/**
	 * Receives the synthetic touches from the TNT and ice checks, and the replay and pause actions
	 * from the buttons.
	 */
	private final MoteurJeu2 moteurJeu;
	public Sprite background;

	public Sprite rejouer;
	public Sprite pause;

	/**
	 * Only stores the index and engine; no world content exists until creerEntites and initialiser
	 * are called.
	 */
	public Niveau(int pIndice, MoteurJeu2 pMoteurJeu) {
		indice = pIndice;
		moteurJeu = pMoteurJeu;
	}

	/**
	 * Restores the level to its starting state and then attaches it to the scene, so it serves
	 * both for the first start and for a replay.
	 */
	public void initialiser(Context contexte, Scene pScene, Textures textures) {
		// Cleared first because the loop below adds the wolves and sheep again; without it a
		// replay would list each animal twice.
		moutonsOK.clear();
		moutonsSprites.clear();
		loupsSprites.clear();

		Vector2 vitesseNulle = new Vector2(0, 0);
		for (int i = 0; i < sprites.size(); i++) {
			SpriteCustom sprite = sprites.get(i);
			// Every sprite, static or dynamic, goes back to its stored pose and is put to sleep,
			// so nothing moves until a contact, a touch or the wake-up loop below wakes it.
			sprite.body.setTransform(sprite.positionInitiale, sprite.rotationInitiale);
			sprite.body.setAwake(false);

			// Only dynamic bodies get velocities and damping zeroed and are made active again; the
			// black-animal connectors turn bodies inactive when they swap, so without
			// setActive(true) a swapped animal would stay frozen.
			if (sprite.dynamique) {
				sprite.body.setLinearVelocity(vitesseNulle);
				sprite.body.setLinearDamping(0);
				sprite.body.setAngularVelocity(0);
				sprite.body.setAngularDamping(0);
				sprite.body.setActive(true);
				sprite.body.setSleepingAllowed(true);

				// The sprite is placed directly as well, so the first frame shows the start
				// position before any connector copies the body pose.
				sprite.setPosition(sprite.xInitial, sprite.yInitial);
				sprite.setVisible(true);

				// Ice is tested first, so an ice sprite is never put in the wolf or sheep lists
				// even when its type matches one of them.
				if (sprite.ice) {
					positionnerTextureIce(sprite);
				}
				else if (sprite.type == ParserNiveaux.TYPE_LOUP || sprite.type == ParserNiveaux.TYPE_LOUP_NOIR) { // loups
					loupsSprites.add(sprite); 
				}
				else if (sprite.type == ParserNiveaux.TYPE_MOUTON || sprite.type == ParserNiveaux.TYPE_MOUTON_NOIR) { // moutons
					moutonsSprites.add(sprite); 
				}
			}
		}

		// Gold at full opacity and the other two dimmed to ALPHA_MEDAILLES, matching how
		// creerStaticEntites built them.
		medailleOr.setAlpha(1.0f);
		medailleArgent.setAlpha(ALPHA_MEDAILLES);
		medailleBronze.setAlpha(ALPHA_MEDAILLES);
		temps.setText("0:00");
		touch.setText("0");
		impact.setVisible(false);
		impactTnt.setVisible(false);
		eclats.setVisible(false);
		eclatsIce.setVisible(false);

		// The ambient animation sprites are parked outside the 480-pixel-wide view, at x -100, and
		// the parachutist above the top edge, at y -50; this happens even when SPS.animations
		// keeps them out of the scene.
		ovni.setPosition(-100, 0);
		supercochon.setPosition(-100, 0);
		loupCorps.setPosition(-100, 0);
		loupAnimTete.setPosition(-100, 0);
		parachutiste.setPosition(0, -50);
		
		loupJambe1.setVisible(false);
		loupJambe2.setVisible(false);
		pied1.setVisible(false);
		loupCuisse1.setVisible(false);
		loupCuisse2.setVisible(false);
		loupBras1.setVisible(false);
		loupBras2.setVisible(false);
		loupBrasCouvert1.setVisible(false);
		loupBrasCouvert2.setVisible(false);
		loupBassin.setVisible(false);
		loupTorse.setVisible(false);
		pied2.setVisible(false);
		loupCorpsVictoire.setVisible(false);
		teteLoupCasque.setVisible(false);
		teteLoupCasque2.setVisible(false);
		torseMoutonDechire.setVisible(false);
		torseMoutonDechire2.setVisible(false);
		defaiteLoup.setVisible(false);
		pilon.setVisible(false);

		boule1.setVisible(false);
		boule2.setVisible(false);
		boule3.setVisible(false);
		couteau.setVisible(false);
		fourchette.setVisible(false);

		
		// The replay frame is hidden and placed at (300, 35); the label is centred on it
		// horizontally, and its top sits at the frame's vertical middle. For example, a 100-pixel
		// frame and a 40-pixel label give a label x of 300 + 50 - 20 = 330.
		cadreRejouerSprite.setPosition(300, 35);
		cadreRejouerSprite.setVisible(false);
		cadreRejouerText.setPosition(cadreRejouerSprite.getX() + cadreRejouerSprite.getWidthScaled() / 2 - cadreRejouerText.getWidthScaled() / 2, cadreRejouerSprite.getY() + cadreRejouerSprite.getHeightScaled() / 2);
		// Red channel 254 / 256, about 0.99, with green and blue at 0.
		cadreRejouerText.setColor(254 / 256f, 0, 0);
		cadreRejouerText.setVisible(false);
		
		cadreDroite.setVisible(false);
		cadreDroite2.setVisible(false);
		cadreGauche.setVisible(false);
		cadreGauche2.setVisible(false);
		ombre.setVisible(false);
		impactTuto.setVisible(false);
		doigt.setVisible(false);
		alphaGris.setVisible(false);

		// The 1-based level number is compared with the list. For example, indice 12 matches entry
		// 13, so every body whose Box2D type is DynamicBody is woken. The check uses the body type
		// rather than sprite.dynamique, and break stops after the first match.
		for (int i = 0; i < niveauxReveilles.length; i++) {
			if (indice + 1 == niveauxReveilles[i]) {
				for (SpriteCustom sprite : sprites) {
					Body body = sprite.body;
					if (body.getType().equals(BodyDef.BodyType.DynamicBody)) {
						body.setAwake(true);
					}
				}
				break;
			}
		}

		// Runs last, so the connectors registered there start from the poses and visibility just
		// restored.
		ajouterEntites(pScene);
	}

	/**
	 * Moves this sprite's texture region to the ice rectangle's position, 32 pixels lower in the
	 * texture. connecterJoint compares the texture y against that same base + 32, so ice joints
	 * placed here pass its ice check.
	 */
	private void positionnerTextureIce(SpriteCustom sprite) {
		TextureRegion tr = sprite.getTextureRegion();
		tr.setTexturePosition(ParserNiveaux.ice_grandrectangleTR.getTexturePositionX(), ParserNiveaux.ice_grandrectangleTR.getTexturePositionY() + 32);
	}

	/**
	 * Removes every registered connector, so sprites stop following their bodies, and drops
	 * pending forces; bodies and joints are not touched here.
	 */
	public void deconnecterMonde() {
		monde.clearPhysicsConnectors();
		monde.clearForces();
	}

	/**
	 * Adds the background and optional animations to the bottom layer and all else to the top
	 * layer. Entities draw in the order they are added, so the tutorial finger and gray overlay,
	 * added last, cover everything. For each sprite it also registers the connector that matches
	 * its type.
	 */
	public void ajouterEntites(Scene pScene) {
		ILayer bottomLayer = pScene.getBottomLayer();
		ILayer topLayer = pScene.getTopLayer();

		bottomLayer.addEntity(background);
		// Ambient clouds, UFO, parachutist, pig and wolf are only added to the scene when
		// SPS.animations is true.
		if (SPS.animations) {
			bottomLayer.addEntity(nuage2);
			bottomLayer.addEntity(nuage3);
			bottomLayer.addEntity(nuage1);
			bottomLayer.addEntity(ovni);
			bottomLayer.addEntity(parachutiste);
			bottomLayer.addEntity(supercochon);
			bottomLayer.addEntity(loupCorps);
			bottomLayer.addEntity(loupAnimTete);
		}

		for (int i = 0; i < sprites.size(); i++) {
			SpriteCustom sprite = sprites.get(i);
			topLayer.addEntity(sprite);

			// Only sprites flagged touchable receive touch events from the scene.
			if (sprite.touchable) {
				pScene.registerTouchArea(sprite);
			}

			// Raw type codes are used here, while initialiser compares against ParserNiveaux
			// constants. A code with no case gets no connector, so its sprite does not follow its
			// body.
			switch (sprite.type) {
				case 0: // element
					connecterElement(sprite);
					break;
				case 1: // mouton
					// A sheep gets the bleating connector, then its head and mouths are placed
					// above it.
					connecterMouton((Mouton) sprite);
					placerTete((Mouton) sprite, pScene);
					break;
				case 3: // loup
					connecterAnimal((Animal) sprite);
					placerTete((Animal) sprite, pScene);
					break;
				case 2:
				case 4: // animaux noirs
					// Both twins of a black animal get heads, because either one may be the
					// visible one after a swap.
					connecterAnimalNoir((AnimalNoir) sprite, pScene);
					placerTete((AnimalNoir) sprite, pScene);
					placerTete(((AnimalNoir) sprite).sprite2, pScene);
					break;
				case 5: // TNT
					// At indice 79 no TNT connector is registered, so that TNT sprite neither
					// follows its body nor runs the contact check.
					if (indice != 79) {
						connecterTNT(sprite);
					}
					break;
				case 6: // glace
					connecterIce(sprite);
					break;
				case 7: // joints
					connecterJoint(sprite, pScene.getTopLayer());
					break;
			}
		}

		// Impact and debris effects are added after the level sprites so they draw above them.
		topLayer.addEntity(impact);
		topLayer.addEntity(impactTnt);
		topLayer.addEntity(eclats);
		topLayer.addEntity(eclatsIce);

		topLayer.addEntity(cadreRejouerSprite);
		topLayer.addEntity(cadreRejouerText);
		
		topLayer.addEntity(bgHud);
		topLayer.addEntity(chrono);
		topLayer.addEntity(temps);
		topLayer.addEntity(cible);
		topLayer.addEntity(touch);
		topLayer.addEntity(ombreMed1);
		topLayer.addEntity(medailleOr);
		topLayer.addEntity(ombreMed2);
		topLayer.addEntity(medailleArgent);
		topLayer.addEntity(ombreMed3);
		topLayer.addEntity(medailleBronze);

		// The buttons are registered as touch areas here, after creerEntites has built them.
		topLayer.addEntity(rejouer);
		topLayer.addEntity(pause);
		pScene.registerTouchArea(rejouer);
		pScene.registerTouchArea(pause);
		
		// TUTO CADRES
		topLayer.addEntity(cadreDroite2);
		topLayer.addEntity(cadreDroite);
		topLayer.addEntity(cadreGauche2);
		topLayer.addEntity(cadreGauche);

		// ANIMATION DEFAITE
		topLayer.addEntity(pilon);
		topLayer.addEntity(boule1);
		topLayer.addEntity(boule2);
		topLayer.addEntity(boule3);
		topLayer.addEntity(fourchette);
		topLayer.addEntity(couteau);
		topLayer.addEntity(defaiteLoup);
		topLayer.addEntity(loupJambe1);
		topLayer.addEntity(loupJambe2);
		topLayer.addEntity(pied1);
		topLayer.addEntity(pied2);
		topLayer.addEntity(loupCuisse1);
		topLayer.addEntity(loupCuisse2);
		topLayer.addEntity(loupBras1);
		topLayer.addEntity(loupBras2);
		topLayer.addEntity(loupBassin);
		topLayer.addEntity(loupTorse);
		topLayer.addEntity(teteLoupCasque);
		topLayer.addEntity(loupCorpsVictoire);
		topLayer.addEntity(teteLoupCasque2);
		topLayer.addEntity(torseMoutonDechire2);
		topLayer.addEntity(torseMoutonDechire);
		topLayer.addEntity(loupBrasCouvert1);
		topLayer.addEntity(loupBrasCouvert2);
		
		// Added last, so the finger, its shadow and the gray overlay draw above every other
		// entity.
		topLayer.addEntity(ombre);
		topLayer.addEntity(impactTuto);
		topLayer.addEntity(doigt);
		topLayer.addEntity(alphaGris);
	}

	/**
	 * A black animal is two sprites, animal and sprite2, and only one is active, visible and
	 * touchable at a time. The active one's connector copies its pose and velocities onto the
	 * other's body every frame. Its reset hides itself, deactivates its body, unregisters its own
	 * connector and registers the twin's connector, so each reset swaps the two. The animal starts
	 * as the active one.
	 */
	private void connecterAnimalNoir(final AnimalNoir animal, final Scene pScene) {
		positionnerTete(animal);
		animal.sprite2.body.setActive(false);
		animal.body.setActive(true);

		// Connectors left from an earlier ajouterEntites call are removed before new ones are
		// made; otherwise both old and new would update the same sprites.
		if (animal.sprite2.pc != null)
			monde.unregisterPhysicsConnector(animal.sprite2.pc);
		if (animal.pc != null)
			monde.unregisterPhysicsConnector(animal.pc);

		// Both touch areas are removed before the animal is added back, so exactly one area is
		// registered even when this runs again on a replay.
		pScene.unregisterTouchArea(animal);
		pScene.unregisterTouchArea(animal.sprite2);
		pScene.registerTouchArea(animal);

		animal.sprite2.setVisible(false);
		animal.sprite2.tete.setVisible(false);
		// sprite2 goes into the scene hidden; a swap then only has to toggle visibility and does
		// not add entities.
		pScene.getTopLayer().addEntity(animal.sprite2);

		// While sprite2 is active, its pose, velocities and damping are copied onto the inactive
		// animal body, so a swap back starts from the same motion.
		animal.sprite2.pc = new PhysicsConnector(animal.sprite2, animal.sprite2.body, true, true, false, false) {
			@Override
			public void onUpdate(float pSecondsElapsed) {
				super.onUpdate(pSecondsElapsed);
				positionnerTete(animal.sprite2);
				animal.setPosition(animal.sprite2.getX(), animal.sprite2.getY());
				animal.body.setTransform(animal.sprite2.body.getPosition(), animal.sprite2.body.getAngle());
				animal.body.setLinearVelocity(animal.sprite2.body.getLinearVelocity());
				animal.body.setLinearDamping(animal.sprite2.body.getLinearDamping());
				animal.body.setAngularVelocity(animal.sprite2.body.getAngularVelocity());
				animal.body.setAngularDamping(animal.sprite2.body.getAngularDamping());
			}

			@Override
			public void reset() {
				monde.unregisterPhysicsConnector(animal.sprite2.pc);
				animal.sprite2.setVisible(false);
				animal.sprite2.tete.setVisible(false);
				animal.sprite2.body.setActive(false);
				animal.setPosition(animal.sprite2.getX(), animal.sprite2.getY());
				animal.body.setTransform(animal.sprite2.body.getPosition(), animal.sprite2.body.getAngle());
				animal.body.setLinearVelocity(animal.sprite2.body.getLinearVelocity());
				animal.body.setLinearDamping(animal.sprite2.body.getLinearDamping());
				animal.body.setAngularVelocity(animal.sprite2.body.getAngularVelocity());
				animal.body.setAngularDamping(animal.sprite2.body.getAngularDamping());

				pScene.unregisterTouchArea(animal.sprite2);
				pScene.registerTouchArea(animal);
				animal.setVisible(true);
				animal.tete.setVisible(true);
				animal.body.setActive(true);
				monde.registerPhysicsConnector(animal.pc);
				super.reset();
			}
		};

		// While the animal is active, the mirror image of sprite2's connector keeps sprite2 and
		// its body matched to it.
		animal.pc = new PhysicsConnector(animal, animal.body, true, true, false, false) {
			@Override
			public void onUpdate(float pSecondsElapsed) {
				super.onUpdate(pSecondsElapsed);
				positionnerTete(animal);

				animal.sprite2.setPosition(animal.getX(), animal.getY());
				animal.sprite2.body.setTransform(animal.body.getPosition(), animal.body.getAngle());
				animal.sprite2.body.setLinearVelocity(animal.body.getLinearVelocity());
				animal.sprite2.body.setLinearDamping(animal.body.getLinearDamping());
				animal.sprite2.body.setAngularVelocity(animal.body.getAngularVelocity());
				animal.sprite2.body.setAngularDamping(animal.body.getAngularDamping());
			}

			@Override
			public void reset() {
				monde.unregisterPhysicsConnector(animal.pc);
				animal.setVisible(false);
				animal.tete.setVisible(false);
				animal.body.setActive(false);
				animal.sprite2.setPosition(animal.getX(), animal.getY());
				animal.sprite2.body.setTransform(animal.body.getPosition(), animal.body.getAngle());
				animal.sprite2.body.setLinearVelocity(animal.body.getLinearVelocity());
				animal.sprite2.body.setLinearDamping(animal.body.getLinearDamping());
				animal.sprite2.body.setAngularVelocity(animal.body.getAngularVelocity());
				animal.sprite2.body.setAngularDamping(animal.body.getAngularDamping());

				pScene.unregisterTouchArea(animal);
				pScene.registerTouchArea(animal.sprite2);
				animal.sprite2.setVisible(true);
				animal.sprite2.tete.setVisible(true);
				animal.sprite2.body.setActive(true);
				monde.registerPhysicsConnector(animal.sprite2.pc);
				super.reset();
			}
		};

		// Only the animal's connector is registered at start; sprite2's connector waits until the
		// first swap.
		monde.registerPhysicsConnector(animal.pc);
	}

	/**
	 * The connector keeps the head centred and rotated with the body each frame; its reset hides
	 * the head before running the base reset.
	 */
	private void connecterAnimal(final Animal animal) {
		positionnerTete(animal);
		animal.pc = new PhysicsConnector(animal, animal.body, true, true, false, false) {
			@Override
			public void reset() {
				animal.tete.setVisible(false);
				super.reset();
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				super.onUpdate(pSecondsElapsed);
				positionnerTete(animal);
			}
		};
		monde.registerPhysicsConnector(animal.pc);
	}

	/**
	 * The connector is not stored on the sprite, so only clearPhysicsConnectors in
	 * deconnecterMonde can remove it.
	 */
	private void connecterElement(SpriteCustom sprite) {
		monde.registerPhysicsConnector(new PhysicsConnector(sprite, sprite.body, true, true, false, false));
	}

	/**
	 * Each frame, every contact in the world is scanned. The first one touching the ice with a
	 * relative speed above 2.5 scales the other body's velocity by 0.8 and sends a synthetic touch
	 * on the ice. For example, ice at rest hit by a body moving at (3, 0) has relative speed 3, so
	 * the body slows to (2.4, 0). break limits this to one trigger per frame.
	 */
	private void connecterIce(final SpriteCustom ice) {
		ice.pc = new PhysicsConnector(ice, ice.body, true, true, false, false) {
			@Override
			public void onUpdate(float pSecondsElapsed) {
				super.onUpdate(pSecondsElapsed);
				verifierCollisionIce();

			}

			private void verifierCollisionIce() {
				List<Contact> contacts = monde.getContactList();
				for (int i = 0; i < contacts.size(); i++) {
					Contact contact = contacts.get(i);
					Body bodyA = contact.getFixtureA().getBody();
					Body bodyB = contact.getFixtureB().getBody();
					if (bodyA.equals(ice.body) || bodyB.equals(ice.body)) {
						Vector2 velA = bodyA.getLinearVelocity();
						Vector2 velB = bodyB.getLinearVelocity();
						float vitesse = velA.sub(velB).len();
						if (vitesse > VITESSE_LIMITE_TNT) {
							if (bodyA.equals(ice.body)) {
								bodyB.setLinearVelocity(bodyB.getLinearVelocity().scl(0.8f));
							}
							else {
								bodyA.setLinearVelocity(bodyA.getLinearVelocity().scl(0.8f));
							}
							// A synthetic event with zero coordinates and no MotionEvent, so the
							// ice goes through the same onAreaTouched path as a player's touch.
							moteurJeu.onAreaTouched(TouchEvent.obtain(0, 0, 0, 0, null), ice, 0, 0);
							break;
						}
					}
				}
			}
		};
		monde.registerPhysicsConnector(ice.pc);
	}

	/**
	 * For each JointCustom of sprite1, registers a connector that moves sprite1 and redraws the
	 * bar and its ends. It then creates a Box2D distance joint between two anchor points: each
	 * body's world centre shifted by its pixel offset divided by the pixel-to-metre ratio. At a
	 * ratio of 32, an x1 of 64 pixels gives an anchor 2 metres right of the centre.
	 */
	private void connecterJoint(final SpriteCustom sprite1, final ILayer topLayer) {
		for (int i = 0; i < sprite1.joints.size(); i++) {

			final JointCustom joint = sprite1.joints.get(i);
			final SpriteCustom sprite2 = joint.sprite2;
			final Body body1 = sprite1.body;
			final Body body2 = sprite2.body;
			positionnerJoint(sprite1, joint);

			joint.pc = new PhysicsConnector(sprite1, body1, true, true, false, false) {
				@Override
				public void reset() {

					// reset only hides the bar and its two ends.
					joint.barre.setVisible(false);
					joint.extremite1.setVisible(false);
					joint.extremite2.setVisible(false);
				}

				@Override
				public void onUpdate(float pSecondsElapsed) {
					super.onUpdate(pSecondsElapsed);
					// The bar is redrawn only while body1 is awake; a sleeping body does not move,
					// so its drawn position stays right.
					if (body1.isAwake()) {

						positionnerJoint(sprite1, joint);
						// verification collision si joint de glace
						if (sprite1.getTextureRegion().getTexturePositionY() == ParserNiveaux.ice_grandrectangleTR
								.getTexturePositionY() + 1
								|| sprite1.getTextureRegion().getTexturePositionY() == ParserNiveaux.ice_grandrectangleTR
										.getTexturePositionY() + 32) {
							// The ice check runs only for joint sprites whose texture y is the ice
							// rectangle's base + 1 or base + 32, the second being what
							// positionnerTextureIce sets.
							verifierCollisionIce();
						}
					}
				}

				// Same rule as the standalone ice check: the first contact on sprite1 above 2.5
				// slows the other body to 80% of its velocity, then sends one synthetic touch on
				// sprite1.
				private void verifierCollisionIce() {
					List<Contact> contacts = monde.getContactList();
					for (int i = 0; i < contacts.size(); i++) {
						Contact contact = contacts.get(i);
						Body bodyA = contact.getFixtureA().getBody();
						Body bodyB = contact.getFixtureB().getBody();
						if (bodyA.equals(sprite1.body) || bodyB.equals(sprite1.body)) {
							Vector2 velA = bodyA.getLinearVelocity();
							Vector2 velB = bodyB.getLinearVelocity();
							float vitesse = velA.sub(velB).len();
							if (vitesse > VITESSE_LIMITE_TNT) {
								if (bodyA.equals(sprite1.body)) {
									bodyB.setLinearVelocity(bodyB.getLinearVelocity().scl(0.8f));
								}
								else {
									bodyA.setLinearVelocity(bodyA.getLinearVelocity().scl(0.8f));
								}
								moteurJeu.onAreaTouched(TouchEvent.obtain(0, 0, 0, 0, null), sprite1, 0, 0);

								break;
							}
						}
					}
				}

			};

			// The connector is registered before the joint is created, and the joint's anchors are
			// read from the current body poses, so initialiser must have restored the poses first.
			monde.registerPhysicsConnector(joint.pc);
			DistanceJointDef jointDef = new DistanceJointDef();

			jointDef.initialize(body1, body2, new Vector2(body1.getWorldCenter().x + joint.x1 / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT,
					body1.getWorldCenter().y + joint.y1 / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT), new Vector2(body2.getWorldCenter().x + joint.x2 / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT,
					body2.getWorldCenter().y + joint.y2 / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT));

			monde.createJoint(jointDef);

			// Made visible again because a connector reset may have hidden them during the
			// previous attempt.
			joint.barre.setVisible(true);
			joint.extremite1.setVisible(true);
			joint.extremite2.setVisible(true);

			topLayer.addEntity(joint.barre);
			topLayer.addEntity(joint.extremite1);
			topLayer.addEntity(joint.extremite2);
		}
	}

	/**
	 * Drives a bleat and mouth animation from time accumulated on the connector. declencheur
	 * starts at 10 to 14. At whole seconds mod declencheur equal to 2 the sound plays once, at 3
	 * the mouths flap, and at 4 a new declencheur of 20 to 24 is drawn and the bleat is re-armed.
	 * For example, with declencheur 12, second 14 bleats, second 15 flaps and second 16 re-rolls.
	 */
	private void connecterMouton(final Mouton mouton) {
		positionnerTete(mouton);
		monde.registerPhysicsConnector(new PhysicsConnector(mouton, mouton.body, true, true, false, false) {
			private float secondesEcoulees;
			private boolean sentinelle;
			private int declencheur = new Random().nextInt(5) + 10;

			@Override
			public void onUpdate(float pSecondsElapsed) {
				super.onUpdate(pSecondsElapsed);
				secondesEcoulees += pSecondsElapsed;
				// Head placement runs before the mouth step because positionnerTete hides both
				// mouths every frame; declencherBelement then shows one again during the flap
				// second.
				positionnerTete(mouton);
				declencherBelement(mouton);
			}

			private void declencherBelement(Mouton mouton) {
				// sentinelle keeps the sound to one play per cycle, and a hidden sheep does not
				// bleat.
				if (!sentinelle && (int) secondesEcoulees % declencheur == 2 && mouton.isVisible()) { // Declenche le belement
					sentinelle = true;
					Sons.sheepBee1.play();
				}
				else if ((int) secondesEcoulees % declencheur == 3) { // Automatisme d'animation de bouche (balancier)
					// dixiemes is the tenth of a second, 0 to 9. Even tenths show bouche1 and odd
					// tenths show bouche2, during the first 0.8 seconds; both are hidden for
					// tenths 8 and 9. For example, 15.3 seconds gives 3, so bouche2 shows.
					int dixiemes = (int) (secondesEcoulees * 10) % 10;
					if (dixiemes < 8) {
						if (dixiemes % 2 == 0) {
							mouton.bouche1.setVisible(mouton.isVisible());
							mouton.bouche2.setVisible(false);
						}
						else {
							mouton.bouche1.setVisible(false);
							mouton.bouche2.setVisible(mouton.isVisible());
						}
					}
					else {
						mouton.bouche1.setVisible(false);
						mouton.bouche2.setVisible(false);
					}
				}
				else if (sentinelle && (int) secondesEcoulees % declencheur == 4) { // Redéfinit paramètre du déclenchement
					declencheur = new Random().nextInt(5) + 20;
					sentinelle = false;
				}
			}
		});
	}

	/**
	 * Each frame, scans the contacts from last to first. The first contact on the TNT body whose
	 * relative speed exceeds 2.5 sends one synthetic touch on the TNT to moteurJeu, then stops.
	 * Unlike ice, the other body's speed is not changed.
	 */
	private void connecterTNT(final SpriteCustom tnt) {
		tnt.pc = new PhysicsConnector(tnt, tnt.body, true, true, false, false) {
			@Override
			public void onUpdate(float pSecondsElapsed) {
				super.onUpdate(pSecondsElapsed);
				verifierCollisionTNT();
			}

			private void verifierCollisionTNT() {
				List<Contact> contacts = monde.getContactList();
				for (int i = contacts.size() - 1; i >= 0; i--) {
					Contact contact = contacts.get(i);

					Body bodyA = contact.getFixtureA().getBody();
					Body bodyB = contact.getFixtureB().getBody();
					if (bodyA.equals(tnt.body) || bodyB.equals(tnt.body)) {
						Vector2 velA = bodyA.getLinearVelocity();
						Vector2 velB = bodyB.getLinearVelocity();

						float vitesse = velA.sub(velB).len();
						if (vitesse > VITESSE_LIMITE_TNT) {
							moteurJeu.onAreaTouched(TouchEvent.obtain(0, 0, 0, 0, null), tnt, 0, 0);
							break;
						}
					}
				}
			}
		};
		monde.registerPhysicsConnector(tnt.pc);
	}

	/**
	 * The head is added to the top layer after its animal, so it draws above the body. Only
	 * TYPE_MOUTON sheep get their two mouths added, both hidden; black sheep get none.
	 */
	private void placerTete(Animal animal, Scene pScene) {
		ILayer topLayer = pScene.getTopLayer();
		topLayer.addEntity(animal.tete);

		if (animal.type == ParserNiveaux.TYPE_MOUTON) {
			Mouton mouton = (Mouton) animal;
			topLayer.addEntity(mouton.bouche1);
			mouton.bouche1.setVisible(false);
			topLayer.addEntity(mouton.bouche2);
			mouton.bouche2.setVisible(false);
		}
	}
	
	/**
	 * Scratch objects reused by every positionnerJoint call and shared by all Niveau instances;
	 * they hold nothing meaningful between calls.
	 */
	static final Line TMP_LINE = new Line(0, 0, 0, 0);
	static final Vector2 TMP_VECTOR = new Vector2();
	
	/**
	 * Converts both bodies' world centres from metres to pixels and adds the joint's pixel offsets
	 * to get the two anchors. Each end sprite is centred on its anchor, and the bar is stretched
	 * to the anchor distance and rotated from the first anchor toward the second.
	 */
	private void positionnerJoint(final SpriteCustom sprite1, final JointCustom joint) {
		Sprite extremite = joint.extremite1;

		Vector2 centreDeGravite = sprite1.body.getWorldCenter();
		float centreDeGraviteX = centreDeGravite.x * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		float centreDeGraviteY = centreDeGravite.y * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

		// Sprite1
		float x1 = centreDeGraviteX + joint.x1;
		float y1 = centreDeGraviteY + joint.y1;

		extremite.setPosition(x1 - extremite.getWidth() / 2, y1 - extremite.getHeight() / 2);

		// Sprite2
		extremite = joint.extremite2;
		centreDeGravite = joint.sprite2.body.getWorldCenter();
		centreDeGraviteX = centreDeGravite.x * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		centreDeGraviteY = centreDeGravite.y * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

		float x2 = centreDeGraviteX + joint.x2;
		float y2 = centreDeGraviteY + joint.y2;

		extremite.setPosition(x2 - extremite.getWidth() / 2, y2 - extremite.getHeight() / 2);
		
		TMP_LINE.setPosition(x1, y1, x2, y2);
		// The bar width is the anchor distance; for example, anchors at (0, 0) and (30, 40) give a
		// bar 50 pixels long.
		TMP_VECTOR.set(x2 - x1, y2 - y1);
		joint.barre.setWidth(TMP_VECTOR.len());
		joint.barre.setPosition(TMP_LINE);
		
		float angle;
		
        // Angle de la barre en degres
        final float width = TMP_LINE.getWidth();
        // atan only covers -90 to 90 degrees, so 180 is subtracted when the second anchor lies to
        // the left. When the anchors are stacked vertically the angle is 90, or -90 when the first
        // anchor is the lower one.
        if (width != 0) {
            angle = (float) Math.toDegrees(Math.atan(TMP_LINE.getHeight() / width));
            if (x1 > x2) {
                angle -= 180;
            }
        } else {                                      
            angle = 90;
            if (y1 > y2) {
                angle -= 180;
            }                    
        }
        // With the rotation centre x at 0, the bar pivots on its left end, which
        // setPosition(TMP_LINE) placed at the first anchor.
        joint.barre.setRotationCenterX(0f);
        joint.barre.setRotation(angle);		
	}

	/**
	 * Centres the head on the animal's sprite box, 2 pixels higher, and copies its rotation and
	 * visibility. For example, an animal at x 100, 40 wide, with a 20-pixel head gives a head x of
	 * 100 + 20 - 10 = 110. Sheep mouths get the same placement but are always hidden here.
	 */
	public void positionnerTete(final Animal animal) {

		Sprite tete = animal.tete;
		tete.setPosition(animal.getX() + animal.getWidth() / 2 - tete.getWidthScaled() / 2, animal.getY() + animal.getHeight() / 2 - tete.getHeightScaled() / 2 - 2);
		tete.setRotation(animal.getRotation());

		tete.setVisible(animal.isVisible());
		if (animal.type == ParserNiveaux.TYPE_MOUTON) {
			Sprite bouche1 = ((Mouton) animal).bouche1;
			Sprite bouche2 = ((Mouton) animal).bouche2;
			bouche1.setPosition(animal.getX() + animal.getWidth() / 2 - bouche1.getWidthScaled() / 2, animal.getY() + animal.getHeight() / 2 - bouche1.getHeightScaled() / 2 - 2);
			bouche1.setRotation(animal.getRotation());
			bouche1.setVisible(false);
			bouche2.setPosition(animal.getX() + animal.getWidth() / 2 - bouche2.getWidthScaled() / 2, animal.getY() + animal.getHeight() / 2 - bouche2.getHeightScaled() / 2 - 2);
			bouche2.setRotation(animal.getRotation());
			bouche2.setVisible(false);

		}

	}

	/**
	 * Looks up every shared texture region by key and builds the static sprites, most of them
	 * hidden. It must run before initialiser or ajouterEntites, which use these fields.
	 */
	public static void creerStaticEntites(Context contexte, Textures textures) {
		TextureRegion alphaGrisTR = textures.get("jeu_hud_alphagris");
		TextureRegion nuage1TR = textures.get("jeu_nuage");
		TextureRegion nuage2TR = textures.get("jeu_nuage2");
		TextureRegion nuage3TR = textures.get("jeu_nuage3");
		TextureRegion impactTR = textures.get("jeu_impact");
		TextureRegion impactTntTR = textures.get("jeu_tnt_explosion");
		TextureRegion eclatsTR = textures.get("jeu_impact_eclats");
		TextureRegion eclatsIceTR = textures.get("jeu_impact_ice");
		TextureRegion doigtTR = textures.get("tuto_doigt");
		TextureRegion ombreTR = textures.get("tuto_doigt_ombre");
		TextureRegion impactTutoTR = textures.get("jeu_tnt_explosion");
		TextureRegion parachutisteTR = textures.get("jeu_parachutiste");
		TextureRegion fourchetteTR = textures.get("jeu_fourchette");
		TextureRegion couteauTR = textures.get("jeu_couteau");
		TextureRegion defaiteBouleTR = textures.get("jeu_defaite_boule");
		TextureRegion defaiteLoupTR = textures.get("jeu_defaite_loup");
		TextureRegion cadreGaucheTR = textures.get("jeu_cadre_gauche");
		TextureRegion cadreDroiteTR = textures.get("jeu_cadre_droite");
		TextureRegion ovniTR = textures.get("jeu_ovni");
		TextureRegion supercochonTR = textures.get("jeu_supercochon");
		TextureRegion loupCorpsTR = textures.get("jeu_loup_corps");
		TextureRegion loupAnimTeteTR = textures.get("jeu_loup_face");
		
		TextureRegion defaitePilonTR = textures.get("jeu_defaite_pilon");
		TextureRegion loupPiedTR = textures.get("jeu_loup_pied");
		TextureRegion loupCuisseTR = textures.get("jeu_loup_cuisse");
		
		TextureRegion loupBassinTR = textures.get("jeu_loup_bassin");
		TextureRegion loupAvantBrasTR = textures.get("jeu_loup_avantbras");
		TextureRegion loupDefaiteTR = textures.get("loup_corps_et_tete");
		TextureRegion moutonTorseTR = textures.get("jeu_victoire_torse");
		TextureRegion loupBrasCompletTR = textures.get("jeu_loup_bras_complet");
		TextureRegion torseMoutondechireTR = textures.get("torse_mouton_dechire");
		
		TextureRegion loupBrasCouvert1TR = textures.get("jeu_loup_bras_couteau");
		TextureRegion loupBrasCouvert2TR = textures.get("jeu_loup_bras_fourchette");

		impact = new Sprite(-100, 0, impactTR);
		impact.setVisible(false);
		impactTnt = new Sprite(-100, 0, impactTntTR);
		impactTnt.setVisible(false);
		// Debris sprites are given explicit sizes, 188 by 200 and 166 by 185, rather than their
		// region sizes.
		eclats = new Sprite(-200, 0, 188, 200, eclatsTR);
		eclats.setVisible(false);
		eclatsIce = new Sprite(-200, 0, 166, 185, eclatsIceTR);
		eclatsIce.setVisible(false);
		ombre = new Sprite(220, 130, ombreTR);
		ombre.setVisible(false);
		impactTuto = new Sprite(195, 105, impactTutoTR);
		impactTuto.setVisible(false);
		doigt = new Sprite(220, 130, doigtTR);
		doigt.setVisible(false);
		
		cadreGauche = new Sprite(20, 35, cadreGaucheTR);
		cadreGauche.setVisible(false);
		cadreGauche2 = new Sprite(150, 35, cadreGaucheTR);
		cadreGauche2.setVisible(false);
		
		cadreDroite = new Sprite(390, 35, cadreDroiteTR);
		cadreDroite.setVisible(false);
		cadreDroite2 = new Sprite(150, 200, cadreDroiteTR);
		cadreDroite2.setVisible(false);
		
		fourchette = new Sprite(0,0,fourchetteTR);
		fourchette.setScale(0.6f);
		fourchette.setVisible(false);
		loupDefaite = new Sprite(fourchette.getX(), 320, defaiteLoupTR);
		loupDefaite.setVisible(false);
		
		nuage1 = new Sprite(0,0,nuage1TR);
		nuage2 = new Sprite(0,0,nuage2TR);
		nuage3 = new Sprite(0,0,nuage3TR);
		parachutiste = new Sprite(0, 0, parachutisteTR);
		ovni = new Sprite(0, 0, ovniTR);
		supercochon = new Sprite(0, 0, supercochonTR);
		loupCorps = new Sprite(0, 0, loupCorpsTR);
		loupAnimTete = new Sprite(0, 0, loupAnimTeteTR);
		
		cadreRejouerSprite = new Sprite(0, 0, cadreDroiteTR);
		boule1 = new Sprite(0,0,defaiteBouleTR);
		boule1.setVisible(false);
		boule2 = new Sprite(0,0,defaiteBouleTR);
		boule2.setVisible(false);
		boule3 = new Sprite(0,0,defaiteBouleTR);
		boule3.setVisible(false);
		couteau = new Sprite(0,0,couteauTR);
		couteau.setVisible(false);

		alphaGris = new Sprite(0, 0, 480, 320, alphaGrisTR);
		alphaGris.setVisible(false);
		
		pilon = new Sprite(0, 0, defaitePilonTR);
		pilon.setVisible(false);
		
		// Mirrored pairs: the first sprite keeps the original region and the second gets a flipped
		// clone, so flipping does not also turn the first sprite or anything else that uses the
		// original region.
		loupJambe1 = new Sprite(0, 0, loupAvantBrasTR);
		loupJambe1.setVisible(false);
		loupAvantBrasTR = loupAvantBrasTR.clone();
		loupAvantBrasTR.setFlippedHorizontal(true);
		loupJambe2 = new Sprite(0, 0, loupAvantBrasTR);
		loupJambe2.setVisible(false);

		pied1 = new Sprite(0, 0, loupPiedTR);
		pied1.setVisible(false);
		loupPiedTR = loupPiedTR.clone();
		loupPiedTR.setFlippedHorizontal(true);
		pied2 = new Sprite(0, 0, loupPiedTR);
		pied2.setVisible(false);

		loupCuisse1 = new Sprite(0, 0, loupCuisseTR);
		loupCuisse1.setVisible(false);
		loupCuisseTR = loupCuisseTR.clone();
		loupCuisseTR.setFlippedHorizontal(true);
		loupCuisse2 = new Sprite(0, 0, loupCuisseTR);
		loupCuisse2.setVisible(false);
		
		loupBras1 = new Sprite(0, 0, loupBrasCompletTR);
		loupBras1.setVisible(false);
		loupBrasCompletTR = loupBrasCompletTR.clone();
		loupBrasCompletTR.setFlippedHorizontal(true);
		loupBras2 = new Sprite(0, 0, loupBrasCompletTR);
		loupBras2.setVisible(false);
		
		teteLoupCasque = new Sprite(0, 0, ParserNiveaux.loup_teteTR);
		teteLoupCasque.setVisible(false);
		
		loupBassin = new Sprite(0, 0, loupBassinTR);
		loupBassin.setVisible(false);
		
		loupTorse = new Sprite(0, 0, moutonTorseTR);
		loupTorse.setVisible(false);
		
		// Uses the same region as loupAnimTete, the animated wolf face.
		teteLoupCasque2 = new Sprite(0, 0, loupAnimTeteTR);
		teteLoupCasque2.setVisible(false);
		
		torseMoutonDechire2 = new Sprite(0, 0, torseMoutondechireTR);
		torseMoutonDechire2.setVisible(false);
		
		torseMoutondechireTR = torseMoutondechireTR.clone();
		torseMoutondechireTR.setFlippedHorizontal(true);
		torseMoutonDechire = new Sprite(0, 0, torseMoutondechireTR);
		torseMoutonDechire.setVisible(false);
		
		defaiteLoup = new Sprite(0, 0, loupDefaiteTR);
		defaiteLoup.setVisible(false);
		
		loupCorpsVictoire = new Sprite(0, 0, loupCorpsTR);
		loupCorpsVictoire.setVisible(false);
		
		loupBrasCouvert1 = new Sprite(0, 0, loupBrasCouvert1TR);
		loupBrasCouvert1.setVisible(false);
		
		loupBrasCouvert2 = new Sprite(0, 0, loupBrasCouvert2TR);
		loupBrasCouvert2.setVisible(false);
		
		TextureRegion bgHudTextureRegion = textures.get("hud_bandeau");
		TextureRegion chronoTextureRegion = textures.get("hud_chrono");
		TextureRegion cibleTextureRegion = textures.get("hud_cible");
		TextureRegion medailleOrTR = textures.get("hud_or");
		TextureRegion medailleArgentTR = textures.get("hud_argent");
		TextureRegion medailleBronzeTR = textures.get("hud_bronze");
		TextureRegion ombreMedailleTR = textures.get("hud_ombre_medaille");

		// Full-width band 39 pixels high across the top of the 480 by 320 view, behind the chrono,
		// counters and medals.
		bgHud = new SpriteCustom(	0, 
									0, 
									480, 
									39, 
									bgHudTextureRegion, false, false);
		
		chrono = new SpriteCustom(	5, 
									6, 
									chronoTextureRegion, false, false);
		
		temps = new ChangeableText( 50, 
									6, 
									SPS.arialblack16, "0:00", 5);
		
		cible = new SpriteCustom(	125, 
									2, 
									cibleTextureRegion, false, false);
		
		touch = new ChangeableText( 175, 
									6, 
									SPS.arialblack16, "0", 4);

		// The medal shadows sit 2 pixels right and 2 lower than each medal, and are added before
		// their medal so they draw under it.
		ombreMed1 = new SpriteCustom(222, 9, ombreMedailleTR, false, false);
		ombreMed2 = new SpriteCustom(252, 9, ombreMedailleTR, false, false);
		ombreMed3 = new SpriteCustom(282, 9, ombreMedailleTR, false, false);
		
		medailleOr = 		SpriteFactory.creerSprite(	null, 
														220, 
														7, 
														medailleOrTR, false);
		// Silver and bronze get ALPHA_MEDAILLES, the same value initialiser restores on each
		// reset.
		medailleArgent = 	SpriteFactory.creerSprite(	null, 
														250, 
														7, 
														medailleArgentTR, ALPHA_MEDAILLES, false);
		medailleBronze = 	SpriteFactory.creerSprite(	null, 
														280, 
														7, 
														medailleBronzeTR, ALPHA_MEDAILLES, false);	
		// The replay label text comes from the string resources, which is why this method needs a
		// Context.
		cadreRejouerText = new Text(0, 0, SPS.arialblack12, contexte.getString(R.string.rejouer), HorizontalAlign.CENTER);
	}
	
	/**
	 * The level's background comes from the 1-based level number in ParserCarte.scenery, which
	 * must give a value from 1 to 8. For example, a value of 3 selects bgsTR[2]. Missing bg_jeu_2
	 * to bg_jeu_8 regions fall back to bg_jeu_1, and a value outside 1 to 8 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void creerEntites(Context contexte, Textures textures) {
		TextureRegion bg1TR = textures.get("bg_jeu_1");
		TextureRegion bg2TR = textures.get("bg_jeu_2");
		if (bg2TR == null) {
			bg2TR = bg1TR;
		}
		TextureRegion bg3TR = textures.get("bg_jeu_3");
		if (bg3TR == null) {
			bg3TR = bg1TR;
		}
		TextureRegion bg4TR = textures.get("bg_jeu_4");
		if (bg4TR == null) {
			bg4TR = bg1TR;
		}
		TextureRegion bg5TR = textures.get("bg_jeu_5");
		if (bg5TR == null) {
			bg5TR = bg1TR;
		}
		TextureRegion bg6TR = textures.get("bg_jeu_6");
		if (bg6TR == null) {
			bg6TR = bg1TR;
		}
		TextureRegion bg7TR = textures.get("bg_jeu_7");
		if (bg7TR == null) {
			bg7TR = bg1TR;
		}
		TextureRegion bg8TR = textures.get("bg_jeu_8");
		if (bg8TR == null) {
			bg8TR = bg1TR;
		}
				
		TextureRegion[] bgsTR = {bg1TR, bg2TR, bg3TR, bg4TR, bg5TR, bg6TR, bg7TR, bg8TR};
		TextureRegion bgCarteTR = bgsTR[ParserCarte.scenery.get(indice + 1) - 1];
		background = new Sprite(0, 0, 480, 320, bgCarteTR);	

		TextureRegion recommencerTextureRegion = textures.get("hud_recommencer");
		TextureRegion pauseTextureRegion = textures.get("hud_pause");

		// Acts only on ACTION_DOWN, playing the click and asking moteurJeu to replay; it returns
		// true for every action, so the scene treats the whole gesture as handled.
		rejouer = new SpriteCustom(360, 5, recommencerTextureRegion, true, false) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					Sons.buttonClick.play();
					moteurJeu.rejouer();
				}
				return true;
			}
		};
		// Same touch rule as the replay button, but opens the pause menu and plays no sound.
		pause = new SpriteCustom(440, 5, pauseTextureRegion, true, false) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					moteurJeu.lancerMenuPause();
				}
				return true;
			}
		};
	}
}
