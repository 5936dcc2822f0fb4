package com.zalveza.ppy.saving;

import org.junit.Test;

/** The README's start command: starts SPS as Android would and lets the game run for a while. */
public class StartGame extends GameTest {

	@Test
	public void start() {
		demarrer();
		jouer(Double.parseDouble(System.getProperty("seconds", "10")));
		System.out.println("Current screen: " + moteur().getClass().getSimpleName());
	}
}
