package com.zalveza.ppy.saving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.android.Facebook;
import com.flurry.android.FlurryAgent;
import com.papaya.achievement.PPYAchievement;
import com.papaya.social.PPYSocial;
import com.papaya.social.PPYSocialChallengeService;
import com.purplebrain.giftiz.sdk.GiftizSDK;
import com.zalveza.ppy.menus.MenuTuto;
import com.zalveza.ppy.menus.MenuVictoire;
import com.zalveza.ppy.metier.SpriteCustom;
import com.zalveza.ppy.utils.Preferences;
import com.zalveza.ppy.utils.Sons;

import java.time.Duration;
import java.util.Map;
import java.util.Properties;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Starts the game as Android would and plays it as a player: time, touches on the screen, keys. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest {

	protected ActivityController<SPS> controller;
	protected SPS sps;

	/** Each test starts with nobody signed in, no saved progress read yet and the services' records empty. */
	@Before
	public void viderServices() {
		((Properties) ReflectionHelpers.getStaticField(Preferences.class, "prop")).clear();
		System.clearProperty("papaya.uid");
		System.clearProperty("papaya.friends");
		System.clearProperty("facebook.cancel");
		PPYAchievement.reset();
		PPYSocial.reset();
		PPYSocialChallengeService.reset();
		Facebook.reset();
		FlurryAgent.reset();
		GiftizSDK.reset();
	}

	/** Creates SPS, gives it the window focus and lets the game run through the splash. */
	protected SPS demarrer() {
		lancer();
		jouer(12);
		return sps;
	}

	/** Creates SPS and gives it the window focus, before any frame runs. */
	protected void lancer() {
		controller = Robolectric.buildActivity(SPS.class).setup();
		controller.windowFocusChanged(true);
		sps = controller.get();
	}

	/** Saves a level's score and medal as the game does, for the player signed in now. */
	protected static void sauver(int niveau, int score, int medaille) {
		Context contexte = RuntimeEnvironment.getApplication();
		Preferences.initialiserTabs(contexte);
		Preferences.saveScoresAndMedals(contexte, niveau, score, 0, medaille, null);
	}

	/** Starts level n from its map, as the map's GO does. */
	protected void lancerNiveau(final int n) {
		sps.runOnUpdateThread(() -> {
			sps.notifierLancerCarte(n, (n - 1) / 16 + 1);
			sps.notifierLancerMoteurJeu(n);
		});
		jouer(0.1);
	}

	/**
	 * Starts the level from its map, turns the tutorial pages if any, taps each piece once at its
	 * sprite and lets the game run until the victory menu stands.
	 */
	protected MenuVictoire gagner(final int niveau, TextureRegion... pieces) {
		lancerNiveau(niveau);
		jouer(2);
		if (sps.moteurJeu.getScene().getChildScene() instanceof MenuTuto) {
			toucher(240, 100);
			jouer(1);
			toucher(240, 100);
			jouer(1);
		}
		for (TextureRegion piece : pieces)
			for (SpriteCustom sprite : SPS.niveauCourant.sprites)
				if (sprite.getTextureRegion().equals(piece) && sprite.isVisible()) {
					taper(sprite);
					break;
				}
		for (int i = 0; i < 40 && !(sps.moteurJeu.getScene().getChildScene() instanceof MenuVictoire); i++)
			jouer(0.5);
		jouer(1);
		return (MenuVictoire) sps.moteurJeu.getScene().getChildScene();
	}

	/** A tap at the centre of a shape, where the player sees it. */
	protected void taper(IShape forme) {
		Camera camera = sps.getEngine().getCamera();
		toucher(forme.getX() + forme.getWidth() / 2 - camera.getMinX(), forme.getY() + forme.getHeight() / 2 - camera.getMinY());
	}

	/** The home screen is current and shows this score, progress and gold, silver and bronze counts. */
	protected void assertAccueil(String score, String progression, String or, String argent, String bronze) {
		assertTrue(moteur() instanceof Accueil);
		assertEquals(score, texte(moteur(), "valeurScore"));
		assertEquals(progression, texte(moteur(), "valeurProgression"));
		assertEquals(or, texte(moteur(), "valeurMedailleOr"));
		assertEquals(argent, texte(moteur(), "valeurMedailleArgent"));
		assertEquals(bronze, texte(moteur(), "valeurMedailleBronze"));
	}

	protected void assertCentre(float x, float y) {
		assertEquals(x, sps.getEngine().getCamera().getCenterX(), 0.5f);
		assertEquals(y, sps.getEngine().getCamera().getCenterY(), 0.5f);
	}

	/** Lets the main looper run the game for this many seconds of game time. */
	protected void jouer(double secondes) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (secondes * 1000)));
	}

	/** The screen that the game shows now. */
	protected Moteur moteur() {
		return ReflectionHelpers.getField(sps, "moteur");
	}

	/** The name of the music that plays now, or null. */
	protected String musique() {
		Map<String, Music> musiques = ReflectionHelpers.getStaticField(Sons.class, "musiques");
		for (Map.Entry<String, Music> e : musiques.entrySet())
			if (e.getValue().isPlaying())
				return e.getKey();
		return null;
	}

	/** The string that a text field of a screen or menu shows. */
	protected static String texte(Object ecran, String champ) {
		return ((Text) ReflectionHelpers.getField(ecran, champ)).getText();
	}

	protected View surface() {
		return sps.findViewById(R.id.glview);
	}

	/** A touch of the render surface at these pixels: down, then up. */
	protected void toucher(float x, float y) {
		geste(MotionEvent.ACTION_DOWN, x, y);
		geste(MotionEvent.ACTION_UP, x, y);
	}

	/** A drag on the render surface from one point to another, in steps. */
	protected void glisser(float x1, float y1, float x2, float y2) {
		geste(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 5; i++)
			geste(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
		geste(MotionEvent.ACTION_UP, x2, y2);
	}

	protected void geste(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		surface().dispatchTouchEvent(e);
		jouer(0.1);
	}

	protected void touche(int keyCode) {
		sps.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		jouer(0.1);
	}
}
