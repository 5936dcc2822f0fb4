/*
 * Checks three of the game's own parts after a normal start: the localised folder GMG loads for
 * each language, the levels' replay text taken from the game's strings, and saving and loading the
 * challenge list through Preferences.
 */
package com.zalveza.ppy.saving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalveza.ppy.metier.Niveau;
import com.zalveza.ppy.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The game's own pieces that the first commit lacked: GMG's language folder, the game's strings, saved challenges. */
public class OwnPiecesTest extends GameTest {

	@Test
	public void inEnglishGmgShowsItsEnglishPictureAndTheLevelsShowTheGamesStrings() {
		demarrer();
		// English resources take folder l1.
		assertEquals("GMG/l1/", GMG.pathLocalise);
		GMG gmg = ReflectionHelpers.<GMG>getField(sps, "gmg");
		assertTrue(gmg.gmgOn);
		// The splash keeps a single entity on its top layer, the localised picture.
		assertEquals(1, gmg.getScene().getTopLayer().getEntityCount());
		assertEquals(sps.getString(R.string.rejouer), Niveau.cadreRejouerText.getText());
	}

	@Test
	@Config(qualifiers = "+fr")
	public void inFrenchGmgTakesTheFrenchFolder() {
		demarrer();
		assertEquals("GMG/l2/", GMG.pathLocalise);
		assertTrue(ReflectionHelpers.<GMG>getField(sps, "gmg").gmgOn);
	}

	@Test
	public void aSavedChallengeListWithHighScoreBytesLoadsBackTheSame() {
		demarrer();
		List<SPS.ChallengePayload> liste = new ArrayList<SPS.ChallengePayload>();
		// 766 needs two bytes and 200 is over a signed byte's 127, so a save that kept one byte,
		// or read it as signed, would not load the same values back.
		for (int score : new int[] { 766, 200 }) {
			SPS.ChallengePayload ch = new SPS.ChallengePayload();
			ch.setAttribute(SPS.ChallengePayload.CP_RECORD_ID, 7);
			ch.setAttribute(SPS.ChallengePayload.CP_RECORD_CH_ID, 95);
			ch.setAttribute(SPS.ChallengePayload.CP_RECORD_LEVEL, 3);
			ch.setAttribute(SPS.ChallengePayload.CP_RECORD_SCORE, score);
			liste.add(ch);
		}
		Preferences.saveChallenges(sps, liste);
		List<SPS.ChallengePayload> lue = Preferences.loadChallenges(sps);
		// Compared through toString, whose form ShareTest shows: id, challenge id, level and
		// score.
		assertEquals(liste.toString(), lue.toString());
	}
}
