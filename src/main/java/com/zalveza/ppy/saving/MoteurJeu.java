/*
 * Runs one level of the physics puzzle: it loads texture regions, builds the top HUD (timer, touch
 * counter, medals, replay and pause buttons), and animates the background, the hit effects and the
 * win and loss sequences. The constructor must call chargerTexture before creerHud and
 * chargerSprites, because those read the regions it fills. chargerScene then resets the per-level
 * state and calls notifierObjetsAjoutes, which registers the per-frame handler for the timer,
 * medals, idle hint and win/loss checks. Touches on shapes are queued to the update thread and
 * handed to animerImpact and supprimerFace. Each multi-step animation continues in
 * onModifierFinished, which picks the next step by sprite identity or texture region.
 */
package com.zalveza.ppy.saving;

import android.content.Context;
import android.util.Log;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.zalveza.ppy.menus.MenuPause;
import com.zalveza.ppy.menus.MenuTuto;
import com.zalveza.ppy.menus.MenuVictoire;
import com.zalveza.ppy.metier.Niveau;
import com.zalveza.ppy.metier.SpriteCustom;
import com.zalveza.ppy.utils.EngineFactoryCustom;
import com.zalveza.ppy.utils.ParserCarte;
import com.zalveza.ppy.utils.ParserNiveaux;
import com.zalveza.ppy.utils.Preferences;
import com.zalveza.ppy.utils.Sons;
import com.zalveza.ppy.utils.SpriteFactory;
import com.zalveza.ppy.utils.Textures;

import java.util.ArrayList;
import java.util.Random;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;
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
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.IModifier;

public class MoteurJeu extends Moteur implements Scene.IOnAreaTouchListener, IShapeModifier.IShapeModifierListener,
		Scene.IOnSceneTouchListener {

	private static final int HAUTEUR_FIN_ZONE = 150;

	/**
	 * The right ejection limit is this plus 380, so a sheep whose centre passes x = 630 counts as
	 * thrown out.
	 */
	private static final float LARGEUR_FIN_ZONE = 250;

	public static final float ORIGINE_SCALE = .1F;

	public static final float DUREE_SCALE_BOUNCE = 0.2F;

	public static final float MOVE_BOUNCE = 5F;

	public static final String NIVEAU_SELECTIONNE = "niveau_selectionne";

	/**
	 * The alpha of a medal that can no longer be reached; the one still reachable is drawn at full
	 * alpha.
	 */
	private static final float ALPHA_MEDAILLES = 0.4F;
	
	/* TextureRegions destinées aux nuages */
	public static TextureRegion nuage1TR;

	public static TextureRegion nuage2TR;

	public static TextureRegion nuage3TR;

	public MenuTuto menuTuto;

	public MenuPause menuPause;

	public MenuVictoire menuVictoire;

	protected boolean objetAjoutes;
	
	/**
	 * Field initializers run right after super(...) returns, so the camera must already be
	 * available then; this width is the right edge for cloud and flyby paths.
	 */
	private final float largeur = this.getCamera().getWidth();

	/**
	 * Bottom edge for falling sprites and pop-up paths, and the height of the full-screen gray
	 * overlay.
	 */
	private final float hauteur = this.getCamera().getHeight();

	/**
	 * The win check in the update handler compares this list's size with the level's sheep list;
	 * chargerScene empties it, and supprimerFace drops a swapped black sheep from it.
	 */
	private final ArrayList<SpriteCustom> moutonsOK;

	private final HUD hud;

	/**
	 * Kept only to hand back to notifierLancerCarte when the level ends.
	 */
	private int carteEnCours;

	private Niveau niveau;

	private Sprite parachutiste;

	/**
	 * Real touches on shapes; shown in the HUD and used as the divisor in the score.
	 */
	private int compteurTouch;

	private Sprite impact;

	private Sprite impactTnt;

	private Sprite eclats;

	private Sprite eclatsIce;

	private Sprite ombre;

	private Sprite impactTuto;

	private Sprite cadreGauche;

	private Sprite cadreGauche2;

	private Sprite cadreDroite;

	private Sprite cadreDroite2;

	/**
	 * Created with room for 5 characters, enough for "m:ss" up to "99:59".
	 */
	private ChangeableText temps;
	/**
	 * Created with room for 4 characters, so counts up to 9999 fit.
	 */
	private ChangeableText touch;

	private Sprite medailleOr;

	private Sprite medailleArgent;

	private Sprite medailleBronze;

	/**
	 * Recomputed each whole second by calculerMedaille and passed to the share actions.
	 */
	protected int score;

	/**
	 * Holds one of the Preferences medal constants, chosen from score against the level
	 * thresholds.
	 */
	protected int medailleGagnee;

	private Sprite rejouer;

	private Sprite pause;

	/* TR destinee au background du HUD */
	private TextureRegion bgHudTextureRegion;

	/* TR destinée au chronometre du HUD */
	private TextureRegion chronoTextureRegion;

	/* TR destinee a la cible du HUD */
	private TextureRegion cibleTextureRegion;

	/* TR destinee au bouton Pause du HUD */
	private TextureRegion pauseTextureRegion;

	/* TR destinees aux medailles de la cible */
	private TextureRegion medailleOrTR;

	private TextureRegion medailleArgentTR;

	private TextureRegion medailleBronzeTR;

	private TextureRegion recommencerTextureRegion;

	private TextureRegion ombreMedailleTR;

	private TextureRegion alphaGrisTR;

	private Sprite nuage1;

	private Sprite nuage2;

	private TextureRegion impactTR;
	private TextureRegion impactTntTR;

	private TextureRegion eclatsTR;
	private TextureRegion eclatsIceTR;
	private TextureRegion ombreTR;
	private TextureRegion doigtTR;
	private TextureRegion impactTutoTR;
	private Sprite doigt;
	private TextureRegion parachutisteTR;
	private Sprite nuage3;

	private Sprite fourchette;
	private Sprite loupDefaite;
	private TextureRegion fourchetteTR;
	private TextureRegion defaiteLoupTR;
	private TextureRegion loupDefaiteTR;

	private Sprite pilon;
	private Sprite boule1;
	private Sprite boule2;
	private Sprite boule3;
	private Sprite cadreRejouerSprite;
	private Text cadreRejouerText;

	private TextureRegion cadreGaucheTR;

	private TextureRegion cadreDroiteTR;

	private TextureRegion defaitePilonTR;

	private TextureRegion defaiteBouleTR;

	/**
	 * Kept in a field so rejouer can unregister this exact handler.
	 */
	private IUpdateHandler updateHandler;

	/**
	 * Whole seconds of play; the timer text and the medal only change when this grows.
	 */
	private int secondesInt;

	/**
	 * Play time summed from frame deltas, with long frames capped (see the update handler).
	 */
	private float secondesFloat;

	private String tempsString;

	private Sprite ovni;
	private Sprite supercochon;
	private TextureRegion ovniTR;
	private TextureRegion supercochonTR;

	private Sprite alphaGrisScene;

	private Sprite couteau;
	private TextureRegion couteauTR;

	private Sprite loupCorps;
	private Sprite loupTete;

	private TextureRegion loupCorpsTR;
	private TextureRegion loupTeteTR;

	/**
	 * The play second at which the next background animation starts; it starts between 5 and 14
	 * and grows by 10 to 24 after each run.
	 */
	protected int declencheurAnimeBg;

	/**
	 * Stays false on a level until the first shape touch; on level 1 the replay frame shows until
	 * then.
	 */
	private boolean reveille;

	private TextureRegion bg1TR;
	private TextureRegion bg2TR;
	private TextureRegion bg3TR;
	private TextureRegion bg4TR;

	private TextureRegion bg5TR;
	private TextureRegion bg6TR;
	/**
	 * One-shot guards reset in chargerScene, so victory, defeat and the tutorial cleanup each run
	 * at most once per level.
	 */
	private boolean premierPassageVictoire;
	private boolean premierPassageDefaite;
	private boolean premierPassageTuto;

	/**
	 * Set while a shape touch waits on the update thread; further shape touches are ignored until
	 * it is cleared.
	 */
	private static boolean touchEnCours;

	private static final double VITESSE_LIMITE_MIN = 0.00001;

	/**
	 * jouerMusique picks one of these names at random.
	 */
	private static final String[] MUSIQUES = { "ig_music1", "ig_music2", "ig_music3" };

	private TextureRegion bg7TR;
	private TextureRegion bg8TR;
	private Sprite loupJambe2;
	private Sprite loupJambe1;
	private Sprite pied1;
	private Sprite pied2;
	private TextureRegion loupAvantBrasTR;
	private TextureRegion loupPiedTR;
	private Sprite loupCuisse1;
	private Sprite loupCuisse2;
	private Sprite loupBras1;
	private Sprite loupBras2;
	private TextureRegion loupCuisseTR;
	private TextureRegion loupBrasCompletTR;
	private Sprite teteLoupCasque;
	private Sprite loupBassin;
	private Sprite loupTorse;
	private TextureRegion loupBassinTR;
	private TextureRegion moutonTorseTR;
	private Sprite teteLoupCasque2;
	private Sprite torseMoutonDechire;
	private Sprite torseMoutonDechire2;
	private TextureRegion torseMoutondechireTR;


	private Sprite defaiteLoup;

	private Sprite loupCorpsVictoire;

	private TextureRegion victoireBrasDTR;

	private TextureRegion victoireBrasSalutTR;

	private Sprite moutonDefaite;

	private TextureRegion moutonVictoireTR;

	/**
	 * Keeps several finishing victory animations from opening the victory menu more than once.
	 */
	private boolean premierLancementMenuVictoire;

	private TextureRegion victoireJambeDTR;

	private TextureRegion victoireJambeGTR;

	private TextureRegion victoireBrasGTR;

	private TextureRegion victoireCuisseDTR;

	private TextureRegion victoireCuisseGTR;

	private TextureRegion victoireTorseTR;

	private TextureRegion victoireTraineeTR;

	private TextureRegion victoireBassinTR;

	private Sprite loupSurSocle;

	private Sprite loupBrasCouvert1;

	private Sprite loupBrasCouvert2;

	private TextureRegion loupBrasCouvert1TR;

	private TextureRegion loupBrasCouvert2TR;

	/**
	 * True while the wolf fall plays, which holds back the victory check in the update handler.
	 */
	private boolean animDefaiteLoup;

	/**
	 * Keeps repeated pause taps from stacking a second overlay and menu; continuer sets it back to
	 * true.
	 */
	private boolean premierLancementMenuPause;

	/**
	 * Starts false, so the first background animation waits until the handler arms it five seconds
	 * before the trigger second.
	 */
	private boolean animBgFinie;

	public MoteurJeu(SPS parent, Textures textures) {
		// A two-layer scene; the HUD is a separate object attached to the camera in chargerScene.
		super(parent, textures, new Scene(2));
		// Must come first: creerHud and chargerSprites build sprites from the regions filled here.
		this.chargerTexture();
		this.moutonsOK = new ArrayList<SpriteCustom>();
		this.hud = new HUD();

		this.creerHud();
		this.chargerSprites();
	}

	private void chargerSprites() {

		// Hit effects start off screen and are only placed over a touched shape in animerImpact.
		this.impact = new Sprite(-100, 0, this.impactTR);
		this.impactTnt = new Sprite(-100, 0, this.impactTntTR);
		// The shard sprites get explicit sizes instead of the region size.
		this.eclats = new Sprite(-200, 0, 188, 200, this.eclatsTR);
		this.eclatsIce = new Sprite(-200, 0, 166, 185, this.eclatsIceTR);
		this.ombre = new Sprite(220, 130, this.ombreTR);

		this.impactTuto = new Sprite(195, 105, this.impactTutoTR);
		this.doigt = new Sprite(220, 130, this.doigtTR);

		this.cadreGauche = new Sprite(20, 35, this.cadreGaucheTR);
		this.cadreGauche2 = new Sprite(150, 35, this.cadreGaucheTR);
		this.cadreDroite = new Sprite(390, 35, this.cadreDroiteTR);
		this.cadreDroite2 = new Sprite(150, 200, this.cadreDroiteTR);

		this.fourchette = new Sprite(0, 0, this.fourchetteTR);
		this.fourchette.setScale(0.6F);
		// The falling wolf starts at the bottom edge, below the fork's starting x.
		this.loupDefaite = new Sprite(this.fourchette.getX(), this.hauteur, this.defaiteLoupTR);
		
		this.nuage1 = new Sprite(0, 0, MoteurJeu.nuage1TR);
		this.nuage2 = new Sprite(0, 0, MoteurJeu.nuage2TR);
		this.nuage3 = new Sprite(0, 0, MoteurJeu.nuage3TR);

		this.parachutiste = new Sprite(0, 0, this.parachutisteTR);
		
		this.ovni = new Sprite(0, 0, this.ovniTR);
		this.supercochon = new Sprite(0, 0, this.supercochonTR);

		this.loupCorps = new Sprite(0, 0, this.loupCorpsTR);
		this.loupTete = new Sprite(0, 0, this.loupTeteTR);
		// First background animation at a random second between 5 and 14.
		this.declencheurAnimeBg = new Random().nextInt(10) + 5;
		this.cadreRejouerSprite = new Sprite(0, 0, this.cadreDroiteTR);
		this.boule1 = new Sprite(0, 0, this.defaiteBouleTR);
		this.boule2 = new Sprite(0, 0, this.defaiteBouleTR);
		this.couteau = new Sprite(0, 0, this.couteauTR);
		// A full-screen gray sprite laid over the level whenever a menu opens.
		this.alphaGrisScene = new Sprite(0, 0, this.largeur, this.hauteur, this.alphaGrisTR);

		this.pilon = new Sprite(0, 0, this.defaitePilonTR);
		this.boule3 = new Sprite(0, 0, this.defaiteBouleTR);
		this.loupJambe1 = new Sprite(0, 0, this.loupAvantBrasTR);
		// Mirrored limbs use a flipped clone, so flipping leaves the region used by the other
		// side's sprite unflipped.
		TextureRegion tR = this.loupAvantBrasTR.clone();
		tR.setFlippedHorizontal(true);
		this.loupJambe2 = new Sprite(0, 0, tR);
		this.pied1 = new Sprite(0, 0, this.loupPiedTR);
		tR = this.loupPiedTR.clone();
		tR.setFlippedHorizontal(true);
		this.pied2 = new Sprite(0, 0, tR);
		this.loupCuisse1 = new Sprite(0, 0, this.loupCuisseTR);
		tR = this.loupCuisseTR.clone();
		tR.setFlippedHorizontal(true);
		this.loupCuisse2 = new Sprite(0, 0, tR);
		this.loupBras1 = new Sprite(0, 0, this.loupBrasCompletTR);
		tR = this.loupBrasCompletTR.clone();
		tR.setFlippedHorizontal(true);
		this.loupBras2 = new Sprite(0, 0, tR);
		// This helmeted head uses a region from ParserNiveaux, not one loaded here.
		this.teteLoupCasque = new Sprite(0, 0, ParserNiveaux.loup_teteTR);
		
		this.loupBassin = new Sprite(0, 0, this.loupBassinTR);
		this.loupTorse = new Sprite(0, 0, this.moutonTorseTR);
		this.teteLoupCasque2 = new Sprite(0, 0, this.loupTeteTR);
		this.torseMoutonDechire2 = new Sprite(0, 0, this.torseMoutondechireTR);
		tR = this.torseMoutondechireTR.clone();
		tR.setFlippedHorizontal(true);
		this.torseMoutonDechire = new Sprite(0, 0, tR);
		
		this.defaiteLoup = new Sprite(0, 0, this.loupDefaiteTR);
		this.loupCorpsVictoire = new Sprite(0, 0, this.loupCorpsTR);
		this.loupBrasCouvert1 = new Sprite(0, 0, this.loupBrasCouvert1TR);
		this.loupBrasCouvert2 = new Sprite(0, 0, this.loupBrasCouvert2TR);

	}

	/**
	 * Fills every region field from the shared texture map by key; keys that are missing give
	 * null.
	 */
	private void chargerTexture() {

		ArrayList<Texture> tex = new ArrayList<Texture>();

		/* Textures background */
		MoteurJeu.this.bg1TR = textures.get("bg_jeu_1"); 
		// A missing background variant falls back to the first background, so slots 2 to 8 are
		// non-null whenever bg_jeu_1 exists.
		MoteurJeu.this.bg2TR = textures.get("bg_jeu_2");
		if (MoteurJeu.this.bg2TR == null){
			bg2TR = bg1TR;
		}
		MoteurJeu.this.bg3TR = textures.get("bg_jeu_3");
		if (MoteurJeu.this.bg3TR == null){
			bg3TR = bg1TR;
		}
		MoteurJeu.this.bg4TR = textures.get("bg_jeu_4");
		if (MoteurJeu.this.bg4TR == null){
			bg4TR = bg1TR;
		}
		MoteurJeu.this.bg5TR = textures.get("bg_jeu_5");
		if (MoteurJeu.this.bg5TR == null){
			bg5TR = bg1TR;
		}
		MoteurJeu.this.bg6TR = textures.get("bg_jeu_6");
		if (MoteurJeu.this.bg6TR == null){
			bg6TR = bg1TR;
		}
		MoteurJeu.this.bg7TR = textures.get("bg_jeu_7");
		if (MoteurJeu.this.bg7TR == null){
			bg7TR = bg1TR;
		}
		MoteurJeu.this.bg8TR = textures.get("bg_jeu_8");
		if (MoteurJeu.this.bg8TR == null){
			bg8TR = bg1TR;
		}
		
		/* TR de la barre supérieure et de ses éléments */
		MoteurJeu.this.bgHudTextureRegion = textures.get("hud_bandeau");
		MoteurJeu.this.chronoTextureRegion = textures.get("hud_chrono");
		MoteurJeu.this.cibleTextureRegion = textures.get("hud_cible");
		MoteurJeu.this.medailleOrTR = textures.get("hud_or");
		MoteurJeu.this.medailleArgentTR = textures.get("hud_argent");
		MoteurJeu.this.medailleBronzeTR = textures.get("hud_bronze");
		MoteurJeu.this.recommencerTextureRegion = textures.get("hud_recommencer");
		MoteurJeu.this.pauseTextureRegion = textures.get("hud_pause");
		MoteurJeu.this.ombreMedailleTR = textures.get("hud_ombre_medaille");

		/* TR des sprites du background */
		MoteurJeu.this.alphaGrisTR = textures.get("jeu_hud_alphagris");
		MoteurJeu.nuage1TR = textures.get("jeu_nuage");
		MoteurJeu.nuage2TR = textures.get("jeu_nuage2");
		MoteurJeu.nuage3TR = textures.get("jeu_nuage3");
		MoteurJeu.this.impactTR = textures.get("jeu_impact");
		MoteurJeu.this.impactTntTR = textures.get("jeu_tnt_explosion");
		MoteurJeu.this.eclatsTR = textures.get("jeu_impact_eclats");
		MoteurJeu.this.eclatsIceTR = textures.get("jeu_impact_ice");
		MoteurJeu.this.doigtTR = textures.get("tuto_doigt");
		ombreTR = textures.get("tuto_doigt_ombre");

		// The tutorial blink reuses the TNT explosion region.
		this.impactTutoTR = textures.get("jeu_tnt_explosion");
		this.parachutisteTR  = textures.get("jeu_parachutiste");
		this.fourchetteTR = textures.get("jeu_fourchette");
		this.couteauTR = textures.get("jeu_couteau");
		
		this.defaiteBouleTR = textures.get("jeu_defaite_boule");
		this.defaiteLoupTR = textures.get("jeu_defaite_loup");
		this.cadreGaucheTR = textures.get("jeu_cadre_gauche");
		this.cadreDroiteTR = textures.get("jeu_cadre_droite");

		this.victoireBrasDTR = textures.get("jeu_victoire_bras_d");
		this.victoireBrasGTR = textures.get("jeu_victoire_bras_g");
		this.victoireCuisseDTR = textures.get("jeu_victoire_cuisse_d");
		this.victoireCuisseGTR = textures.get("jeu_victoire_cuisse_g");
		this.victoireJambeDTR = textures.get("jeu_victoire_jambe_d");
		this.victoireJambeGTR = textures.get("jeu_victoire_jambe_g");
		this.victoireBrasSalutTR = textures.get("jeu_victoire_bras_salut");
		this.victoireTorseTR = textures.get("jeu_victoire_torse");
		this.victoireBassinTR = textures.get("jeu_victoire_bassin");
		this.victoireTraineeTR = textures.get("jeu_victoire_trainee");

		this.moutonVictoireTR = textures.get("mouton_corps_et_tete");

		this.ovniTR = textures.get("jeu_ovni");
		this.supercochonTR = textures.get("jeu_supercochon");
		this.loupCorpsTR = textures.get("jeu_loup_corps");
		this.loupTeteTR = textures.get("jeu_loup_face");
		this.defaitePilonTR = textures.get("jeu_defaite_pilon");
		this.defaiteBouleTR = textures.get("jeu_defaite_boule");
		this.loupPiedTR = textures.get("jeu_loup_pied");
		this.loupCuisseTR = textures.get("jeu_loup_cuisse");
		this.loupBassinTR = textures.get("jeu_loup_bassin");
		
		this.loupAvantBrasTR = textures.get("jeu_loup_avantbras");
		this.loupDefaiteTR = textures.get("loup_corps_et_tete");
		this.moutonTorseTR = textures.get("jeu_victoire_torse");
		this.loupBrasCompletTR = textures.get("jeu_loup_bras_complet");
		this.torseMoutondechireTR = textures.get("torse_mouton_dechire");
		
		this.loupBrasCouvert1TR = textures.get("jeu_loup_bras_couteau");
		this.loupBrasCouvert2TR = textures.get("jeu_loup_bras_fourchette");

		EngineFactoryCustom.load(this.getEngine(), tex, null);
	}

	/**
	 * Starts or restarts a level on a given scene; the counters, timers and one-shot flags are
	 * reset here, so a replayed level behaves like a fresh one.
	 */
	public void chargerScene(final Niveau pNiveau, final int pCarteEnCours, boolean ajouterHud, Scene pScene) {
		this.niveau = pNiveau;
		this.scene = pScene;
		this.carteEnCours = pCarteEnCours;
		this.compteurTouch = 0;
		this.moutonsOK.clear();
		this.secondesFloat = 0;
		this.secondesInt = 0;
		this.dernierTouch = 0;
		this.reveille = false;
		this.animDefaiteLoup = false;
		
		this.premierPassageVictoire = true;
		this.premierPassageDefaite = true;
		this.premierLancementMenuVictoire = true;
		this.premierLancementMenuPause = true;
		// The wolf win sequence hides these four sprites; they are made visible again so a later
		// sequence can show them.
		this.loupTorse.setVisible(true);
		this.teteLoupCasque.setVisible(true);
		this.loupBras1.setVisible(true);
		this.loupBras2.setVisible(true);
		// When false, the camera keeps whatever HUD it already has.
		if (ajouterHud) {
			this.activity.getEngine().getCamera().setHUD(this.hud);
		}
		// Registering the physics world as an update handler makes it step with the scene; rejouer
		// unregisters it to stop play.
		this.scene.registerUpdateHandler(this.niveau.monde);
		this.scene.setOnSceneTouchListener(this);
		
		// Called last because it reads niveau and scene, both set above.
		this.notifierObjetsAjoutes();
	}
	
	

	/**
	 * Drops the parachutist from just above the top edge at a random x from 20 to 459, falling to
	 * the bottom over 30 to 39 seconds.
	 */
	private void lancerAnimParachute() {
		float originY = -this.parachutiste.getHeight();
		this.parachutiste.setPosition(new Random().nextInt(440) + 20, originY);
		this.parachutiste.clearShapeModifiers();
		MoveYModifier move = new MoveYModifier(new Random().nextInt(10) + 30, originY, this.hauteur);
		// Each swing is 1 s from 10 to -10 degrees and 1 s back, and 17 loops give 34 s of
		// swinging.
		RotationModifier r1 = new RotationModifier(1, 10, -10);
		RotationModifier r2 = new RotationModifier(1, -10, 10);
		SequenceShapeModifier seq = new SequenceShapeModifier(r1, r2);
		LoopShapeModifier loop = new LoopShapeModifier(17, seq);
		ParallelShapeModifier parallel = new ParallelShapeModifier(move, loop);
		this.parachutiste.addShapeModifier(parallel);
	}

	/**
	 * Moves a cloud from the right edge until it is fully off the left edge, at a random height
	 * from 0 to 99; passing this as listener makes onModifierFinished call here again, so the
	 * cloud loops.
	 */
	private void lancerAnimNuages(Sprite pSprite) {

		int y = new Random().nextInt(100);
		if (pSprite.equals(this.nuage1)) {
			// nuage1 takes 35 s to cross; the other two take 60 s.
			pSprite.addShapeModifier(new MoveModifier(35, this.largeur, -this.nuage1.getWidth(), y, y, this));
		} else if (pSprite.equals(this.nuage2)) {
			pSprite.addShapeModifier(new MoveModifier(60, this.largeur, -this.nuage2.getWidth(), y, y, this));
		} else {
			pSprite.addShapeModifier(new MoveModifier(60, this.largeur, -this.nuage3.getWidth(), y, y, this));
		}
	}

	/**
	 * Loss animation for a wolf at x = pX: a fork, two balls and a knife spring up from the bottom
	 * edge and fall back, and the wolf sprite follows once the fork lands.
	 */
	private void lancerAnimChuteLoup(float pX) {
		if (SPS.animations) {
			ILayer topLayer = this.scene.getTopLayer();
			this.animDefaiteLoup = true;
			Sons.wolfEaten.play();
			this.fourchette.setPosition(pX, this.hauteur);
			this.fourchette.setScale(0.6F);
			final float fy = this.fourchette.getY();
			final float fx = this.fourchette.getX();
			// The fork rises to y = 100 in 1 s and falls to its start + 100 in 1 s, drifting 40 px
			// left while spinning 720 degrees over 2 s; the outer modifier reports to
			// onModifierFinished after those 2 s.
			this.fourchette.addShapeModifier(new ParallelShapeModifier(this, new SequenceShapeModifier(
					new ParallelShapeModifier(new MoveYModifier(1, fy, 100, EaseExponentialOut.getInstance()),
							new MoveXModifier(1, fx, fx - 20)), new ParallelShapeModifier(new MoveYModifier(1, 100,
							fy + 100, EaseExponentialIn.getInstance()), new MoveXModifier(1, fx - 20, fx - 40))),
					new RotationByModifier(2, 720)));
			topLayer.addEntity(this.fourchette);

			this.boule1.setPosition(30 + pX, this.hauteur);
			this.boule1.addShapeModifier(new ParallelShapeModifier(this, new SequenceShapeModifier(
					new ParallelShapeModifier(new MoveYModifier(0.9F, this.boule1.getY(), 80,
							EaseExponentialOut.getInstance()), new MoveXModifier(0.9F, this.boule1.getX(), this.boule1
							.getX() + 20)),
					new ParallelShapeModifier(new MoveYModifier(0.9F, 80, this.boule1.getY() + 100,
							EaseExponentialIn.getInstance()), new MoveXModifier(0.9F, this.boule1.getX() + 20,
							this.boule1.getX() + 40))), new RotationByModifier(1.8F, 720)));
			topLayer.addEntity(this.boule1);

			this.boule2.setPosition(30 + pX, this.hauteur);
			this.boule2.setScale(0.7F);
			this.boule2.addShapeModifier(new ParallelShapeModifier(this, new SequenceShapeModifier(
					new ParallelShapeModifier(new MoveYModifier(0.9F, this.boule2.getY(), 200,
							EaseExponentialOut.getInstance()), new MoveXModifier(0.9F, this.boule2.getX(), this.boule2
							.getX() + 40)),
					new ParallelShapeModifier(new MoveYModifier(0.9F, 200, this.boule2.getY() + 100,
							EaseExponentialIn.getInstance()), new MoveXModifier(0.9F, this.boule2.getX() + 40,
							this.boule2.getX() + 80))), new RotationByModifier(1.8F, 720)));
			topLayer.addEntity(this.boule2);

			this.couteau.setPosition(30 + pX, this.hauteur);
			this.couteau.setScale(0.6F);
			this.couteau.addShapeModifier(new ParallelShapeModifier(this, new SequenceShapeModifier(
					new ParallelShapeModifier(new MoveYModifier(0.9F, this.couteau.getY(), 250,
							EaseExponentialOut.getInstance()), new MoveXModifier(0.9F, this.couteau.getX(), this.couteau
							.getX() - 40)),
					new ParallelShapeModifier(new MoveYModifier(0.9F, 250, this.couteau.getY() + 100,
							EaseExponentialIn.getInstance()), new MoveXModifier(0.9F, this.couteau.getX() - 40,
							this.couteau.getX() - 80))), new RotationByModifier(1.8F, 720)));
			topLayer.addEntity(this.couteau);

			// This modifier is attached now but only advances once onModifierFinished adds
			// loupDefaite to the layer after the fork lands; its end clears animDefaiteLoup and
			// may open the victory menu.
			this.loupDefaite.addShapeModifier(new SequenceShapeModifier(this, new ParallelShapeModifier(
					new MoveYModifier(1, this.loupDefaite.getY(), 190, EaseExponentialOut.getInstance()),
					new MoveXModifier(1, this.loupDefaite.getX(), this.loupDefaite.getX() + 20)),
					new ParallelShapeModifier(new MoveYModifier(1, 190, this.loupDefaite.getY() + 100,
							EaseExponentialIn.getInstance()), new MoveXModifier(1, this.loupDefaite.getX() + 20,
							this.loupDefaite.getX() + 40))));
		} else {
			// Without animations the win check runs at once: victory only when no wolf and no
			// sheep remain.
			if (this.niveau.loupsSprites.size() == 0 && this.niveau.moutonsSprites.size() == 0) {
				this.lancerMenuVictoire();
			}
		}
	}

	/**
	 * Lays out the 480 x 39 top bar; each medal shadow is added before its medal, so it is drawn
	 * underneath it.
	 */
	private void creerHud() {

		SpriteFactory.creerSprite(this.hud, 0, 0, 480, 39, this.bgHudTextureRegion, true);
		SpriteFactory.creerSprite(this.hud, 5, 6, this.chronoTextureRegion, true);
		MoteurJeu.this.temps = new ChangeableText(50, 6, SPS.arialblack16, "0:00", 5);
		this.hud.getTopLayer().addEntity(MoteurJeu.this.temps);
		SpriteFactory.creerSprite(this.hud, 125, 2.0F, this.cibleTextureRegion, true);
		MoteurJeu.this.touch = new ChangeableText(175, 6, SPS.arialblack16, "0", 4);
		this.hud.getTopLayer().addEntity(MoteurJeu.this.touch);
		SpriteFactory.creerSprite(this.hud, 222, 9, this.ombreMedailleTR, true);
		// Gold starts fully opaque and silver and bronze dimmed; calculerMedaille moves the full
		// alpha down as the score falls.
		this.medailleOr = SpriteFactory.creerSprite(this.hud, 220, 7, this.medailleOrTR, true);
		SpriteFactory.creerSprite(this.hud, 252, 9, this.ombreMedailleTR, true);
		this.medailleArgent = SpriteFactory.creerSprite(this.hud, 250, 7, this.medailleArgentTR,
				MoteurJeu.ALPHA_MEDAILLES, true);
		SpriteFactory.creerSprite(this.hud, 282, 9, this.ombreMedailleTR, true);
		this.medailleBronze = SpriteFactory.creerSprite(this.hud, 280, 7, this.medailleBronzeTR,
				MoteurJeu.ALPHA_MEDAILLES, true);

		this.rejouer = SpriteFactory.creerSprite(this.hud, 360, 5, this.recommencerTextureRegion, true);
		this.hud.registerTouchArea(this.rejouer);
		this.pause = SpriteFactory.creerSprite(this.hud, 440, 5, this.pauseTextureRegion, true);
		this.hud.registerTouchArea(this.pause);
		// The same listener serves the HUD buttons and, once notifierObjetsAjoutes sets it, the
		// scene shapes.
		this.hud.setOnAreaTouchListener(this);
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final Scene.ITouchArea pTouchArea,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		boolean consommer = false;
		// Only finger-down counts; each one also resets the idle time used for the replay frame.
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			this.dernierTouch = this.secondesFloat;

			if (pTouchArea.equals(this.rejouer)) {
				// Replay is ignored during the first second of play, but the tap is still
				// consumed.
				if (this.secondesFloat > 1) {
					this.scene.clearTouchAreas();
					Sons.buttonClick.play();
					this.rejouer();

				}
				consommer = true;

			} else if (pTouchArea.equals(this.pause)) {
				this.lancerMenuPause();
				consommer = true;
			} else if (!MoteurJeu.touchEnCours) {
				// The flag is static, so it is shared by every instance. The actual removal runs
				// later on the update thread, where bodies and entities can be changed. The flag
				// is cleared once that work has run.
				MoteurJeu.touchEnCours = true;
				if (!this.reveille) {
					this.reveille = true;
				}
				this.activity.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						Sprite spriteTouch = (Sprite) pTouchArea;
						// Ajout du n° de touch
						if (pSceneTouchEvent.getMotionEvent() != null) {
							// Only events carrying a MotionEvent raise the touch count and score
							// divisor.
							MoteurJeu.this.compteurTouch++;
							MoteurJeu.this.touch.setText("" + MoteurJeu.this.compteurTouch);
						}

						PhysicsConnector pC = MoteurJeu.this.niveau.monde.getPhysicsConnectorManager()
								.findPhysicsConnectorByShape((Shape) pTouchArea);

						Body facePb = null;
						if (pC != null) {
							facePb = pC.getBody();
						}

						TextureRegion touchTR = spriteTouch.getTextureRegion();

						// Ice state is kept in the region's texture Y: base + 32 is whole ice,
						// which the first hit moves to base + 1 (cut) without removing the shape;
						// the next hit goes to the else branch, where animerImpact breaks it and
						// supprimerFace removes it.
						if (touchTR.getTexturePositionY() == ParserNiveaux.ice_grandrectangleTR.getTexturePositionY() + 32) {
							// Passage de l'état de glace pleine à partie coupée
							touchTR.setTexturePosition(ParserNiveaux.ice_grandrectangleTR.getTexturePositionX(),
									ParserNiveaux.ice_grandrectangleTR.getTexturePositionY() + 1);
							Sons.impactIce.play();
							MoteurJeu.touchEnCours = false;

						} else {
							// animation fx à l'impact
							MoteurJeu.this.animerImpact(spriteTouch);
							// supprimme effectivement la face
							MoteurJeu.this.supprimerFace(spriteTouch);
							MoteurJeu.touchEnCours = false;

						}

					}

				});
				// Not consuming shape touches lets the event reach onSceneTouchEvent as well.
				consommer = false;

			}

		}
		return consommer;
	}

	/**
	 * With the flags passed to setChildScene, the level stays drawn behind the menu but stops
	 * updating and taking touches until continuer or a replay.
	 */
	public void lancerMenuPause() {
		if (this.premierLancementMenuPause) {
			this.premierLancementMenuPause = false;
			this.cadreRejouerSprite.setVisible(false);
			this.scene.getTopLayer().addEntity(this.alphaGrisScene);
			Sons.buttonPause.play();
			Sons.pauseGeneral.play();
			this.scene.setChildScene(this.menuPause, false, true, true);
			this.menuPause.afficherMenuPause(R.string.continuer, null, null);
		}
	}

	private void appliquerTNT(Scene.ITouchArea pTouchArea) {
		// Centre de la TNT touchee
		final float centreX = ((Sprite) pTouchArea).getX() + ((Sprite) pTouchArea).getWidthScaled() / 2;
		final float centreY = ((Sprite) pTouchArea).getY() + ((Sprite) pTouchArea).getHeightScaled() / 2;
	}

	/**
	 * Closes the tutorial menu; on level 1 it then builds the tap hint and the captioned frames on
	 * the update thread, since entities are added to the live scene.
	 */
	public void supprimerEntitiesMenuTuto() {
		this.menuTuto.supprimerEntities(this.menuTuto);
		if (this.niveau.indice == 1){
			activity.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					Context context = MoteurJeu.this.getContext();
					// A new finger sprite is made each time, and the field is repointed so
					// supprimerFace later removes this one.
					doigt = new Sprite(220, 130, doigtTR);
					// The shadow bobs between y = 130 and 160, 0.5 s each way, forever.
					LoopShapeModifier loop = new LoopShapeModifier(new SequenceShapeModifier(new MoveYModifier(0.5f, 130, 160), new MoveYModifier(0.5f, 160, 130)));
					ombre.addShapeModifier(loop);
					ILayer topLayer = scene.getTopLayer();
					topLayer.addEntity(ombre);
					// The explosion blinks: fully opaque for 0.2 s, then transparent for 0.8 s.
					LoopShapeModifier loop2 = new LoopShapeModifier(new SequenceShapeModifier(new AlphaModifier(0.2f, 1f, 1f), new AlphaModifier(0.8f, 0f, 0f)));
					impactTuto.addShapeModifier(loop2);
					topLayer.addEntity(impactTuto);
					// The finger moves between (220, 130) and (240, 150) while scaling 1 to 1.1
					// and back, 0.5 s each way.
					MoveModifier moveAller = new MoveModifier(0.5f, 220,240, 130 , 150);
					MoveModifier moveRetour = new MoveModifier(0.5f, 240, 220, 150, 130);
					ScaleModifier scaleAller = new ScaleModifier(0.5f, 1, 1.1f);
					ScaleModifier scaleRetour = new ScaleModifier(0.5f, 1.1f, 1);
					LoopShapeModifier loop3 = new LoopShapeModifier(new SequenceShapeModifier(new ParallelShapeModifier(moveAller, scaleAller), new ParallelShapeModifier(moveRetour, scaleRetour)));
					doigt.addShapeModifier(loop3);
					topLayer.addEntity(doigt);
					
					
					
					/* texte de la cadre gauche et droite */
					/* cadre gauche */
					topLayer.addEntity(cadreGauche);
					ArrayList<Text> texts = SpriteFactory.creerTexte(scene, cadreGauche.getX(),
							cadreGauche.getY() + cadreGauche.getHeightScaled() / 2, cadreGauche.getWidthScaled(),
							SPS.arialblack12, context.getString(R.string.hud_chronometre), 0,
							true, 12);
					topLayer.addEntity(cadreGauche2);
					texts.addAll(SpriteFactory.creerTexte(scene, cadreGauche2.getX(),
							cadreGauche2.getY() + cadreGauche2.getHeightScaled() / 2.5F, cadreGauche2
									.getWidthScaled(), SPS.arialblack12, context.getString(R.string.hud_tirs), 0,
							true, 12));

					/* cadre droite */
					cadreRejouerSprite.setVisible(true);
					cadreRejouerText.setVisible(true);
					topLayer.addEntity(MoteurJeu.this.cadreDroite);
					texts.addAll(SpriteFactory.creerTexte(scene, cadreDroite.getX(),
							cadreDroite.getY() + cadreDroite.getHeightScaled() / 2, cadreDroite.getWidthScaled(),
							SPS.arialblack12, context.getString(R.string.hud_pause), 0,
							true, 12));
					topLayer.addEntity(cadreDroite2);
					texts.addAll(SpriteFactory.creerTexte(scene, cadreDroite2.getX(),
							cadreDroite2.getY() + cadreDroite2.getHeightScaled() / 2, cadreDroite2.getWidthScaled(),
							SPS.arialblack12, context.getString(R.string.hud_terre), 0,
							true, 12));

					/* couleur du texte des cadres */
					for (int i = 0; i < texts.size(); i++) {
						// 255/256 gives a near-full red.
						texts.get(i).setColor(255 / 256F, 0, 0);
						scene.getTopLayer().addEntity(texts.get(i));

					}
				}


			});
		}
	}

	/**
	 * Formats whole seconds as m:ss with a zero-padded second: 75 gives "1:15", 65 gives "1:05".
	 */
	private void incrementerTemps(int secondes) {
		if (secondes%60 < 10)
			this.tempsString = (secondes / 60) + ":0" + secondes % 60;
		else 
			this.tempsString = (secondes / 60) + ":" + secondes % 60;
		this.temps.setText(this.tempsString);
	}

	/**
	 * Play time of the last finger-down; the handler uses play time minus this value as the idle
	 * time.
	 */
	private float dernierTouch;

	/**
	 * Removes a touched shape. A black sheep or wolf is instead replaced by its other form, a
	 * square region by a circle one and back, which keeps its speed. The first ordinary hit on
	 * level 1 also clears the tutorial hint.
	 */
	public void supprimerFace(Sprite face) {

		// Extra connectors tied to this shape in spritesPC are reset before the shape goes.
		if (this.niveau.spritesPC.containsKey(face)) {
			for (PhysicsConnector pC : this.niveau.spritesPC.get(face)) {
				pC.reset();
			}
		}
		PhysicsConnector facePhysicsConnector = this.niveau.monde.getPhysicsConnectorManager()
				.findPhysicsConnectorByShape(face);

		ILayer topLayer = this.scene.getTopLayer();
		if (face.getTextureRegion().equals(ParserNiveaux.moutonNoirCarreTR)) {
			// The new form is placed where the old one was and gets its own dynamic body and a
			// head via creerSheepo.
			SpriteCustom moutonNoirCercle = new SpriteCustom(0, 0, ParserNiveaux.moutonNoirCercleTR, true, true);
			moutonNoirCercle.setPosition(face.getX(), face.getY());
			moutonNoirCercle.setScale(0.85F);

			// On ajoute le body physique
			Body body = PhysicsFactory.createCircleBody(this.niveau.monde, moutonNoirCercle, BodyDef.BodyType.DynamicBody,
					ParserNiveaux.FIXTURE_MOUTON);
			creerSheepo(new Sprite(0, 0, ParserNiveaux.sheepo_teteTR), moutonNoirCercle, body);
			this.niveau.moutonsSprites.add(moutonNoirCercle);
			// Carrying the old body's speed lets the swap happen without stopping the motion.
			if (facePhysicsConnector != null) {
				body.setLinearVelocity(facePhysicsConnector.getBody().getLinearVelocity());
			}
			// The replaced sprite leaves moutonsOK.
			if (this.moutonsOK.contains(face)) {
				this.moutonsOK.remove(face);
			}
		} else if (face.getTextureRegion().equals(ParserNiveaux.moutonNoirCercleTR)) {
			SpriteCustom moutonNoirCarre = new SpriteCustom(0, 0, ParserNiveaux.moutonNoirCarreTR, true, true);
			moutonNoirCarre.setPosition(face.getX(), face.getY());
			moutonNoirCarre.setScale(0.9F);

			// On ajoute le body physique
			Body body = ParserNiveaux.createMoutonNoirCarreBody(this.niveau.monde, moutonNoirCarre,
					BodyDef.BodyType.DynamicBody, ParserNiveaux.FIXTURE_MOUTON);
			creerSheepo(new Sprite(0, 0, ParserNiveaux.sheepo_teteTR), moutonNoirCarre, body);
			this.niveau.moutonsSprites.add(moutonNoirCarre);
			if (facePhysicsConnector != null) {
				body.setLinearVelocity(facePhysicsConnector.getBody().getLinearVelocity());
			}
			if (this.moutonsOK.contains(face)) {
				this.moutonsOK.remove(face);
			}
		} else if (face.getTextureRegion().equals(ParserNiveaux.loupNoirCercleTR)) {
			SpriteCustom loupNoirCarre = new SpriteCustom(0, 0, ParserNiveaux.loupNoirCarreTR, true, true);
			loupNoirCarre.setPosition(face.getX(), face.getY());
			loupNoirCarre.setScale(0.85F);

			// On ajoute le body physique
			Body body = PhysicsFactory.createCircleBody(this.niveau.monde, loupNoirCarre, BodyDef.BodyType.DynamicBody,
					ParserNiveaux.FIXTURE_MOUTON);
			Sprite tete = new Sprite(0, 0, ParserNiveaux.loup_sheepo_teteTR);
			creerSheepo(tete, loupNoirCarre, body);
			this.niveau.loupsSprites.add(loupNoirCarre);
			if (facePhysicsConnector != null) {
				// A swapped black wolf keeps 70% of its speed and all its spin.
				body.setLinearVelocity(facePhysicsConnector.getBody().getLinearVelocity().scl(0.7F));
				body.setAngularVelocity(facePhysicsConnector.getBody().getAngularVelocity());
			}

		} else if (face.getTextureRegion().equals(ParserNiveaux.loupNoirCarreTR)) {
			SpriteCustom loupNoirCercle = new SpriteCustom(0, 0, ParserNiveaux.loupNoirCercleTR, true, true);
			loupNoirCercle.setPosition(face.getX(), face.getY());
			loupNoirCercle.setScale(0.9f);
			Body body = ParserNiveaux.createMoutonNoirCarreBody(this.niveau.monde, loupNoirCercle,
					BodyDef.BodyType.DynamicBody, ParserNiveaux.FIXTURE_MOUTON);
			Sprite tete = new Sprite(0, 0, ParserNiveaux.loup_sheepo_teteTR);

			creerSheepo(tete, loupNoirCercle, body);
			this.niveau.loupsSprites.add(loupNoirCercle);
			if (facePhysicsConnector != null) {
				body.setLinearVelocity(facePhysicsConnector.getBody().getLinearVelocity());
			}
		} else if (this.niveau.indice == 1 && this.premierPassageTuto) {
			this.premierPassageTuto = false;
			topLayer.removeEntity(doigt);
			topLayer.removeEntity(impactTuto);
			topLayer.removeEntity(ombre);
			// Walks backwards so each removal leaves the indices still to visit unchanged; the
			// frames and captions go, while the replay frame and its text and the timer and
			// counter texts stay.
			for (int i = topLayer.getEntityCount()-1 ; i > 0 ; --i) {
				if (topLayer.getEntity(i) instanceof Sprite) {
					
					Sprite sprite = (Sprite) topLayer.getEntity(i);
					TextureRegion tR = sprite.getTextureRegion();
					if ((tR.equals(this.cadreGaucheTR) || tR.equals(this.cadreDroiteTR)) && !sprite.equals(this.cadreRejouerSprite)) {
						topLayer.removeEntity(sprite);
					}
				} else if (topLayer.getEntity(i) instanceof Text){
					Text text = (Text) topLayer.getEntity(i);
					if (!text.equals(this.cadreRejouerText) && !text.equals(this.temps) && !text.equals(this.touch)) {
						topLayer.removeEntity(text);
					}

				}
			}
			cadreRejouerSprite.setVisible(false);
			cadreRejouerText.setVisible(false);

		}

		// Only black sheep and wolves leave the level lists and have their connector reset, which
		// also removes the head; the body is destroyed for every shape that has one.
		if (facePhysicsConnector != null) {
			if (face.getTextureRegion().equals(ParserNiveaux.moutonNoirCarreTR)
					|| face.getTextureRegion().equals(ParserNiveaux.moutonNoirCercleTR)) {

				this.niveau.moutonsSprites.remove(face);
				facePhysicsConnector.reset();
			} else if (face.getTextureRegion().equals(ParserNiveaux.loupNoirCarreTR)
					|| face.getTextureRegion().equals(ParserNiveaux.loupNoirCercleTR)) {
				this.niveau.loupsSprites.remove(face);
				facePhysicsConnector.reset();
			}
			this.niveau.monde.unregisterPhysicsConnector(facePhysicsConnector);
			this.niveau.monde.destroyBody(facePhysicsConnector.getBody());
		}

		// les formes ne doivent plus etre utilisees
		this.scene.unregisterTouchArea(face);

		// Runs even for shapes without a connector, so every touched non-ice shape disappears.
		topLayer.removeEntity(face);

	}

	/**
	 * Adds a body sprite (the touch target) and its head to the top layer and links both to the
	 * given body; the head is added after the corps, so it is drawn above it.
	 */
	public void creerSheepo(final Sprite pTete, final Sprite pCorps, Body body) {

		this.scene.getTopLayer().addEntity(pCorps);
		this.scene.registerTouchArea(pCorps);

		pTete.setScale(0.9f);
		this.scene.getTopLayer().addEntity(pTete);
		// The corps sprite follows the body's position and rotation. The head is a separate entity
		// that the connector keeps centred on the corps and turned with it.
		PhysicsConnector moutonPhysicsConnector = new PhysicsConnector(pCorps, body, true, true, false, false) {
			@Override
			public void onUpdate(float pSecondsElapsed) {
				super.onUpdate(pSecondsElapsed);
				// Head centred on the corps, 2 px higher: a corps at (100, 50) of size 60 x 60
				// with a 40 x 40 head at scale 0.9 (36 x 36) puts the head at (112, 60).
				pTete.setPosition(pCorps.getX() + pCorps.getWidth() / 2 - pTete.getWidthScaled() / 2, pCorps.getY() + pCorps.getHeight() / 2 - pTete.getHeightScaled() / 2 - 2);
				pTete.setRotation(pCorps.getRotation());
			}

			@Override
			public void reset() {
				// Resetting this connector, as supprimerFace does, also removes the head from the
				// layer.
				MoteurJeu.this.scene.getTopLayer().removeEntity(pTete);
				super.reset();
			}
		};
		this.niveau.monde.registerPhysicsConnector(moutonPhysicsConnector);

	}

	/**
	 * Plays the hit effect centred on the touched shape, chosen by its region: ice shards, TNT
	 * blast, nothing for black sheep and wolves, or the wood hit.
	 */
	private void animerImpact(final Sprite pSpriteTouch) {
		final float pX = pSpriteTouch.getX() + pSpriteTouch.getWidthScaled() / 2;
		final float pY = pSpriteTouch.getY() + pSpriteTouch.getHeightScaled() / 2;

		TextureRegion touchTR = pSpriteTouch.getTextureRegion();
		if (touchTR.getTexturePositionY() == ParserNiveaux.ice_grandrectangleTR.getTexturePositionY() + 1) {
			// Passage de l'état de glace coupée à glace cassée

			pSpriteTouch.getTextureRegion().setTexturePosition(0, 0);
			Sons.explode_ice.play();

			// Animations

			// Eclat glace
			this.eclatsIce.clearShapeModifiers();
			this.eclatsIce.setVisible(true);
			this.eclatsIce.setPosition(pX - this.eclatsIce.getWidth() / 2, pY - this.eclatsIce.getHeight() / 2);
			ScaleModifier scale = new ScaleModifier(0.3F, 0.5F, 1);
			AlphaModifier alpha = new AlphaModifier(0.3F, 1, 0);
			ParallelShapeModifier parallel = new ParallelShapeModifier(scale, alpha);
			this.eclatsIce.addShapeModifier(parallel);

		} else if (pSpriteTouch.getTextureRegion().equals(ParserNiveaux.tnt_petitTR)) {
			this.appliquerTNT(pSpriteTouch);
			Sons.explode_tnt.play();
			this.impactTnt.clearShapeModifiers();
			this.impactTnt.setVisible(true);
			this.impactTnt.setPosition(pX - this.impactTnt.getWidth() / 2, pY - this.impactTnt.getHeight() / 2);
			ScaleModifier scale = new ScaleModifier(0.3F, 1, 1.5F);
			AlphaModifier alpha = new AlphaModifier(0.3F, 1, 0);
			ParallelShapeModifier parallel = new ParallelShapeModifier(scale, alpha);
			this.impactTnt.addShapeModifier(parallel);

		} else if (pSpriteTouch.getTextureRegion().equals(ParserNiveaux.moutonNoirCarreTR)
				|| pSpriteTouch.getTextureRegion().equals(ParserNiveaux.moutonNoirCercleTR)
				|| pSpriteTouch.getTextureRegion().equals(ParserNiveaux.loupNoirCarreTR)
				|| pSpriteTouch.getTextureRegion().equals(ParserNiveaux.loupNoirCercleTR)) {
			// aucune animation d'impact pour les moutons et loups noirs
		} else {
			Sons.explodeWood.play();
			this.impact.clearShapeModifiers();
			this.eclats.clearShapeModifiers();
			this.impact.setVisible(true);
			this.eclats.setVisible(true);
			this.impact.setPosition(pX - this.impact.getWidth() / 2, pY - this.impact.getHeight() / 2);
			this.eclats.setPosition(pX - this.eclats.getWidth() / 2, pY - this.eclats.getHeight() / 2);
			ScaleModifier scale = new ScaleModifier(0.3F, 0.5F, 1);
			AlphaModifier alpha = new AlphaModifier(0.3F, 1, 0);
			// Only the wood effect reports back, and onModifierFinished then hides both impact and
			// eclats after 0.3 s.
			ParallelShapeModifier parallel = new ParallelShapeModifier(this, scale, alpha);
			this.impact.addShapeModifier(parallel);

			ScaleModifier scale2 = new ScaleModifier(0.3F, 0.5F, 1);
			// eclats gets its own copies, because a modifier keeps its elapsed time and can't run
			// on two shapes.
			ParallelShapeModifier parallel2 = new ParallelShapeModifier(scale2.clone(), alpha.clone());
			this.eclats.addShapeModifier(parallel2);
		}

	}

	/**
	 * The timer handler and the physics world are unregistered, so play stops while the menu
	 * entities are removed. The level is then launched again.
	 */
	public void rejouer() {

		this.scene.unregisterUpdateHandler(this.updateHandler);
		this.scene.unregisterUpdateHandler(this.niveau.monde);
		// Only the menu currently shown as child scene has its entities removed.
		if (this.scene.hasChildScene()) {
			if (this.scene.getChildScene().equals(this.menuPause)) {
				this.menuPause.supprimerEntities(this.menuPause);
			} else if (this.scene.getChildScene().equals(this.menuVictoire)) {
				this.menuVictoire.supprimerEntities(this.menuVictoire);
			}
		}
		this.activity.notifierLancerMoteurJeu(this.niveau.indice);

	}

	/**
	 * Leaves the level for the map, passing back the level index and the map it came from.
	 */
	public void terminer() {
		// Clearing handlers and touch areas is queued, so it runs on the update thread after this
		// method returns, while the steps below run right away.
		this.activity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				MoteurJeu.this.scene.clearUpdateHandlers();
				MoteurJeu.this.scene.clearTouchAreas();
			}

		});
		if (this.scene.hasChildScene()) {
			if (this.scene.getChildScene().equals(this.menuPause)) {
				this.menuPause.supprimerEntities(this.menuPause);
			} else if (this.scene.getChildScene().equals(this.menuVictoire)) {
				this.menuVictoire.supprimerEntities(this.menuVictoire);
			}
		}
		this.activity.notifierLancerCarte(this.niveau.indice, this.carteEnCours);

		this.decharger();

		// Nettoyage du monde physique pour la prochaine scene
		this.niveau.monde.clearPhysicsConnectors();
		this.niveau.monde.clearForces();

	}

	/**
	 * Continues each animation chain when a modifier with this listener ends: clouds restart, the
	 * fork brings in the wolf, sheep and wolf win figures assemble, hit effects hide, and the
	 * pestle or the covered arm opens the defeat menu.
	 */
	@Override
	public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
		final Sprite spriteAnime = (Sprite) pItem;
		if (spriteAnime.equals(this.nuage1) || spriteAnime.equals(this.nuage2) || spriteAnime.equals(this.nuage3)) {
			this.lancerAnimNuages(spriteAnime);
		} else if (spriteAnime.equals(this.fourchette)) {
			// The wolf's modifier, attached in lancerAnimChuteLoup, starts only now that the wolf
			// is on the layer.
			this.scene.getTopLayer().addEntity(this.loupDefaite);
		} else if (spriteAnime.equals(this.loupDefaite)) {
			this.animDefaiteLoup = false;
			if (this.niveau.loupsSprites.size() == 0 && this.niveau.moutonsSprites.size() == 0) {
				this.lancerMenuVictoire();
			}
		} else if (spriteAnime.getTextureRegion().equals(this.moutonVictoireTR)) {
				spriteAnime.setVisible(false);
				terminerAnimVictoireMouton(spriteAnime);
	
		}  else if (spriteAnime.getTextureRegion().equals(this.victoireBrasDTR)) {
			spriteAnime.setVisible(false);
		}  else if (spriteAnime.getTextureRegion().equals(this.victoireBrasSalutTR)) {
			// The saluting arm ends last, so the victory menu opens after the whole figure has
			// played.
			this.lancerMenuVictoire();
	
		} else if (spriteAnime.equals(this.impact)) {
			this.impact.setVisible(false);
			this.eclats.setVisible(false);
		} else if (spriteAnime.equals(this.impactTnt)) {
			this.impactTnt.setVisible(false);
		} else if (spriteAnime.equals(this.eclatsIce)) {
			this.eclatsIce.setVisible(false);
	
		}  else if (spriteAnime.equals(this.pilon)) {
			// The pestle ends the sheep loss animation and opens the pause menu as a defeat screen
			// showing the lost sheep.
			this.scene.getTopLayer().addEntity(this.alphaGrisScene);
			this.scene.setChildScene(this.menuPause, false, true, true);
			this.menuPause.afficherMenuPause(R.string.rejouer, this.moutonDefaite, null);
		} else if (spriteAnime.equals(this.defaiteLoup)) {
			spriteAnime.setVisible(false);
			terminerAnimVictoireLoup(spriteAnime);
		} else if (spriteAnime.equals(this.loupTorse)) {
			continuerAnimLoup(spriteAnime);

		} else if (spriteAnime.equals(this.loupBrasCouvert1)) {
			// The last wolf step opens the same menu as a defeat screen with loupSurSocle.
			this.scene.getTopLayer().addEntity(this.alphaGrisScene);
			this.scene.setChildScene(this.menuPause, false, true, true);
			this.menuPause.afficherMenuPause(R.string.rejouer, null, this.loupSurSocle);
		} else if (spriteAnime.equals(this.loupBras1)) {
			finirAnimLoup(this.loupBras1);
		}
	}

	/**
	 * Swaps the wolf's plain arms for arms holding a knife and a fork, each rotating from 90 (or
	 * -90) to 0 degrees around a pivot near the shoulder in 0.3 s with overshoot.
	 */
	private void finirAnimLoup(Sprite pSprite) {
		float centreX = pSprite.getX();
		float centreY = pSprite.getY();

		this.loupBras1.setVisible(false);
		this.loupBras2.setVisible(false);

		ILayer topLayer = this.scene.getTopLayer();
		
		this.loupBrasCouvert1.setPosition(centreX - 8, centreY - 4);
		topLayer.addEntity(this.loupBrasCouvert1);
		// Only this arm reports back, so the defeat menu opens once both arms have swung in.
		this.loupBrasCouvert1.addShapeModifier(new RotationAtModifier(0.3F, 90, 0, 10,
				this.loupBrasCouvert1.getHeightScaled()/2, this, EaseBackOut.getInstance()));
		
		this.loupBrasCouvert2.setPosition(centreX - 90, 5 + centreY);
		topLayer.addEntity(this.loupBrasCouvert2);
		this.loupBrasCouvert2.addShapeModifier(new RotationAtModifier(0.3F, -90, 0, 
				this.loupBrasCouvert2.getWidth() - 10, this.loupBrasCouvert2.getHeightScaled()/2,
				EaseBackOut.getInstance()));
	


	}

	/**
	 * Closes the pause menu; the overlay is removed on the update thread, and the re-armed flag
	 * lets pause open again.
	 */
	public void continuer() {
		this.menuPause.supprimerEntities(this.menuPause);
		this.activity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				MoteurJeu.this.scene.getTopLayer().removeEntity(MoteurJeu.this.alphaGrisScene);
			}
		});
		this.premierLancementMenuPause = true;
	}

	/**
	 * Replaces the tutorial text: every Text on the menu's top layer is removed, walking
	 * backwards, and then the given string is shown.
	 */
	public void supprimerTexteMenuTuto(final int pIdString2) {
		final ILayer topLayer = this.menuTuto.getTopLayer();
		this.activity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				for (int i = topLayer.getEntityCount() - 1; i >= 0; --i) {
					if (topLayer.getEntity(i) instanceof Text) {
						topLayer.removeEntity(i);
					}
				}
				MoteurJeu.this.menuTuto.afficherTexte(pIdString2);
			}
		});

	}

	/**
	 * Sets up a level after chargerScene: background extras off screen, hit effects hidden, medals
	 * reset, the tutorial shown where due, a new replay caption, and the per-frame handler
	 * registered.
	 */
	public void notifierObjetsAjoutes() {

		Log.d(null, "SCENE = " + this.scene + " & ENTITIES COUNT = " + (this.scene.getTopLayer().getEntityCount() + this.scene.getBottomLayer().getEntityCount())	);

		ILayer bottomLayer = this.scene.getBottomLayer();
		ILayer topLayer = this.scene.getTopLayer();
		
		// The background extras wait off screen at x = -100 until an animation moves them.
		this.ovni.setPosition(-100, 0);
		this.supercochon.setPosition(-100, 0);
		this.loupCorps.setPosition(-100, 0);
		this.loupTete.setPosition(-100, 0);
		bottomLayer.addEntity(this.ovni);
		bottomLayer.addEntity(this.supercochon);
		scene.getLayer(0).addEntity(this.loupCorps);
		scene.getLayer(0).addEntity(this.loupTete);

		this.impact.setVisible(false);
		this.impactTnt.setVisible(false);
		this.eclats.setVisible(false);
		this.eclatsIce.setVisible(false);

		if (SPS.animations) {
			this.nuage1.clearShapeModifiers();
			this.nuage2.clearShapeModifiers();
			this.nuage3.clearShapeModifiers();
			
			// --- Tuto ---
			if (this.niveau.indice == 1) {
				this.premierPassageTuto = true;
				this.scene.setChildScene(this.menuTuto, false, true, true);
				this.menuTuto.afficherMenuTuto(R.string.tuto_1, R.string.tuto_2);
			}
			else if (!Preferences.tuto2 && this.niveau.indice == 5) {
				Preferences.tuto2 = true;
				Preferences.saveBoolean(this.getContext(), Preferences.TUTO_2, true);
				this.premierPassageTuto = true;
				this.scene.setChildScene(this.menuTuto, false, true, true);
				this.menuTuto.afficherMenuTuto(R.string.tuto_3, R.string.tuto_4);
			}

		}
		if (this.niveau.indice == 13 || this.niveau.indice == 23 || this.niveau.indice == 24
				|| this.niveau.indice == 32 || this.niveau.indice == 41 || this.niveau.indice == 42
				|| this.niveau.indice == 46|| this.niveau.indice == 48|| this.niveau.indice == 49
				|| this.niveau.indice == 50|| this.niveau.indice == 51|| this.niveau.indice == 58
				|| this.niveau.indice == 63|| this.niveau.indice == 65|| this.niveau.indice == 69
				|| this.niveau.indice == 71|| this.niveau.indice == 74|| this.niveau.indice == 76
				|| this.niveau.indice == 77|| this.niveau.indice == 78) {
		}

		// Gold is lit at the start of each level, as calculerMedaille only moves the lit medal
		// downward.
		this.medailleOr.setAlpha(1);
		this.medailleArgent.setAlpha(MoteurJeu.ALPHA_MEDAILLES);
		this.medailleBronze.setAlpha(MoteurJeu.ALPHA_MEDAILLES);

		this.rejouer.setVisible(true);
		this.pause.setVisible(true);
		this.parachutiste.setPosition(0, -50);

		this.scene.setOnAreaTouchListener(this);

		this.cadreRejouerSprite.setPosition(300, 35);
		this.cadreRejouerSprite.setVisible(false);
		// A new caption is created and added on each call, centred across the frame at its
		// vertical middle.
		this.cadreRejouerText = SpriteFactory.creerEtAjouterTexte(this.scene, 0, 0, SPS.arialblack12,
				this.activity.getString(R.string.rejouer), HorizontalAlign.CENTER);
		this.cadreRejouerText.setPosition(cadreRejouerSprite.getX() + cadreRejouerSprite.getWidthScaled()/2 - this.cadreRejouerText.getWidthScaled()/2,
				cadreRejouerSprite.getY() + cadreRejouerSprite.getHeightScaled()/2 );
		this.cadreRejouerText.setColor(255 / 256F, 0, 0);
		this.cadreRejouerText.setVisible(false);

		this.updateHandler = new IUpdateHandler() {
			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {

				// A frame over 1 s counts as only 0.1 s, so a 3 s stall adds 0.1 s to the timer.
				MoteurJeu.this.secondesFloat += (pSecondsElapsed > 1) ? 0.1f : pSecondsElapsed;

				// True once per whole second, so the timer text and the medal change at most once
				// a second.
				if ((int) MoteurJeu.this.secondesFloat > MoteurJeu.this.secondesInt) {
					MoteurJeu.this.secondesInt = (int) MoteurJeu.this.secondesFloat;
					MoteurJeu.this.incrementerTemps(MoteurJeu.this.secondesInt);
					this.calculerMedaille();
				}

				
				// The replay frame blinks after 10 s without a touch, shown on even whole idle
				// seconds: idle 12.3 s shows it, 13.5 s hides it. On level 1 it also shows until
				// the first shape touch; levels 79 and 80 never show it.
				if (((MoteurJeu.this.secondesFloat - MoteurJeu.this.dernierTouch > 10
						&& ((int) (MoteurJeu.this.secondesFloat - MoteurJeu.this.dernierTouch)) % 2 == 0)
						|| (MoteurJeu.this.niveau.indice == 1 &&  MoteurJeu.this.dernierTouch == 0 && !reveille))
							&&  MoteurJeu.this.niveau.indice != 79&& MoteurJeu.this.niveau.indice != 80) {
					MoteurJeu.this.cadreRejouerSprite.setVisible(true);
					MoteurJeu.this.cadreRejouerText.setVisible(true);
				} else {
					MoteurJeu.this.cadreRejouerSprite.setVisible(false);
					MoteurJeu.this.cadreRejouerText.setVisible(false);
				}

				// The next background animation starts on the trigger second, and the trigger
				// moves 10 to 24 s later; five seconds before it the flag is armed again. With
				// trigger 12, arming is at 7 and the run at 12, then trigger 30 (say) arms at 25.
				if (SPS.animations && MoteurJeu.this.animBgFinie && secondesInt == declencheurAnimeBg ) {
					animBgFinie = false;
					choisirAnimeBg();
					declencheurAnimeBg+= new Random().nextInt(15) + 10;
				} else if (SPS.animations && !animBgFinie && secondesInt == (declencheurAnimeBg - 5) ) {
					animBgFinie = true;
				}


				for (int i = 0; i < MoteurJeu.this.niveau.moutonsSprites.size(); i++) {
					Sprite moutonSprite = MoteurJeu.this.niveau.moutonsSprites.get(i);
					float centreX = moutonSprite.getX() + moutonSprite.getWidthScaled() / 2;
					float centreY = moutonSprite.getY() + moutonSprite.getHeightScaled() / 2;
					int hauteurFinV = 320;
					// A sheep whose centre goes below y = 320 plus half its height has fallen,
					// which starts the pestle loss animation.
					if (premierPassageDefaite && centreY > hauteurFinV + (moutonSprite.getHeightScaled() / 2)) {
						premierPassageDefaite = false;
						Sons.sheep_eaten.play();
						moutonDefaite = moutonSprite;
						lancerAnimChuteMouton(centreX);
					} else if (premierPassageDefaite && (centreY < -150 || centreX < -150f
							|| centreX > MoteurJeu.LARGEUR_FIN_ZONE + 380f)) {
						premierPassageDefaite = false;
						Sons.sheep_ejected.play();
						moutonDefaite = moutonSprite;
						MoteurJeu.this.scene.getTopLayer().addEntity(MoteurJeu.this.alphaGrisScene);
						MoteurJeu.this.scene.setChildScene(MoteurJeu.this.menuPause, false, true, true);
						MoteurJeu.this.menuPause.afficherMenuPause(R.string.rejouer, moutonDefaite, null);
					}
				}
				int size = MoteurJeu.this.moutonsOK.size();
				// Win check: no wolves left, no wolf fall playing, and moutonsOK as long as the
				// sheep list; the flag makes it run once.
				if (premierPassageVictoire &&  !animDefaiteLoup && MoteurJeu.this.niveau.loupsSprites.size() == 0 &&
						size == MoteurJeu.this.niveau.moutonsSprites.size()){
					premierPassageVictoire = false;
					Sons.sheepUnpack.play();
					for (int i = 0; i < size; i++) {
						Sprite mouton = MoteurJeu.this.moutonsOK.get(i);
						mouton.setVisible(false);
						MoteurJeu.this.lancerAnimVictoireMouton(mouton.getX(), mouton.getY());

					}
					// Stops this frame's work once the win sequence has started.
					return;

				}


			}


			// Score from touches and seconds in integer division, with zero raised to 1: 4 touches
			// in 20 s give 2000/4 + 2000/20 = 600. Neither term can grow, so the lit medal only
			// moves down.
			private void calculerMedaille() {
				// This writes the field, so the first call leaves secondesInt at 1 or more.
				secondesInt = (secondesInt == 0) ? 1 : secondesInt;
				int cpt = (compteurTouch == 0) ? 1 : compteurTouch;
				MoteurJeu.this.score = 2000 / cpt + 2000 / secondesInt;
				// Gold and silver need a score strictly above the level threshold, and anything
				// else gives bronze.
				if (score > ParserCarte.scoreGold.get(niveau.indice)) {
					MoteurJeu.this.medailleGagnee = Preferences.MEDAILLE_OR;

				} else if (score > ParserCarte.scoreSilver.get(niveau.indice)) {
					MoteurJeu.this.medailleGagnee = Preferences.MEDAILLE_ARGENT;
					MoteurJeu.this.medailleOr.setAlpha(ALPHA_MEDAILLES);
					MoteurJeu.this.medailleArgent.setAlpha(1);
				} else {
					
					MoteurJeu.this.medailleGagnee = Preferences.MEDAILLE_BRONZE;
					MoteurJeu.this.medailleOr.setAlpha(ALPHA_MEDAILLES);
					MoteurJeu.this.medailleArgent.setAlpha(ALPHA_MEDAILLES);
					MoteurJeu.this.medailleBronze.setAlpha(1);
				}

			}
		};
		this.scene.registerUpdateHandler(this.updateHandler);

	}

	/**
	 * Picks one of four background animations with equal odds.
	 */
	protected void choisirAnimeBg() {

		
		switch (new Random().nextInt(4)) {

		case 0:
			this.lancerAnimOvni();
			
			break;
		
		case 1:
			this.lancerAnimParachute();
			break;
			
		case 2:
			this.lancerAnimLoupBg();
			break;
			
		case 3:
			this.lancerAnimSuperCochon();
			
		default:
			break;
		}
		
	}

	/**
	 * Supercochon crosses from off the left edge to the right edge in 2 s, dropping 100 px and
	 * shrinking from 0.7 to 0.3.
	 */
	private void lancerAnimSuperCochon() {
		float y = new Random().nextInt(160);
		supercochon.addShapeModifier(new ParallelShapeModifier(new MoveModifier(2, -this.supercochon.getWidth(), this.largeur, y, y + 100),
				new ScaleModifier(2, 0.7F, 0.3F)));
		
		
		
	}

	/**
	 * A wolf peeks up from the bottom at a random x: the body rises 10 px and the face 60 px in
	 * 0.3 s, holds, and drops back. Each constant AlphaModifier is only a 1 s pause, so the whole
	 * thing takes 2.6 s.
	 */
	private void lancerAnimLoupBg() {
		float x = new Random().nextInt(440) + 20;
		this.loupCorps.setPosition(x, this.hauteur);
		this.loupCorps.clearShapeModifiers();
		this.loupCorps.addShapeModifier(new SequenceShapeModifier( new AlphaModifier(1, 1, 1),
				new MoveYModifier(0.3F, this.hauteur, this.hauteur - 10, EaseBackOut.getInstance()),
				new AlphaModifier(1, 1, 1),
				new MoveYModifier(0.3F, this.hauteur - 10, this.hauteur, EaseBackIn.getInstance())));
		this.loupTete.setPosition(x, this.hauteur);
		this.loupTete.clearShapeModifiers();
		this.loupTete.addShapeModifier(new SequenceShapeModifier( new AlphaModifier(1, 1, 1),
				new MoveYModifier(0.3F, this.hauteur, this.hauteur - 60, EaseBackOut.getInstance()),
				new AlphaModifier(1, 1, 1),
				new MoveYModifier(0.3F, this.hauteur - 60, this.hauteur, EaseBackIn.getInstance())));
		
	}

	/**
	 * The UFO crosses right in 10 s, waits 3 s, crosses back in 6 s, waits 3 s, then climbs from
	 * the bottom at a random x to above the top while shrinking to 0.3 over 10 s. The final 0.1 s
	 * modifier puts its scale back to 1.
	 */
	private void lancerAnimOvni() {
		this.ovni.clearShapeModifiers();
		int y1 = new Random().nextInt(160);
		int y2 = new Random().nextInt(160);
		this.ovni.addShapeModifier(new SequenceShapeModifier(
				new MoveModifier(10, -this.ovni.getWidth(), this.largeur, y1, y1 + 90),
				new AlphaModifier(3, 1, 1),
				new MoveModifier(6, this.largeur, -this.ovni.getWidth(), y2, y2 + 90),
				new AlphaModifier(3, 1, 1),
				new ParallelShapeModifier(
				new MoveModifier(10, new Random().nextInt(440) + 20, new Random().nextInt(440) + 20, this.hauteur, -this.ovni.getHeight()),
				new ScaleModifier(10, 1F, 0.3F)),
				new ScaleModifier(0.1F, 1F, 1F)));
	}

	/**
	 * Stops play on the update thread and shows the victory menu over the gray overlay; the flag
	 * lets only the first call show it.
	 */
	protected void lancerMenuVictoire() {
		this.activity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				MoteurJeu.this.scene.clearUpdateHandlers();
				MoteurJeu.this.scene.clearTouchAreas();
			}

		});
		
		Log.d(null, "VERIF premierLancementMenuVictoire = " + premierLancementMenuVictoire);
		if (this.premierLancementMenuVictoire) {
			this.premierLancementMenuVictoire = false;

			
			this.scene.getTopLayer().addEntity(this.alphaGrisScene);
			this.cadreRejouerSprite.setVisible(false);
			int scoreSauvegarde = Preferences.scores[this.niveau.indice];
			Log.d(null, "score = " + score);

			this.scene.setChildScene(this.menuVictoire, false, true, true);
		}
	}

	/**
	 * Hands the level index and current score to the activity.
	 */
	public void lancerFbConnect() {
		this.activity.notifierLancerFB(this.niveau.indice, this.score);
	}

	/**
	 * Hands the level index and current score to the activity.
	 */
	public void lancerTwitter() {
		this.activity.notifierLancerTwitter(this.niveau.indice , this.score);
	}
	
	/**
	 * Builds the sheep victory figure from separate parts placed around the hopped sheep's centre,
	 * each flying into place over about 0.6 s.
	 */
	private void terminerAnimVictoireMouton(IShape pItem) {
		float centreX = ((Sprite)pItem).getX() + ((Sprite)pItem).getWidthScaled() / 2;
		float centreY = ((Sprite)pItem).getY() + ((Sprite)pItem).getHeightScaled() / 2;
		ILayer topLayer = this.scene.getTopLayer();

		Sprite jambe1 = new Sprite(0, 0, this.victoireJambeDTR);
		jambe1.setPosition(8 + centreX, 40 + centreY);
		jambe1.setRotation(20);
		jambe1.addShapeModifier(new SequenceShapeModifier(
				new ParallelShapeModifier(
				new MoveModifier(0.3F, jambe1.getX(), 13 + centreX, jambe1.getY(), 78 + centreY, EaseBackInOut.getInstance()),
				new RotationModifier(0.3F, jambe1.getRotation(), 0)),
				new MoveXModifier(0.3F, 13 + centreX, 5 + centreX)
				));
		topLayer.addEntity(jambe1);

		Sprite jambe2 = new Sprite(0, 0, this.victoireJambeGTR);
		jambe2.setPosition(centreX - 20, 35 + centreY);
		jambe2.setRotation(-20);
		jambe2.addShapeModifier(new SequenceShapeModifier(
				new ParallelShapeModifier(
				new MoveModifier(0.3F, jambe2.getX(), centreX - 25, jambe2.getY(), 78 + centreY,EaseBackInOut.getInstance()),
				new RotationModifier(0.3F, jambe2.getRotation(), 0)),
				new MoveXModifier(0.3F, centreX - 25, centreX - 15)
				));
		topLayer.addEntity(jambe2);

		Sprite cuisse1 = new Sprite(0, 0, this.victoireCuisseDTR);
		cuisse1.setPosition(5+ centreX, 24 + centreY);
		cuisse1.setRotation(-40);
		cuisse1.addShapeModifier(new SequenceShapeModifier(
				new MoveYModifier(0.3F, cuisse1.getY(), 65 + centreY, EaseBackInOut.getInstance()),
				new ParallelShapeModifier(
				new MoveModifier(0.3F, 5 + centreX, centreX, 65 + centreY, 60 + centreY),
				new RotationModifier(0.3F, cuisse1.getRotation(), 0))
				));
		topLayer.addEntity(cuisse1);

		Sprite cuisse2 = new Sprite(0, 0, this.victoireCuisseGTR);
		cuisse2.setPosition(centreX - 20, 20 + centreY);
		cuisse2.setRotation(+80);
		cuisse2.addShapeModifier(new SequenceShapeModifier(
				new MoveYModifier(0.3F, cuisse2.getY(), 60 + centreY, EaseBackInOut.getInstance()),
				new ParallelShapeModifier(
				new MoveModifier(0.3F, centreX - 20, centreX - 15, 60 + centreY, 60 + centreY),
				new RotationModifier(0.3F, cuisse2.getRotation(), 0))
				));
		topLayer.addEntity(cuisse2);

		Sprite bras1 = new Sprite(0, 0, this.victoireBrasDTR);
		bras1.setPosition(12 + centreX, centreY - 30);
		bras1.setRotation(-150);
		bras1.setScale(0.8F);
		// The right arm reports back after 0.3 s + 0.3 s, when onModifierFinished hides it.
		bras1.addShapeModifier(new SequenceShapeModifier(this,
				new ParallelShapeModifier(
						new SequenceShapeModifier(
								new MoveModifier(0.14F, bras1.getX(), 22 + centreX, bras1.getY(), 10 + centreY, EaseBackIn.getInstance()),
								new MoveModifier(0.1F, 22 + centreX, 8 + centreX, 10 + centreY, 43 + centreY)
								),
						new RotationModifier(0.3F, bras1.getRotation(), 20)),
				new ParallelShapeModifier(
				new MoveModifier(0.3F, 8 + centreX, 12 + centreX, 43 + centreY, 10 + centreY),
				new RotationModifier(0.3F, 20, -200)
				)));
		topLayer.addEntity(bras1);

		Sprite bras2 = new Sprite(0, 0, this.victoireBrasGTR);
		bras2.setPosition(centreX - 37, centreY - 28);
		bras2.setRotation(+150);
		bras2.setScale(0.8F);
		bras2.addShapeModifier(new SequenceShapeModifier(
				new MoveYModifier(0.3F, bras2.getY(), 4 + centreY, EaseBackInOut.getInstance()),
				new ParallelShapeModifier(
				new MoveModifier(0.3F, centreX - 37, centreX - 35, 2 + centreY, 19 + centreY),
				new RotationModifier(0.3F, bras2.getRotation(), 10))));
		topLayer.addEntity(bras2);

		Sprite brasSalut = new Sprite(0, 0, this.victoireBrasSalutTR);
		brasSalut.setPosition(6 + centreX, centreY);
		brasSalut.setScale(0.8F);
		// The salute arm stays transparent for 0.6 s, replacing the hidden right arm, then shows
		// for 0.5 s; its end at 1.1 s opens the victory menu.
		brasSalut.addShapeModifier(new SequenceShapeModifier(this,
				new AlphaModifier(0.6F, 0, 0),			
			new AlphaModifier(0.5F, 1, 1)));
		topLayer.addEntity(brasSalut);

		Sprite bassin = new Sprite(0, 0, this.victoireBassinTR);
		bassin.setPosition(centreX - 10, 15 + centreY);
		bassin.addShapeModifier(new SequenceShapeModifier(
				new MoveYModifier(0.3F, bassin.getY(), 55 + centreY, EaseBackInOut.getInstance()),
				new MoveYModifier(0.3F, 55 + centreY, 50 + centreY)
				));
		topLayer.addEntity(bassin);

		Sprite torse = new Sprite(0, 0, this.victoireTorseTR);
		torse.setPosition(centreX - 30, centreY - 20);
		torse.setScale(0.6F, 0.8F);
		torse.addShapeModifier(new SequenceShapeModifier(
				new ParallelShapeModifier(
						new MoveYModifier(0.3F, centreY - 20, 25 + centreY, EaseBackInOut.getInstance()),
						new RotationByModifier(0.3F, 20),
						new ScaleModifier(0.3F, 0.6F, 0.9F, 0.8F, 0.6F)),
						new ParallelShapeModifier(
					new MoveYModifier(0.3F, 25 + centreY, 10 + centreY),	
					new RotationByModifier(0.3F, -20),
					new ScaleModifier(0.3F, 0.9F, 0.8F, 0.6F, 0.8F))
			));
		topLayer.addEntity(torse);

		Sprite tete = new Sprite(0, 0, ParserNiveaux.mouton_teteTR);
		tete.setPosition(centreX - 20, centreY - 30);
		tete.setScale(0.9F);
		tete.addShapeModifier(new SequenceShapeModifier(
				new MoveYModifier(0.3F, tete.getY(), 35 + centreY, EaseBackInOut.getInstance()),
				new MoveYModifier(0.3F, 35 + centreY, centreY)
				));
		topLayer.addEntity(tete);
		
		Sprite trainee = new Sprite(0, 0, this.victoireTraineeTR);
		trainee.setPosition(centreX, centreY);
		trainee.setAlpha(0);
		// The trail is hidden for 0.5 s, shows for 0.3 s, then hides again.
		trainee.addShapeModifier(new SequenceShapeModifier(			
				new AlphaModifier(0.5F, 0, 0),
				new AlphaModifier(0.3F, 1, 1),	
				new AlphaModifier(0.1F, 0, 0)
				));
		topLayer.addEntity(trainee);
		
	}

	/**
	 * The sheep hops up 50 px in 0.5 s, wobbling and squashing to half height; at the end
	 * onModifierFinished hides it and builds the figure. Without animations the victory menu opens
	 * at once.
	 */
	private void lancerAnimVictoireMouton(float pX, float pY) {
		if (SPS.animations) {

			Sprite moutonVictoire = new Sprite(0, 0, this.moutonVictoireTR);
			moutonVictoire.setScale(0.8F);
			this.scene.getTopLayer().addEntity(moutonVictoire);
			moutonVictoire.setPosition(pX, pY);
			moutonVictoire.addShapeModifier(new ParallelShapeModifier(
					this,
					new MoveYModifier(0.5F, pY, pY - 50, EaseBackOut.getInstance()),
					new SequenceShapeModifier(
							new RotationByModifier(0.2F, 10),
							new RotationByModifier(0.1F, -10)),
							new ScaleModifier(0.3F, 0.8F, 0.8F, 0.8F, 0.4F)));
			
		} else {
			this.lancerMenuVictoire();
		}

	}
	/**
	 * Only records the time of each finger-down for the idle hint, and never consumes the event.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			this.dernierTouch = this.secondesFloat;
		}
		return false;
	}
	
	/**
	 * Sheep loss at x = pX: a pestle and three balls spring up from y = 320 and fall back. After 2
	 * s the pestle's end opens the defeat menu, which opens directly when SPS.animations is false.
	 */
	private void lancerAnimChuteMouton(float pX) {
		if (SPS.animations) {
			this.pilon.setPosition(pX, 320);
			this.pilon.addShapeModifier(new ParallelShapeModifier(this, new SequenceShapeModifier(
					new ParallelShapeModifier(new MoveYModifier(1, this.pilon.getY(), 100,
							EaseExponentialOut.getInstance()), new MoveXModifier(1, this.pilon.getX(),
							this.pilon.getX() - 20)), new ParallelShapeModifier(new MoveYModifier(1, 100,
							this.pilon.getY() + 100, EaseExponentialIn.getInstance()), new MoveXModifier(1,
							this.pilon.getX() - 20, this.pilon.getX() - 40))), new RotationByModifier(2, 720)));
			this.scene.getTopLayer().addEntity(this.pilon);

			this.boule1.setPosition(30 + pX, 320);
			this.boule1.addShapeModifier(new ParallelShapeModifier(this, new SequenceShapeModifier(
					new ParallelShapeModifier(new MoveYModifier(0.9F, this.boule1.getY(), 80,
							EaseExponentialOut.getInstance()), new MoveXModifier(0.9F, this.boule1.getX(), this.boule1
							.getX() + 20)),
					new ParallelShapeModifier(new MoveYModifier(0.9F, 80, this.boule1.getY() + 100,
							EaseExponentialIn.getInstance()), new MoveXModifier(0.9F, this.boule1.getX() + 20,
							this.boule1.getX() + 40))), new RotationByModifier(1.8F, 720)));
			this.scene.getTopLayer().addEntity(this.boule1);

			this.boule2.setPosition(30 + pX, 320);
			this.boule2.setScale(0.7F);
			this.boule2.addShapeModifier(new ParallelShapeModifier(this, new SequenceShapeModifier(
					new ParallelShapeModifier(new MoveYModifier(0.9F, this.boule2.getY(), 200,
							EaseExponentialOut.getInstance()), new MoveXModifier(0.9F, this.boule2.getX(), this.boule2
							.getX() + 40)),
					new ParallelShapeModifier(new MoveYModifier(0.9F, 200, this.boule2.getY() + 100,
							EaseExponentialIn.getInstance()), new MoveXModifier(0.9F, this.boule2.getX() + 40,
							this.boule2.getX() + 80))), new RotationByModifier(1.8F, 720)));
			this.scene.getTopLayer().addEntity(this.boule2);

			this.boule3.setPosition(30 + pX, 320);
			this.boule3.setScale(0.5F);
			this.boule3.addShapeModifier(new ParallelShapeModifier(this, new SequenceShapeModifier(
					new ParallelShapeModifier(new MoveYModifier(0.9F, this.boule3.getY(), 250,
							EaseExponentialOut.getInstance()), new MoveXModifier(0.9F, this.boule3.getX(), this.boule3
							.getX() - 40)),
					new ParallelShapeModifier(new MoveYModifier(0.9F, 250, this.boule3.getY() + 100,
							EaseExponentialIn.getInstance()), new MoveXModifier(0.9F, this.boule3.getX() - 40,
							this.boule3.getX() - 80))), new RotationByModifier(1.8F, 720)));
			this.scene.getTopLayer().addEntity(this.boule3);
		} else {
			this.scene.getTopLayer().addEntity(alphaGrisScene);
			this.scene.setChildScene(this.menuPause, false, true, true);
			this.menuPause.afficherMenuPause(R.string.rejouer, moutonDefaite, null);
		}
	}
	
	
	/**
	 * Wolf version of the hop: it rises 50 px in 0.3 s while squashing, then onModifierFinished
	 * hides it and calls terminerAnimVictoireLoup. Without animations the defeat menu opens with
	 * loupSurSocle.
	 */
	private void lancerAnimVictoireLoup(float pX, float pY) {
		if (SPS.animations) {
			this.scene.getTopLayer().addEntity(this.defaiteLoup);
			this.defaiteLoup.setVisible(true);
			this.defaiteLoup.setPosition(pX, pY);
			this.defaiteLoup.setRotation(0);
			this.defaiteLoup.setScale(0.8F);
			this.defaiteLoup.addShapeModifier(new ParallelShapeModifier(
					this,
					new MoveYModifier(0.3F, this.defaiteLoup.getY(), this.defaiteLoup.getY() - 50,
							EaseBackOut.getInstance()),
							new SequenceShapeModifier(
									new RotationByModifier(0.2F, 10),
									new RotationByModifier(0.1F, -10)),
									new ScaleModifier(0.3F, 0.8F, 0.8F, 0.8F, 0.4F)));
		} else {
			this.scene.getTopLayer().addEntity(alphaGrisScene);
			this.scene.setChildScene(this.menuPause, false, true, true);
			this.menuPause.afficherMenuPause(R.string.rejouer, null, this.loupSurSocle);
		}
		
	}

	/**
	 * Assembles the wolf figure from reused limb sprites around the hopped wolf's centre; the
	 * torso reports back at 0.5 s and the right arm at 0.9 s, which chain to continuerAnimLoup and
	 * finirAnimLoup.
	 */
	private void terminerAnimVictoireLoup(Sprite pLoup) {
		Sons.wolfUnpack.play();
		float centreX = pLoup.getX() + pLoup.getWidthScaled() / 2;
		float centreY = pLoup.getY() + pLoup.getHeightScaled() / 2;
		ILayer topLayer = this.scene.getTopLayer();
		
		topLayer.addEntity(this.loupJambe1);
		loupJambe1.setPosition(23 + centreX, 25 + centreY);
		loupJambe1.setScaleY(0.7F);
		loupJambe1.setRotation(20);
		loupJambe1.addShapeModifier(new MoveYModifier(0.3F, loupJambe1.getY(), 70 + centreY, EaseBackInOut.getInstance()));
		topLayer.addEntity(this.loupJambe2);
		loupJambe2.setPosition(centreX - 8, 40 + centreY);
		loupJambe2.setRotation(-20);
		loupJambe2.addShapeModifier(new MoveYModifier(0.3F, loupJambe2.getY(), 70 + centreY, EaseBackInOut.getInstance()));
		topLayer.addEntity(this.pied1);
		pied1.setPosition(16 + centreX, 47 + centreY);
		pied1.setRotation(+30);
		pied1.addShapeModifier(new ParallelShapeModifier(
				new MoveYModifier(0.3F, pied1.getY(), 85 + centreY, EaseBackInOut.getInstance()),
				new RotationModifier(0.3F, pied1.getRotation(), 0))	);
		topLayer.addEntity(this.pied2);
		pied2.setPosition(centreX - 25, 60 + centreY);
		pied2.addShapeModifier(new MoveYModifier(0.3F, pied2.getY(), 85 + centreY, EaseBackInOut.getInstance()));
		
		topLayer.addEntity(this.loupCuisse1);
		loupCuisse1.setPosition(10 + centreX, 25 + centreY);	
		loupCuisse1.addShapeModifier(new ParallelShapeModifier(
				new MoveYModifier(0.3F, loupCuisse1.getY(), 65 + centreY, EaseBackInOut.getInstance()),
				new RotationModifier(0.3F, loupCuisse1.getRotation(), 45))	);
		topLayer.addEntity(this.loupCuisse2);
		loupCuisse2.setPosition(centreX - 15, 32 + centreY);
		loupCuisse2.setRotation(-45);
		loupCuisse2.addShapeModifier(new MoveYModifier(0.3F, loupCuisse2.getY(), 65 + centreY, EaseBackInOut.getInstance()));
		
		topLayer.addEntity(this.loupBras1);
		loupBras1.setPosition(25 + centreX, centreY - 55);
		// 0.3 s drop, then three 0.2 s turns about a pivot near the arm's bottom: 0 to 120, 120 to
		// 60 while lifting 15 px, and 60 to 90 degrees.
		loupBras1.addShapeModifier(new SequenceShapeModifier(this,
				new MoveYModifier(0.3F, loupBras1.getY(), centreY - 20, EaseBackInOut.getInstance()),
				new RotationAtModifier(0.2F, loupBras1.getRotation(), 120, 0, loupBras1.getHeightScaled() - 10),	
				new ParallelShapeModifier(
						new RotationAtModifier(0.2F, 120, 60, 0, loupBras1.getHeightScaled() - 10),
						new MoveModifier(0.1F, 25 + centreX, 25 + centreX, centreY - 20, centreY - 35 )
						),
				new RotationAtModifier(0.2F, 60, 90, 0, loupBras1.getHeightScaled() - 10)
				));
		topLayer.addEntity(this.loupBras2);
		loupBras2.setPosition(centreX - 60, centreY - 55);
		loupBras2.addShapeModifier(new SequenceShapeModifier(		
				new MoveYModifier(0.3F, loupBras2.getY(), centreY - 20, EaseBackInOut.getInstance()),	
				new RotationAtModifier(0.2F, loupBras2.getRotation(), -120, loupBras2.getWidth(), loupBras2.getHeightScaled() - 10),
				new ParallelShapeModifier(
						new RotationAtModifier(0.2F, -120, -60, loupBras2.getWidth(), loupBras2.getHeightScaled() - 10),
						new MoveModifier(0.1F, centreX - 60, centreX - 50, centreY - 20, centreY - 35 )
						),	
				new RotationAtModifier(0.2F, -60, -90, loupBras2.getWidth(), loupBras2.getHeightScaled() - 10)
				));
		
		topLayer.addEntity(this.loupBassin);
		loupBassin.setPosition(centreX - 4, 18 + centreY);
		loupBassin.addShapeModifier(new MoveYModifier(0.3F, loupBassin.getY(), 55 + centreY, EaseBackInOut.getInstance()));
		
		topLayer.addEntity(this.loupTorse);
		loupTorse.setPosition(centreX - 25, centreY - 30);
		loupTorse.addShapeModifier(new SequenceShapeModifier(
				this,
				new MoveYModifier(0.3F, loupTorse.getY() , 5 + centreY, EaseBackInOut.getInstance()),
				new AlphaModifier(0.2F, 1 ,1)
				));
		topLayer.addEntity(this.teteLoupCasque);
		teteLoupCasque.setPosition(centreX - 10, centreY - 40);
		teteLoupCasque.setScale(0.9F);
		teteLoupCasque.addShapeModifier(
				new MoveYModifier(0.3F, centreY - 40, centreY , EaseBackInOut.getInstance())
				);
		
	}
	
	
	/**
	 * Hides the torso and helmeted head and shows the wolf body with a plain head 30 px above,
	 * while the two torn sheep halves fly 70 px left and 100 px right and fade over the last 0.2 s
	 * of 0.6 s.
	 */
	private void continuerAnimLoup(Sprite pTorse) {

		float centreX = pTorse.getX() + pTorse.getWidthScaled() / 2;
		float centreY = pTorse.getY() + pTorse.getHeightScaled() / 2 ;
		pTorse.setVisible(false);
		this.teteLoupCasque.setVisible(false);
		
		ILayer topLayer = this.scene.getTopLayer();
		this.loupCorpsVictoire.setPosition(centreX - 17, centreY - 25);
		topLayer.addEntity(this.loupCorpsVictoire);
	
		// The hidden helmeted head still has its position, which places the plain head.
		this.teteLoupCasque2.setPosition(teteLoupCasque.getX(), teteLoupCasque.getY() - 30);
		topLayer.addEntity(this.teteLoupCasque2);
		
		this.torseMoutonDechire2.setPosition(centreX - 30, centreY - 20);
		topLayer.addEntity(this.torseMoutonDechire2);
		this.torseMoutonDechire2.addShapeModifier(new ParallelShapeModifier(
				new MoveXModifier(0.6F, centreX - 30, centreX - 100),
				new SequenceShapeModifier(
				  new AlphaModifier(0.4F, 1, 1),
				  new AlphaModifier(0.2F, 1, 0)  
				)));
		topLayer.addEntity(this.torseMoutonDechire);
		this.torseMoutonDechire.setPosition(centreX , centreY - 20);
		this.torseMoutonDechire.addShapeModifier(new ParallelShapeModifier(
				new MoveXModifier(0.6F, centreX , centreX + 100),
				new SequenceShapeModifier(
				  new AlphaModifier(0.4F, 1, 1),
				  new AlphaModifier(0.2F, 1, 0)  
				)
				));

	}

	@Override
	public void jouerMusique() {
		super.jouerMusique();
		
		// Plays one of the MUSIQUES names at random after the parent's music step.
		Sons.jouerMusique(MUSIQUES[new Random().nextInt(MUSIQUES.length)] , true);
	}

}
