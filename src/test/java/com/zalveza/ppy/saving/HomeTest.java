/*
 * Checks the home screen through GameTest's helpers: the game starts as Android would, taps land
 * at fixed pixels of the 480 by 320 surface, and each check reads what SPS shows now. That covers
 * the current Moteur, toasts, the camera centre, the playing music, the Giftiz button and the
 * Papaya banner, with private state such as the click sound's flag read by reflection. Progress
 * comes from scores saved before start for the player named in papaya.uid.
 */
package com.zalveza.ppy.saving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.papaya.social.PPYEntranceView;
import com.zalveza.ppy.utils.ConstruireCarte;
import com.zalveza.ppy.utils.ScaleAnimatorCustom;
import com.zalveza.ppy.utils.Sons;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home screen, its panels, help, credits, the more-games screen, the Back key and the options menu. */
public class HomeTest extends GameTest {

	/**
	 * Surface pixels of the targets, for toucher: play, help, credits, the more-games sign, the
	 * score and progress panels, and FLECHE, the return arrow used from help.
	 */
	private static final float[] JOUER = { 260, 49 }, AIDE = { 342, 91 }, CREDITS = { 422, 56 }, GMG = { 200, 230 },
			SCORE = { 355, 161 }, PROGRESSION = { 355, 198 }, FLECHE = { 25, 300 };

	@Test
	public void homeShowsTheSavedProgressAndThePanelsLeadToTheLeaderboardAndTheMap() {
		System.setProperty("papaya.uid", "1");
		sauver(1, 1200, 3);
		sauver(2, 800, 2);
		sauver(3, 500, 1);
		sauver(4, 300, 3);
		demarrer();
		// Score 1200 + 800 + 500 + 300 = 2800, and medals 3, 2, 1, 3 count as two gold (levels 1
		// and 4), one silver and one bronze.
		assertAccueil("2800", "3%", "2", "1", "1");
		Moteur accueil = moteur();
		assertTrue(banniere());
		assertEquals(View.VISIBLE, giftiz());

		toucher(SCORE[0], SCORE[1]);
		assertEquals("leaderboardScore: 2800", ShadowToast.getTextOfLatestToast());
		assertTrue(clic());

		toucher(JOUER[0], JOUER[1]);
		assertTrue(moteur() instanceof Carte);
		assertFalse(banniere());
		assertEquals(View.INVISIBLE, giftiz());

		touche(KeyEvent.KEYCODE_BACK);
		// Back returns to the very same home instance, not a new one, and brings the banner and
		// the Giftiz button back.
		assertSame(accueil, moteur());
		assertTrue(banniere());
		assertEquals(View.VISIBLE, giftiz());
	}

	@Test
	public void withNobodySignedInTheProgressPanelStopsTheClickAndNoBannerShows() {
		demarrer();
		toucher(PROGRESSION[0], PROGRESSION[1]);
		assertTrue(moteur() instanceof Accueil);
		assertFalse(clic());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(banniere());
	}

	@Test
	public void panelsReactOnlyOnceTheyAreBuilt() {
		lancer();
		// Home is awaited frame by frame; a help tap 0.6 s later is still ignored, while one 2 s
		// later opens help.
		while (!(moteur() instanceof Accueil))
			jouer(0.1);
		jouer(0.6);
		toucher(AIDE[0], AIDE[1]);
		assertTrue(moteur() instanceof Accueil);
		jouer(2);
		toucher(AIDE[0], AIDE[1]);
		assertTrue(moteur() instanceof Aide);
	}

	@Test
	public void helpPansWithinItsPictureAndItsArrowReturnsHomeRefreshed() {
		demarrer();
		toucher(AIDE[0], AIDE[1]);
		assertTrue(moteur() instanceof Aide);
		assertSame(ReflectionHelpers.getField(sps, "hudRetourAccueil"), camera().getHUD());
		assertEquals(View.INVISIBLE, giftiz());

		// The camera moves against the finger: a drag 300 px left and 200 px up moves the centre
		// from 240, 160 to 540, 360.
		glisser(400, 300, 100, 100);
		assertCentre(540, 360);
		// A further 450 left and 300 up would reach 990, 660, but the centre stops at 610, 380,
		// the edge of the picture.
		glisser(450, 300, 0, 0);
		assertCentre(610, 380);

		// Saved while help shows; since each test clears the preferences, the 700 seen on return
		// proves home reads the progress again.
		sauver(5, 700, 2);
		toucher(FLECHE[0], FLECHE[1]);
		assertTrue(moteur() instanceof Accueil);
		assertCentre(240, 160);
		assertEquals("700", texte(moteur(), "valeurScore"));
		assertEquals(View.VISIBLE, giftiz());
	}

	@Test
	public void creditsPanWithinTheirPictureAndBackReturnsHome() {
		demarrer();
		toucher(CREDITS[0], CREDITS[1]);
		assertTrue(moteur() instanceof Credits);
		assertSame(ReflectionHelpers.getField(sps, "hudRetourAccueil"), camera().getHUD());
		assertEquals(View.INVISIBLE, giftiz());

		// A drag 300 right and 300 up would put the centre at -60, 460; it stops at 240 and 380,
		// the limits of the credits picture.
		glisser(100, 300, 400, 0);
		assertCentre(240, 380);

		touche(KeyEvent.KEYCODE_BACK);
		assertTrue(moteur() instanceof Accueil);
		assertCentre(240, 160);
	}

	@Test
	public void theMoreGamesSignStopsTheMusicEvenAfterAFocusReturnAndBackResumesIt() {
		demarrer();
		toucher(GMG[0], GMG[1]);
		assertTrue(moteur() instanceof GMG);
		// GMG.jouerMusique is empty, unlike Moteur's, which resumes paused music, so the focus
		// round trip below must still leave the game silent.
		assertNull(musique());
		assertEquals(View.INVISIBLE, giftiz());
		controller.windowFocusChanged(false);
		controller.windowFocusChanged(true);
		jouer(0.1);
		assertNull(musique());

		touche(KeyEvent.KEYCODE_BACK);
		assertTrue(moteur() instanceof Accueil);
		assertEquals("main_menu", musique());
		assertEquals(View.VISIBLE, giftiz());
	}

	@Test
	public void backIsSwallowedDuringTheSplashAndWhileTheLoadingOverlayShows() {
		lancer();
		jouer(1);
		// One second in, the splash is up: Back is consumed, onKeyDown returning true, yet no
		// screen changes and no click plays.
		assertTrue(sps.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(moteur() instanceof Splash);
		assertFalse(clic());

		// At 12 s, as in demarrer, help opens and the focus is bounced, which shows the SPS.bg
		// overlay; Back is swallowed until the next frame hides it.
		jouer(11);
		toucher(AIDE[0], AIDE[1]);
		controller.windowFocusChanged(false);
		controller.windowFocusChanged(true);
		assertEquals(View.VISIBLE, SPS.bg.getVisibility());
		assertTrue(sps.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(moteur() instanceof Aide);
		jouer(0.1);
		assertEquals(View.GONE, SPS.bg.getVisibility());
		touche(KeyEvent.KEYCODE_BACK);
		assertTrue(moteur() instanceof Accueil);
	}

	@Test
	public void exitInTheOptionsMenuFinishesTheGame() {
		demarrer();
		Menu menu = new RoboMenu(sps);
		sps.onCreateOptionsMenu(menu);
		assertEquals("Exit", menu.findItem(R.id.menuExit).getTitle().toString());
		sps.onOptionsItemSelected(menu.findItem(R.id.menuExit));
		assertTrue(sps.isFinishing());
	}

	@Test
	@Config(qualifiers = "w320dp-h480dp-port-mdpi")
	public void aPortraitStartAsksForLandscape() {
		demarrer();
		assertTrue(ShadowToast.showedToast(sps.getString(R.string.msg_orientation)));
	}

	@Test
	public void aMenuScalesEachOfItsSpritesToTheFinalSizeInItsTime() {
		demarrer();
		MenuScene menu = new MenuScene(camera());
		ArrayList<Sprite> sprites = new ArrayList<Sprite>();
		for (int i = 0; i < 3; i++)
			sprites.add(new Sprite(100 * i, 100, ConstruireCarte.pointRougeTR));
		// A one-element array, because the lambda may only capture effectively final locals but
		// must count finishes.
		int[] fins = { 0 };
		moteur().getScene().setChildScene(menu, false, false, false);
		new ScaleAnimatorCustom((modifier, forme) -> fins[0]++, sprites, menu, 0.5f, 0.5f, 1.2f).buildAnimations(null, 480, 320);
		// Halfway through the first step, 0.5 to 1.2 in 0.5 s, then 1.2 to 1 in 0.1 s.
		jouer(0.25);
		for (Sprite sprite : sprites)
			assertEquals(0.85f, sprite.getScaleX(), 0.05f);
		// 0.25 + 0.45 = 0.7 s, past the 0.6 s both steps take, so each sprite rests at scale 1.
		jouer(0.45);
		for (Sprite sprite : sprites)
			assertEquals(1, sprite.getScaleX(), 0.001f);
		// The finish listener runs once for the whole menu, not once per sprite.
		assertEquals(1, fins[0]);
	}

	private Camera camera() {
		return sps.getEngine().getCamera();
	}

	private int giftiz() {
		return sps.findViewById(R.id.giftiz_button).getVisibility();
	}

	private static boolean clic() {
		return ReflectionHelpers.getField(Sons.buttonClick, "mPlaying");
	}

	/** Whether a Papaya banner added by SPS is visible. */
	private boolean banniere() {
		return banniere(sps.getWindow().getDecorView());
	}

	/**
	 * Depth-first walk of the view tree that stops at the first PPYEntranceView; that view's own
	 * children are never searched.
	 */
	private static boolean banniere(View v) {
		if (v instanceof PPYEntranceView)
			return v.getVisibility() == View.VISIBLE;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (banniere(((ViewGroup) v).getChildAt(i)))
					return true;
		return false;
	}
}
