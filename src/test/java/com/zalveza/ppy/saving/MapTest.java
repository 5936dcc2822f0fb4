/*
 * Drives the game from the home screen into the world map and checks what each map shows, using
 * GameTest's helpers to start the game, touch, drag and run frames. Scores are saved with
 * sauverScores before demarrer, so the map is built from them. The helpers turn a level number
 * into a screen point from ParserCarte's anchors minus the camera's corner, so a flag touch still
 * lands after the camera scrolls. Most checks read ConstruireCarte's static maps and the fields of
 * Carte and MenuGo by reflection. Locked-map checks also read Preferences.unlockedMaps and
 * PPYSocial's payment list, and the papaya.uid property set before the start stands for a
 * signed-in player.
 */
package com.zalveza.ppy.saving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.papaya.social.PPYSocial;
import com.zalveza.ppy.menus.MenuGo;
import com.zalveza.ppy.utils.ConstruireCarte;
import com.zalveza.ppy.utils.ParserCarte;
import com.zalveza.ppy.utils.Preferences;

import java.util.List;
import java.util.Map;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The world map from the home screen's Play panel: flags, scrolling, arrows, the GO popup and the map purchase. */
public class MapTest extends GameTest {

	/** Progress saved by an earlier test of this JVM must not leak into the next one. */
	@Test
	public void playOpensMap1OnItsFirstLevelWithoutScoreAndShowsEachLevelsState() {
		// Scores equal to the gold and silver marks of levels 2 and 3 earn no more than the medal below.
		sauverScores(2000, 1920, 1152);
		demarrer();
		jouer();
		Carte carte = carte(1);
		// With levels 1 to 3 scored, the camera is centred on level 4, the first level without a
		// score.
		assertCentre(784, 160);
		assertEquals("The Meadow", titre(carte));
		// The counter is the number of scored levels out of the map's 16.
		assertEquals("3/16", texte(carte, "cpt"));
		// Column 3 row 1 for level 1's 2000, then column 2 for level 2 and column 1 for level 3,
		// whose scores sit exactly on a mark.
		assertCellule(3, 1, 1);
		assertCellule(2, 1, 2);
		assertCellule(1, 1, 3);
		// Level 4 has no score, so it is in row 0 and its column is its difficulty (Normal, as the
		// popup test shows). Level 5, past it, takes the locked column 0.
		assertCellule(2, 0, 4);
		assertCellule(0, 0, 5);
		// Both static maps are keyed by level number and hold the number label and the path
		// sprites that ConstruireCarte draws.
		Map<Integer, Text> numeros = ReflectionHelpers.getStaticField(ConstruireCarte.class, "numeros");
		Map<Integer, List<Sprite>> chemins = ReflectionHelpers.getStaticField(ConstruireCarte.class, "chemins");
		ILayer haut = carte.getScene().getTopLayer(), bas = carte.getScene().getBottomLayer();
		// Level 4's label and path are on the layers but level 5's are not, so nothing is drawn
		// past the first unscored level.
		assertTrue(contient(haut, numeros.get(4)) && contient(bas, chemins.get(4).get(0)));
		assertFalse(contient(haut, numeros.get(5)) || contient(bas, chemins.get(5).get(0)));
		// An x of 480 puts the right arrow just past the 480-pixel-wide screen, because level 16
		// has no score yet.
		assertEquals(480, ((Sprite) ReflectionHelpers.getField(carte, "flecheD")).getX(), 0);
		// The bottom-left corner goes back home, and the home camera is re-centred on (240, 160).
		toucher(25, 300);
		assertTrue(moteur() instanceof Accueil);
		assertCentre(240, 160);
	}

	@Test
	public void draggingScrollsWithinTheMapAndAReleaseOnAFlagAfterADragOpensNothing() {
		demarrer();
		jouer();
		Carte carte = carte(1);
		// With no score the camera starts at (240, 160), the map's top-left limit.
		float[] drapeau = drapeau(1);
		// A drag of (-100, -50) moves the camera the other way: 240 + 100 = 340 and 160 + 50 =
		// 210.
		glisser(drapeau[0], drapeau[1], drapeau[0] - 100, drapeau[1] - 50);
		assertCentre(340, 210);
		// The drag ended on flag 1, but a release after a drag must not open the popup.
		assertNull(carte.getScene().getChildScene());
		// drapeau recomputes the flag from the moved camera, so this plain touch hits the same
		// flag.
		toucherDrapeau(1);
		assertTrue(carte.getScene().getChildScene() instanceof MenuGo);
		jouer(1);
		// The top-right of the popup closes it, as the popup test also shows.
		toucher(380, 70);
		// A drag of (-460, -300) goes past the edge and is clamped: 1024 - 240 = 784 and 512 - 160
		// = 352, with a 1024x512 map.
		glisser(470, 310, 10, 10);
		assertCentre(784, 352);
	}

	@Test
	public void theArrowsGoToTheNextMapOnceTheLastLevelHasAScoreAndBack() {
		// Map 1's 16 levels plus level 17, the first of map 2, all scored, so the right arrow
		// leads on.
		sauverScores(uns(17));
		demarrer();
		jouer();
		// The top-right arrow.
		toucher(457, 17);
		Carte carte = carte(2);
		assertEquals("The Forest", titre(carte));
		assertEquals("1/16", texte(carte, "cpt"));
		assertCentre(394, 160);
		// A score of 1 still takes column 1 of the scored row.
		assertCellule(1, 1, 17);
		assertCellule(1, 0, 18);
		// The arrow leaves the screen again, since level 32 has no score.
		assertEquals(480, ((Sprite) ReflectionHelpers.getField(carte, "flecheD")).getX(), 0);
		// The top-left arrow goes back, and map 1 now counts all 16 of its levels.
		toucher(22, 17);
		assertEquals("16/16", texte(carte(1), "cpt"));
	}

	@Test
	public void aFlagOpensThePopupWithTheLevelsScoresAndGoStartsTheLevel() {
		sauverScores(2000, 1200, 700);
		demarrer();
		jouer();
		Carte carte = carte(1);
		toucherDrapeau(3);
		jouer(1);
		MenuGo menu = (MenuGo) carte.getScene().getChildScene();
		// Level 3 is Easy. Its score is 700 and its gold, silver and bronze marks are 1920, 1152
		// and 672.
		assertPopup(menu, "Level 3", "Easy", "700", "1920", "1152", "672");
		toucher(380, 70);
		assertNull(carte.getScene().getChildScene());
		toucherDrapeau(4);
		jouer(1);
		// The menu object is reused for level 4, which shows 0 because it has no score.
		assertPopup(menu, "Level 4", "Normal", "0", "1028", "616", "359");
		// The GO button starts the game engine on the level of the popup.
		toucher(267, 240);
		jouer(1);
		assertTrue(moteur() instanceof MoteurJeu2);
		assertEquals(4, (int) ReflectionHelpers.getField(sps, "niveauEnCours"));
		// A map-1 level never asks for a payment.
		assertTrue(PPYSocial.getPayments().isEmpty());
	}

	@Test
	public void aLevelOfALockedMapAsksToSignInAndItsFirstTwoLevelsStayOpen() {
		// By progress level 19 is open, but map 2 is not bought.
		sauverScores(uns(18));
		demarrer();
		jouer();
		toucher(457, 17);
		Carte carte = carte(2);
		// The camera centres on level 19, the first level without a score.
		assertCentre(624, 160);
		toucherDrapeau(19);
		// A player who is not signed in gets this toast and no popup.
		assertEquals(sps.getString(R.string.ppy_payment_not_login), ShadowToast.getTextOfLatestToast());
		assertNull(carte.getScene().getChildScene());
		// Level 18 is map 2's second level, and it opens without a purchase.
		toucherDrapeau(18);
		assertTrue(carte.getScene().getChildScene() instanceof MenuGo);
		// Index 1 is map 2, since maps are counted from 0 here.
		assertFalse(Preferences.unlockedMaps[1]);
	}

	@Test
	public void aSignedInPlayerIsAskedToPayAndTheUnpaidAnswerKeepsTheMapLocked() {
		// A uid marks the player as signed in, so the locked level asks for a payment instead of
		// the sign-in toast.
		System.setProperty("papaya.uid", "1");
		sauverScores(uns(18));
		demarrer();
		jouer();
		toucher(457, 17);
		toucherDrapeau(19);
		jouer(1);
		// Exactly one payment was asked, named after the map it unlocks.
		assertEquals(1, PPYSocial.getPayments().size());
		assertEquals("The Forest", PPYSocial.getPayments().get(0).getName());
		// The payment came back unpaid, so the failure toast shows and no popup opens.
		assertEquals(sps.getString(R.string.ppy_payment_failed), ShadowToast.getTextOfLatestToast());
		assertNull(carte(2).getScene().getChildScene());
		assertFalse(Preferences.unlockedMaps[1]);
		// The map stays locked both in memory and in the saved preferences.
		assertFalse(Preferences.loadUnlockedMaps(sps)[1]);
	}

	/** Saves these scores for levels 1, 2..., for the player signed in now. */
	private static void sauverScores(int... scores) {
		// Level i + 1 gets scores[i], so index 0 is level 1.
		for (int i = 0; i < scores.length; i++)
			sauver(i + 1, scores[i], 0);
	}

	/** A score of 1 for this many levels. */
	private static int[] uns(int nombre) {
		int[] scores = new int[nombre];
		java.util.Arrays.fill(scores, 1);
		return scores;
	}

	/** The screen pixels of a flag's centre, as ConstruireCarte places it (92x66, 35 left of the level's anchor). */
	private float[] drapeau(int niveau) {
		Camera camera = sps.getEngine().getCamera();
		// x = anchor - 35 + 46 (half of 92) and y = anchor + 33 (half of 66). The camera's corner
		// is subtracted to go from map to screen pixels.
		return new float[] { ParserCarte.posX.get(niveau) - 35 + 46 - camera.getMinX(), ParserCarte.posY.get(niveau) + 33 - camera.getMinY() };
	}

	private void toucherDrapeau(int niveau) {
		float[] drapeau = drapeau(niveau);
		toucher(drapeau[0], drapeau[1]);
	}

	/** Touches the Play panel of the home screen. */
	private void jouer() {
		// The Play panel's point on the 480x320 home screen.
		toucher(260, 50);
	}

	/** The map shown now, which must be this one. */
	private Carte carte(int numero) {
		assertTrue(moteur() instanceof Carte);
		Carte carte = (Carte) moteur();
		// getCarteEnCours numbers maps from 1.
		assertEquals(numero, carte.getCarteEnCours());
		return carte;
	}

	private static String titre(Carte carte) {
		// The title is the first plain Text on the HUD's top layer. ChangeableText, which the
		// counter uses, is skipped.
		ILayer haut = carte.hud.getTopLayer();
		for (int i = 0; i < haut.getEntityCount(); i++)
			if (haut.getEntity(i) instanceof Text && !(haut.getEntity(i) instanceof ChangeableText))
				return ((Text) haut.getEntity(i)).getText();
		return null;
	}

	/** The flag's cell in the 4x2 atlas: column (locked, then difficulty or medal) and row (scored). */
	private static void assertCellule(int colonne, int ligne, int niveau) {
		Map<Integer, Sprite> drapeaux = ReflectionHelpers.getStaticField(ConstruireCarte.class, "drapeaux");
		TextureRegion atlas = ConstruireCarte.drapeauxTR, cellule = drapeaux.get(niveau).getTextureRegion();
		// The column is the offset from the atlas's corner divided by a quarter of its width. In a
		// 256-wide atlas, a region at offset 128 is column 128 / 64 = 2.
		assertEquals("colonne du niveau " + niveau, colonne, (cellule.getTexturePositionX() - atlas.getTexturePositionX()) / (atlas.getWidth() / 4));
		// The row is the offset divided by half the atlas's height.
		assertEquals("ligne du niveau " + niveau, ligne, (cellule.getTexturePositionY() - atlas.getTexturePositionY()) / (atlas.getHeight() / 2));
	}

	private static void assertPopup(MenuGo menu, String niveau, String difficulte, String score, String or, String argent, String bronze) {
		// MenuGo keeps its texts by negative keys: -336 level, -332 difficulty, -331 score, -335
		// gold, -334 silver, -333 bronze.
		Map<Integer, Text> textes = ReflectionHelpers.getField(menu, "textesLigne");
		assertEquals(niveau, textes.get(-336).getText());
		assertEquals(difficulte, textes.get(-332).getText());
		assertEquals(score, textes.get(-331).getText());
		assertEquals(or, textes.get(-335).getText());
		assertEquals(argent, textes.get(-334).getText());
		assertEquals(bronze, textes.get(-333).getText());
	}

	private static boolean contient(ILayer calque, IEntity entite) {
		// The check compares by identity, so only that exact entity counts.
		for (int i = 0; i < calque.getEntityCount(); i++)
			if (calque.getEntity(i) == entite)
				return true;
		return false;
	}
}
