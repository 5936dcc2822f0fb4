/*
 * Robolectric tests that call demarrer and gagner and then drive the victory menu by touches and
 * key presses, checking what the win left behind. Private fields of MenuVictoire and
 * ConstruireCarte are read by reflection. Leaderboard scores, achievements, challenge statuses and
 * Giftiz calls are read back from the in-memory test stubs, and toasts from ShadowToast. The
 * Papaya session stub treats the system property papaya.uid as the signed-in player, so tests that
 * need a player set it before demarrer. The stubs post their callbacks to the main Looper, so
 * checks on achievements and challenges come after a jouer(1) call.
 */
package com.zalveza.ppy.saving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;

import com.papaya.achievement.PPYAchievement;
import com.papaya.social.PPYSocial;
import com.papaya.social.PPYSocialChallengeService;
import com.purplebrain.giftiz.sdk.GiftizSDK;
import com.zalveza.ppy.menus.MenuTuto;
import com.zalveza.ppy.menus.MenuVictoire;
import com.zalveza.ppy.metier.Niveau;
import com.zalveza.ppy.utils.ConstruireCarte;
import com.zalveza.ppy.utils.ParserNiveaux;
import com.zalveza.ppy.utils.Preferences;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Winning a level: the victory menu and its buttons, saved progress, leaderboards, achievements, challenges, Giftiz. */
public class WinTest extends GameTest {

	/**
	 * The context that Preferences reads from, used to load saved scores and challenges back after
	 * the win.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/** Preferences keeps the last file read in memory; each test starts from its own prefs.dat. */
	@Test
	public void theVictoryMenuShowsTheResultAndNextLeadsToTheMapOnTheLevel() {
		demarrer();
		MenuVictoire menu = gagner(5, ParserNiveaux.normal_platformTR);

		assertEquals("1", ligne(menu, "COMPTEUR"));
		// The time reads as "0:SS", and the seconds after the colon drive the next two checks: 7
		// seconds must be shown as "0:07".
		int secondes = Integer.parseInt(ligne(menu, "TEMPS").split(":")[1]);
		assertEquals("0:" + (secondes < 10 ? "0" : "") + secondes, ligne(menu, "TEMPS"));
		// The score is 2000 plus 2000 divided by the seconds, in integer arithmetic: 7 seconds
		// gives 2000 + 285 = 2285.
		assertEquals("" + (2000 + 2000 / secondes), ligne(menu, "SCORE"));
		// Nothing was saved before this win, so the previous score is 0.
		assertEquals("0", ligne(menu, "PRECEDENT"));
		assertEquals(242, ((Sprite) ReflectionHelpers.getField(menu, "victoireOr")).getX(), 0);
		assertEquals(480, ((Sprite) ReflectionHelpers.getField(menu, "victoireArgent")).getX(), 0);
		String mots = textes(menu);
		// Any of the three praise texts is accepted.
		assertTrue(mots, mots.contains("Perfect!") || mots.contains("Gold medal!") || mots.contains("Brilliant!"));
		// This test sets no papaya.uid, so no achievement and no toast are expected.
		assertTrue(PPYAchievement.getUnlockedIds().isEmpty());
		assertEquals(0, ShadowToast.shownToastCount());
		assertFalse(GiftizSDK.getCalls().contains("missionComplete"));

		toucher(400, 40);
		jouer(1);
		assertTrue(moteur() instanceof Carte);
		Camera camera = sps.getEngine().getCamera();
		// The map is expected to open with the camera centred on (784, 180) for level 5.
		assertEquals(784, camera.getCenterX(), 0);
		assertEquals(180, camera.getCenterY(), 0);
		TextureRegion cases = ConstruireCarte.drapeauxTR;
		// The flag sheet is cut into 4 columns and 2 rows, and level 5 must show the cell at 3/4
		// of the width and 1/2 of the height: (192, 64) on a 256 x 128 sheet.
		assertEquals(cases.getTexturePositionX() + cases.getWidth() / 4 * 3, drapeau(5).getTexturePositionX());
		assertEquals(cases.getTexturePositionY() + cases.getHeight() / 2, drapeau(5).getTexturePositionY());
		// Level 6's flag has left the first column of the sheet.
		assertTrue(drapeau(6).getTexturePositionX() > cases.getTexturePositionX());
	}

	@Test
	public void shareOpensTheShareMenuBackClosesItAndReplayRestartsTheLevel() {
		demarrer();
		MenuVictoire menu = gagner(1, ParserNiveaux.normal_petitcubeTR);

		// (400, 170) opens the share menu, which sets the static flag and moves its buttons to y
		// 139 and 219.
		toucher(400, 170);
		jouer(1);
		assertTrue(MenuVictoire.menuPartager);
		assertEquals(139, menu.spritePartageFB.getY(), 0);
		assertEquals(219, menu.spritePartageCancel.getY(), 0);

		// Back closes only the share menu: its buttons return to y 360 and the victory menu is
		// still the child scene.
		touche(KeyEvent.KEYCODE_BACK);
		jouer(1);
		assertFalse(MenuVictoire.menuPartager);
		assertEquals(360, menu.spritePartageFB.getY(), 0);
		assertSame(menu, sps.moteurJeu.getScene().getChildScene());

		// Kept to show that replay at (400, 105) builds a new Niveau on the same engine, with
		// indice 0 for level 1.
		Niveau avant = SPS.niveauCourant;
		toucher(400, 105);
		jouer(1);
		assertSame(sps.moteurJeu, moteur());
		assertTrue(SPS.niveauCourant != avant);
		assertEquals(0, SPS.niveauCourant.indice);
		assertTrue(sps.moteurJeu.getScene().getChildScene() instanceof MenuTuto);
		assertEquals("0", Niveau.touch.getText());
	}

	@Test
	public void aBetterScoreIsSavedWithItsMedalSetOnTheLeaderboardsAndShownAtHome() {
		// The uid is needed here: the last check shows that a reload without it finds no score for
		// level 1.
		System.setProperty("papaya.uid", "7");
		sauver(1, 100, Preferences.MEDAILLE_BRONZE);
		sauver(2, 500, Preferences.MEDAILLE_ARGENT);
		demarrer();
		MenuVictoire menu = gagner(1, ParserNiveaux.normal_petitcubeTR);
		// The new score depends on the time taken, so it is read from the menu rather than fixed.
		assertEquals("100", ligne(menu, "PRECEDENT"));
		int score = Integer.parseInt(ligne(menu, "SCORE"));

		// The first back leads to the map and the second to the home screen.
		touche(KeyEvent.KEYCODE_BACK);
		jouer(1);
		assertTrue(moteur() instanceof Carte);
		touche(KeyEvent.KEYCODE_BACK);
		jouer(1);
		// The total is the new level 1 score plus the 500 saved for level 2, and leaderboardScore
		// gets the same total.
		assertAccueil("" + (score + 500), "2%", "1", "1", "0");
		assertEquals(score + 500, (int) PPYSocial.getScore("leaderboardScore"));
		assertEquals(2, (int) PPYSocial.getScore("leaderboardProgress"));

		// The reload shows that the win was written to storage with a gold medal.
		Preferences.initialiserTabs(app);
		assertEquals(score, Preferences.scores[1]);
		assertEquals(Preferences.MEDAILLE_OR, Preferences.medals[1]);
		System.clearProperty("papaya.uid");
		Preferences.initialiserTabs(app);
		assertEquals(0, Preferences.scores[1]);
	}

	@Test
	public void aLowerScoreChangesNothing() {
		System.setProperty("papaya.uid", "7");
		sauver(1, 9999, Preferences.MEDAILLE_OR);
		// Clears the boards after sauver, so the null at the end can only mean the win sent no
		// score.
		PPYSocial.reset();
		demarrer();
		MenuVictoire menu = gagner(1, ParserNiveaux.normal_petitcubeTR);
		assertEquals("9999", ligne(menu, "PRECEDENT"));
		assertTrue(Integer.parseInt(ligne(menu, "SCORE")) < 9999);

		Preferences.initialiserTabs(app);
		assertEquals(9999, Preferences.scores[1]);
		assertNull(PPYSocial.getScore("leaderboardScore"));
	}

	@Test
	public void winningUnlocksItsAchievementsOneAtATimeEachWithAToast() {
		System.setProperty("papaya.uid", "7");
		demarrer();
		gagner(1, ParserNiveaux.normal_petitcubeTR);
		jouer(1);
		// Level 1 with gold gives exactly these two, and the toasts carry the titles from the
		// social stub's table.
		assertEquals(ids(SPS.ACH_COMPLETE_LEVEL_1, SPS.ACH_EARN_GOLD_MEDAL), PPYAchievement.getUnlockedIds());
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("Achievement unlocked: \"First step\""));
		assertTrue(ShadowToast.showedToast("Achievement unlocked: \"Golden great\""));
	}

	@Test
	public void theAchievementRulesForMapsGoldAndTime() {
		System.setProperty("papaya.uid", "7");
		demarrer();
		// Indexed by level number: levels 1 to 32 have gold except level 32, which has silver, and
		// every score is 0.
		int[] scores = new int[81];
		int[] medailles = new int[81];
		Arrays.fill(medailles, 1, 33, Preferences.MEDAILLE_OR);
		medailles[32] = Preferences.MEDAILLE_ARGENT;

		// Level 16 with every earlier level gold gives map 1, golden map 1, the timing achievement
		// for its last level and the gold medal.
		SPS.unlockAchievement(16, 5, scores, medailles);
		jouer(1);
		assertEquals(ids(SPS.ACH_EARN_GOLD_MEDAL, SPS.ACH_COMPLETE_MAP_1, SPS.ACH_COMPLETE_MAP_1_G, SPS.ACH_TIME_LAST_LVL_MAP_1),
				PPYAchievement.getUnlockedIds());

		PPYAchievement.reset();
		// Level 32 completes map 2, but its silver medal blocks golden map 2 and the gold-medal
		// achievement, and with 16 as the second argument no timing achievement is given.
		SPS.unlockAchievement(32, 16, scores, medailles);
		jouer(1);
		assertEquals(ids(SPS.ACH_COMPLETE_MAP_2), PPYAchievement.getUnlockedIds());

		PPYAchievement.reset();
		SPS.unlockAchievement(5, 99, scores, medailles);
		jouer(1);
		assertEquals(ids(SPS.ACH_COMPLETE_LEVEL_5, SPS.ACH_EARN_GOLD_MEDAL), PPYAchievement.getUnlockedIds());

		PPYAchievement.reset();
		// With no signed-in player nothing is unlocked, even for a gold level 1.
		System.clearProperty("papaya.uid");
		SPS.unlockAchievement(1, 1, scores, medailles);
		jouer(1);
		assertTrue(PPYAchievement.getUnlockedIds().isEmpty());
	}

	@Test
	public void aSavedChallengeForTheLevelIsAnsweredAndLeavesTheList() {
		System.setProperty("papaya.uid", "7");
		// Challenges 41 and 42 are for level 1 with targets 100 and 99999, and challenge 43 is for
		// level 2.
		Preferences.saveChallenges(app, Arrays.asList(defi(41, 1, 100), defi(42, 1, 99999), defi(43, 2, 100)));
		demarrer();
		gagner(1, ParserNiveaux.normal_petitcubeTR);
		jouer(1);
		PPYSocialChallengeService service = PPYSocialChallengeService.getInstance();
		// The win beats 100, so 41 gets status 2 and "Challenge won". It falls short of 99999, so
		// 42 gets status 3 and "Challenge lost". Challenge 43 is untouched and is the only one
		// still saved.
		assertEquals(2, (int) service.getStatus(41));
		assertEquals(3, (int) service.getStatus(42));
		assertNull(service.getStatus(43));
		assertTrue(ShadowToast.showedToast("Challenge won"));
		assertTrue(ShadowToast.showedToast("Challenge lost"));
		List<SPS.ChallengePayload> restants = Preferences.loadChallenges(app);
		assertEquals(1, restants.size());
		assertEquals(43, restants.get(0).getAttribute(SPS.ChallengePayload.CP_RECORD_ID));
	}

	@Test
	public void finishingLevel16ReportsTheMissionToGiftiz() {
		demarrer();
		gagner(16, ParserNiveaux.normal_petitcubeTR, ParserNiveaux.normal_petitcubeTR, ParserNiveaux.normal_groscubeTR);
		// Level 16 reports the mission, which level 5 did not in the first test.
		assertTrue(GiftizSDK.getCalls().contains("missionComplete"));
	}

	/** A text of the victory menu by its name: TEMPS, COMPTEUR, SCORE or PRECEDENT. */
	private static String ligne(MenuVictoire menu, String nom) {
		// The texts sit in a private map keyed by the static int constants named ID_TXT__ plus the
		// name, and both are read by reflection.
		Map<Integer, Text> lignes = ReflectionHelpers.getField(menu, "textesLigne");
		return lignes.get(ReflectionHelpers.<Integer>getStaticField(MenuVictoire.class, "ID_TXT__" + nom)).getText();
	}

	private static String textes(MenuVictoire menu) {
		StringBuilder sb = new StringBuilder();
		ILayer layer = menu.getTopLayer();
		// Only Text entities of the top layer are joined, each followed by a space, so contains()
		// sees every text of the menu.
		for (int i = 0; i < layer.getEntityCount(); i++)
			if (layer.getEntity(i) instanceof Text)
				sb.append(((Text) layer.getEntity(i)).getText()).append(' ');
		return sb.toString();
	}

	private static TextureRegion drapeau(int niveau) {
		// A static map keyed by level number, where the region's texture position tells which cell
		// of the flag sheet is shown.
		Map<Integer, Sprite> drapeaux = ReflectionHelpers.getStaticField(ConstruireCarte.class, "drapeaux");
		return drapeaux.get(niveau).getTextureRegion();
	}

	private static SPS.ChallengePayload defi(int id, int niveau, int score) {
		SPS.ChallengePayload defi = new SPS.ChallengePayload();
		defi.setAttribute(SPS.ChallengePayload.CP_RECORD_ID, id);
		// Every test challenge uses the same definition id, 95.
		defi.setAttribute(SPS.ChallengePayload.CP_RECORD_CH_ID, 95);
		defi.setAttribute(SPS.ChallengePayload.CP_RECORD_LEVEL, niveau);
		defi.setAttribute(SPS.ChallengePayload.CP_RECORD_SCORE, score);
		return defi;
	}

	private static Set<Integer> ids(Integer... ids) {
		// Set equality compares contents only, and the sorted set prints in the same order as
		// getUnlockedIds when a check fails.
		return new TreeSet<Integer>(Arrays.asList(ids));
	}
}
