package com.zalveza.ppy.saving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameTest {

	@Test
	public void theSplashEndsOnTheHomeScreenWithNoProgress() {
		demarrer();
		assertTrue(moteur() instanceof Accueil);
		Accueil accueil = (Accueil) moteur();
		assertEquals("0", texte(accueil, "valeurScore"));
		assertEquals("0%", texte(accueil, "valeurProgression"));
		assertEquals("0", texte(accueil, "valeurMedailleOr"));
		assertEquals("0", texte(accueil, "valeurMedailleArgent"));
		assertEquals("0", texte(accueil, "valeurMedailleBronze"));
		assertEquals("main_menu", musique());
	}
}
