/*
 * Checks the two ways the splash reaches the home screen. The animated path runs through demarrer,
 * and the path without animations builds the activity directly, so SPS.animations can be turned
 * off before the window gets focus.
 */
package com.zalveza.ppy.saving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class StartTest extends GameTest {

	@Test
	public void theSplashEndsOnTheHomeScreenWithNoProgress() {
		demarrer();
		// A first start shows no progress at all and plays the main menu music.
		assertAccueil("0", "0%", "0", "0", "0");
		assertEquals("main_menu", musique());
	}

	@Test
	public void withoutAnimationsTheSplashTakesItsSimulatedPathToTheHomeScreen() {
		controller = Robolectric.buildActivity(SPS.class).setup();
		sps = controller.get();
		// This must be set before window focus, which is given next, so the splash takes its path
		// without animations.
		SPS.animations = false;
		controller.windowFocusChanged(true);
		jouer(1);
		assertNotNull(ReflectionHelpers.getField(ReflectionHelpers.getField(sps, "splash"), "simul1"));
		// Another 8 s of game time reaches the home screen.
		jouer(8);
		assertTrue(moteur() instanceof Accueil);
		assertEquals("0%", texte(moteur(), "valeurProgression"));
	}
}
