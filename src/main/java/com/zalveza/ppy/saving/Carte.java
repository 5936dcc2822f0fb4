package com.zalveza.ppy.saving;

import com.zalveza.ppy.menus.MenuGo;
import com.zalveza.ppy.metier.Niveau;
import com.zalveza.ppy.utils.ConstruireCarte;
import com.zalveza.ppy.utils.ParserCarte;
import com.zalveza.ppy.utils.Preferences;
import com.zalveza.ppy.utils.Sons;
import com.zalveza.ppy.utils.SpriteFactory;
import com.zalveza.ppy.utils.Textures;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.HorizontalAlign;

/**
 * La classe Carte gere les interactions sur l'ecran de la carte selectionnee.
 */
public class Carte extends Moteur implements Scene.IOnSceneTouchListener {

	
	// =============================================
	// Constantes diverses du jeu
	// =============================================
	
	public static final String CARTE_SELECTIONNE = "carte_selectionnee";
	public static int compteur = 0;
	
	
	// =============================================
	// TextureRegion pour le HUD
	// =============================================
	
	private static TextureRegion backgroundTR;
	/**
	 * These regions are static, so each new Carte reassigns them in chargerTextures() for every
	 * instance.
	 */
	private static TextureRegion bandeauTR;
	private static TextureRegion flecheDTR;
	private static TextureRegion flecheGTR;
	private static TextureRegion cptTR;
	private static TextureRegion flecheRetourTR;
	
	// =============================================
	// Elements du HUD
	// =============================================
	
	/** HUD */
	public HUD hud;
	/** Compteur du nombre de niveaux pour la carte actuelle */
	private Sprite cptSprite;
	/** Texte du compteur du nombre de niveaux pour la carte actuelle */
	private ChangeableText cpt;
	/** Sprite de la fleche droite */
	private Sprite flecheD;
	/** Sprite de la fleche gauche */
	private Sprite flecheG;
	/** Fleche de retour en arriere */
	private Sprite flecheRetour;
	
	/** Arraylist des niveaux pour la carte en cours */
	private ArrayList<Niveau> niveaux;
	/** Sprite de l'image de fond de la carte */
	private final Sprite background;
	
	/** Menu GO affiche avant de lancer un niveau */
	private final MenuGo menuGo;

	/** Identifiants des titres des cartes, indexes par numero de carte */
	private final int[] titresCartes = { 0, R.string.titre_carte_1, R.string.titre_carte_2, R.string.titre_carte_3, R.string.titre_carte_4, R.string.titre_carte_5, R.string.titre_carte_6, R.string.titre_carte_7, R.string.titre_carte_8, R.string.titre_carte_9 };

	// =============================================
	// Variables pour le scroll
	// =============================================
	
	public static boolean autoriserMove;
	private float mTouchX = 0, mTouchY= 0;
	private float mTouchOffsetX = 0, mTouchOffsetY = 0;
	
	
	// =============================================
	// Variables divers
	// =============================================
	
	/** Carte en cours */
	private int carteEnCours = 1;
	
	
	/**
	 * Construit la carte avec le numéro passé en paramètre.
	 * @param pCarteEnCours
	 */
	public Carte(int pCarteEnCours, SPS pActivity, Textures pTextures, Scene pScene) {
		// carteEnCours is set before chargerTextures() and creerHud() because the title and the
		// choice of arrows in creerHud() depend on it.
		super(pActivity, pTextures, pScene);
		carteEnCours = pCarteEnCours;
		chargerTextures();
		creerHud();
		menuGo = new MenuGo(activity, textures, this);
		// The 1024x512 size of this sprite sets the scroll bounds in onSceneTouchEvent().
		background = new Sprite(0, 0, 1024, 512, backgroundTR);
	}

	/**
	 * Charge les TextureRegions de la classe Carte depuis le gestionnaire de textures.
	 */
	private void chargerTextures() {
		backgroundTR = textures.get("bg_carte");
		bandeauTR = textures.get("carte_bandeau");
		flecheDTR = textures.get("carte_fleche_droite");
		flecheGTR = textures.get("carte_fleche_gauche");
		cptTR = textures.get("carte_compteur_niveaux");
		flecheRetourTR = textures.get("fleche_retour");
	}
	
	/**
	 * Initialise le HUD de la carte.
	 */
	private void creerHud() {
		// titresCartes is indexed directly by map number and slot 0 is only filler, so
		// carteEnCours must be between 1 and 9 or the title lookup throws.
		hud = new HUD(1);
		
		// =============================================
		// 1 - Bandeau du haut
		// =============================================
		
		Sprite bandeau = SpriteFactory.creerEtAjouterSprite(hud, 0, 0, 480, 35, bandeauTR);
		
		// =============================================
		// 2 - Titre de la carte
		// =============================================
		
		Text titre = new Text(0, 0, SPS.icannonVictoire, activity.getString(titresCartes[carteEnCours]), HorizontalAlign.CENTER);
		hud.getTopLayer().addEntity(titre);
		Camera camera = getCamera();
		// Centres the title horizontally on the camera and vertically inside the banner.
		titre.setPosition(camera.getWidth() / 2f - titre.getWidthScaled() / 2f, bandeau.getHeightScaled() / 2f - titre.getHeightScaled() / 2f);
		
		// =============================================
		// 3 - Fleche de retour en arriere
		// =============================================
		
		flecheRetour = new Sprite(0, 0, flecheRetourTR) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				boolean result = false;
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					Sons.buttonClick.play();
					// Retour au menu
					activity.revenirAccueil();
					
					result = true;
				}
				return result;
			}
		};
		// Pins the back arrow to the bottom-left corner.
		flecheRetour.setPosition(0f, camera.getHeight() - flecheRetour.getHeightScaled());
		hud.getTopLayer().addEntity(flecheRetour);
		hud.registerTouchArea(flecheRetour);
		
		// =============================================
		// 4 - Compteur de niveaux
		// =============================================
		
		cptSprite = SpriteFactory.creerEtAjouterSprite(hud, 0, 0, cptTR);
		// Placer le compteur en bas à droite
		cptSprite.setPosition(camera.getWidth() - cptSprite.getWidthScaled(), camera.getHeight() - cptSprite.getHeightScaled());
		// Le texte affichant le nombre de niveaux
		cpt = SpriteFactory.creerEtAjouterChangeableTexte(hud, 0, 0, SPS.arialblack14, "00/00");
		
		// =============================================
		// 5 - Fleches gauche/droite
		// =============================================
		
		
		if (carteEnCours == 1) {
			// Fleche à droite uniquement, placee hors ecran jusqu'a afficherFleches()
			flecheD = new Sprite(0, 0, flecheDTR) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					boolean result = false;
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
						Sons.buttonArrow.play();
						// Lancer la prochaine carte
						activity.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								activity.notifierLancerCarte(-1, carteEnCours + 1);
							}
						});
						result = true;
					} 
					return result;
				}
			};
			// At x equal to the camera width the arrow sits just off-screen, and its touch area is
			// still registered there.
			flecheD.setPosition(camera.getWidth(), 0);
			hud.getTopLayer().addEntity(flecheD);
			hud.registerTouchArea(flecheD);
		} else {
			// Fleche à gauche
			flecheG = new Sprite(0, 0, flecheGTR) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					boolean result = false;
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
						Sons.buttonArrow.play();
						// Lancer la carte precedente
						activity.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								activity.notifierLancerCarte(-1, carteEnCours - 1);
							}
						});
						result = true;
					} 
					return result;
				}
			};
			hud.getTopLayer().addEntity(flecheG);
			hud.registerTouchArea(flecheG);
			
			// Maps 5 and above get no right arrow, so flecheD stays null and afficherFleches() has
			// to keep its own carteEnCours < 5 check.
			if (carteEnCours < 5) {
				// Fleche à droite, placee hors ecran jusqu'a afficherFleches()
				flecheD = new Sprite(0, 0, flecheDTR) {
					@Override
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
						boolean result = false;
						if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
							Sons.buttonArrow.play();
							// Lancer la prochaine carte
							activity.runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									activity.notifierLancerCarte(-1, carteEnCours + 1);
								}
							});
							result = true;
						} 
						return result;
					}
				};
				flecheD.setPosition(camera.getWidth(), 0);
				hud.getTopLayer().addEntity(flecheD);
				hud.registerTouchArea(flecheD);
			}
		}
	}
	
	/**
	 * Rafraichit le compteur affichant le nombre de niveaux validés/nombre niveaux total pour la
	 * carte actuelle.
	 */
	public void rafraichirCptNiveaux() {
		int nbNiveauxValides = 0;
		for (int i = 1; i <= ParserCarte.nbNiveauxParCarte.get(carteEnCours); i++) {
			// Scores use global level numbers starting at 1. For example, with 16 levels on
			// earlier maps, i = 1 reads scores[17].
			if (Preferences.scores[ParserCarte.nbNiveauxPrecedents.get(carteEnCours) + i] != 0)
				nbNiveauxValides++;
		}
		// Shows validated levels over the total, for example "3/16". A score of 0 counts as not
		// validated.
		cpt.setText(nbNiveauxValides + "/" + ParserCarte.nbNiveauxParCarte.get(carteEnCours));
		// The text's left edge starts at the horizontal centre of the counter sprite and is
		// centred vertically on it.
		cpt.setPosition(cptSprite.getX() + cptSprite.getWidthScaled() / 2f, cptSprite.getY() + cptSprite.getHeightScaled() / 2f - cpt.getHeightScaled() / 2f);
	}

	/**
	 * Cree la carte en ajoutant tous les elements necessaires au bottomLayer de la scene.
	 */
	public void initialiser() {
		scene.getBottomLayer().addEntity(background);
		
		ConstruireCarte.construireCarte(this, activity);
		scene.setOnSceneTouchListener(this);
		
		// =============================================
		// Rafraichir le compteur de niveaux
		// =============================================
		
		rafraichirCptNiveaux();
		
	}
	
	/**
	 * Affiche la fleche droite si le dernier niveau de la carte en cours a un score.
	 */
	public void afficherFleches() {
		int[] scores = Preferences.scores;
		// This index is the global number of the last level of this map. For example, 16 previous
		// levels plus 16 on this map reads scores[32].
		if (scores[ParserCarte.nbNiveauxPrecedents.get(carteEnCours) + ParserCarte.nbNiveauxParCarte.get(carteEnCours)] > 0) {
			if (carteEnCours < 5) {
				// Afficher la fleches droite
				flecheD.setPosition(getCamera().getWidth() - flecheD.getWidth(), 0);
			}
		}
	}
	
	/**
	 * Lance le niveau pNiveau
	 * @param pNiveau
	 */
	public void lancerNiveau(final int pNiveau) {
		// The menu is removed before the level starts, and both happen on the update thread.
		activity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				// Supprimer le menu actuel
				supprimerEntitiesMenu();
				
				activity.notifierLancerMoteurJeu(pNiveau);
			}
		});
	}
	
	
	public void supprimerEntitiesMenu() {
		// Entities are removed only while the menu is visible, so a call with the menu already
		// hidden does nothing.
		if (menuGo.isVisible()) {
			menuGo.supprimerEntities(menuGo);
		}
	}
	
	/**
	 * Gere les mouvements tactiles sur l'ecran pour parcourir les niveaux de la carte.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pTouchEvent) {
		// =============================================
		// Variables
		// =============================================

		Camera camera = getCamera();

		// Limites pour eviter que le scroll depasse la carte
		int minLargeur = (int) (camera.getWidth() / 2f);
		// The camera centre must stay between half the camera size and the background size minus
		// that half. For example, a 480-wide camera over the 1024 background gives 240 to 784.
		int maxLargeur = (int) (background.getWidth() - (camera.getWidth() / 2f));
		int minHauteur = (int) (camera.getHeight() / 2f);
		int maxHauteur = (int) (background.getHeight() - (camera.getHeight() / 2f));
		
		if (pTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			mTouchX = pTouchEvent.getMotionEvent().getX();
			mTouchY = pTouchEvent.getMotionEvent().getY();
		} else if (pTouchEvent.getAction() == TouchEvent.ACTION_MOVE && camera.getCenterX() >= minLargeur && camera.getCenterX() <= maxLargeur && camera.getCenterY() >= minHauteur && camera.getCenterY() <= maxHauteur) {
			float newX = pTouchEvent.getMotionEvent().getX();
			float newY = pTouchEvent.getMotionEvent().getY();
			// mTouchX/Y are updated after each move, so this is the delta since the previous event
			// and not since ACTION_DOWN.
			mTouchOffsetX = newX - mTouchX;
			mTouchOffsetY = newY - mTouchY;
			// Verifier X
			int newScrollX = (int) (camera.getCenterX() - mTouchOffsetX);
			int newScrollY = (int) (camera.getCenterY() - mTouchOffsetY);
			if (newScrollX < minLargeur) {
				newScrollX = minLargeur;
			}
			if (newScrollX > maxLargeur) {
				newScrollX = maxLargeur;
			}
			// Verifier Y
			if (newScrollY < minHauteur) {
				newScrollY = minHauteur;
			}
			if (newScrollY > maxHauteur) {
				newScrollY = maxHauteur;
			}
			camera.setCenter(newScrollX, newScrollY);
			// Only horizontal movement of more than 5 pixels in a single event sets autoriserMove.
			// ACTION_UP clears it.
			if (Math.abs(mTouchOffsetX) > 5) {
				autoriserMove = true;
			}
			mTouchX = newX;
			mTouchY = newY;
		} else if (pTouchEvent.getAction() == TouchEvent.ACTION_UP) {
			autoriserMove = false;
		}
		// Every scene touch is consumed.
		return true;
	}
	
	/**
	 * Affiche le menu GO pour le niveau pNiveau.
	 * @param pNiveau
	 */
	public void lancerMenuGo(int pNiveau) {
		
		// While the previous map is locked, tapping a level whose pNiveau % 16 is not 1 or 2 only
		// unlocks that map and shows no menu.
		if (!SPS.isMapUnlocked(carteEnCours - 1) && pNiveau % 16 != 1 && pNiveau % 16 != 2) {
			// Map precedente bloquee : la debloquer sans afficher le menu
			SPS.mapUnlock(carteEnCours - 1);
		} else {
			Sons.popup_appear.play();
			// The map stays drawn behind the GO menu while its updates and touches go to the menu.
			scene.setChildScene(menuGo, false, true, true);
			// The ParserCarte score and difficulty tables are keyed by the global level number.
			menuGo.afficherMenuGo(pNiveau, ParserCarte.scoreGold.get(pNiveau), ParserCarte.scoreSilver.get(pNiveau), ParserCarte.scoreBronze.get(pNiveau), ParserCarte.difficulte.get(pNiveau), SPS.animations);
		}
	}

	/**
	 * Supprime le menu GO de la scene.
	 */
	public void fermerMenuGo() {
		activity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				supprimerEntitiesMenu();
			}
		});
	}
	
	@Override
	public Scene getScene() {
		return scene;
	}
	
	public int getCarteEnCours() {
		return carteEnCours;
	}
	
	/**
	 * Lance la musique de la carte.
	 */
	@Override
	public void jouerMusique() {
		// The parent behaviour runs first, then the map music starts looping.
		super.jouerMusique();
		Sons.jouerMusique("menu_map", true);
	}
	
	

}
