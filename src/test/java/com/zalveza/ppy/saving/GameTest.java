package com.zalveza.ppy.saving;

import static org.robolectric.Shadows.shadowOf;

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
import com.zalveza.ppy.utils.Sons;

import java.time.Duration;
import java.util.Map;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.entity.text.Text;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

	/** Each test starts with nobody signed in and the services' records empty. */
	@Before
	public void viderServices() {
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
		controller = Robolectric.buildActivity(SPS.class).setup();
		controller.windowFocusChanged(true);
		sps = controller.get();
		jouer(12);
		return sps;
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
