/*
 * Runs the game's readers on its real asset files once demarrer has loaded them: ParserCarte's
 * per-map tables, ParserNiveaux on each of the 80 level files, and the three texture sets against
 * every textures.get name in the main sources. Physics, text wrapping by SpriteFactory and the
 * splash timing are checked the same way, by running frames. Levels are numbered from 1 in
 * ParserCarte's lists, with index 0 unused, but from 0 when a Niveau is built.
 */
package com.zalveza.ppy.saving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.physics.box2d.Body;
import com.zalveza.ppy.metier.Niveau;
import com.zalveza.ppy.metier.SpriteCustom;
import com.zalveza.ppy.utils.ParserCarte;
import com.zalveza.ppy.utils.ParserNiveaux;
import com.zalveza.ppy.utils.SpriteFactory;
import com.zalveza.ppy.utils.Textures;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.Text;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The game's readers of its data (maps, levels, textures), its text layout and its splash chain. */
public class ReadersTest extends GameTest {

	@Test
	public void theFiveMapsGiveSixteenLevelsEachWithTheirFileValues() {
		demarrer();
		// Index 0 is unused, so maps 1 to 5 each hold 16 levels.
		assertEquals("[0, 16, 16, 16, 16, 16]", ParserCarte.nbNiveauxParCarte.toString());
		// Entry n holds the levels on the maps before map n. Index 6 is 80, the total.
		assertEquals("[0, 0, 16, 32, 48, 64, 80]", ParserCarte.nbNiveauxPrecedents.toString());
		// These lists are indexed by level 1 to 80, plus the unused index 0.
		assertEquals(81, ParserCarte.posX.size());
		assertEquals(81, ParserCarte.requis.size());
		for (int niveau = 1; niveau <= 80; niveau++) {
			int or = ParserCarte.scoreGold.get(niveau), argent = ParserCarte.scoreSilver.get(niveau);
			assertTrue(or > argent && argent > ParserCarte.scoreBronze.get(niveau));
			// Each anchor lies inside the 1024x512 map picture.
			assertTrue(ParserCarte.posX.get(niveau) > 0 && ParserCarte.posX.get(niveau) < 1024);
			assertTrue(ParserCarte.posY.get(niveau) > 0 && ParserCarte.posY.get(niveau) < 512);
		}
	}

	@Test
	public void everyLevelParsesWithASheepAndAPedestalAndLevelOneAsItsFileSays() {
		demarrer();
		for (int indice = 0; indice < 80; indice++) {
			// Index 0 reads level 1's file.
			Niveau niveau = new Niveau(indice, sps.moteurJeu);
			ParserNiveaux.parserXmlNiveau(sps, indice, niveau);
			boolean mouton = false;
			for (SpriteCustom s : niveau.sprites)
				mouton |= s.type == ParserNiveaux.TYPE_MOUTON || s.type == ParserNiveaux.TYPE_MOUTON_NOIR;
			assertTrue("level " + (indice + 1), mouton && !niveau.soclesSprites.isEmpty());
		}
		// level/1.xml: a socle1, a cube and a sheep, no joint.
		Niveau un = new Niveau(0, sps.moteurJeu);
		ParserNiveaux.parserXmlNiveau(sps, 0, un);
		assertEquals(1, un.soclesSprites.size());
		assertEquals(3, un.sprites.size());
		// id1 holds joint ends, so an empty list means no joint.
		assertTrue(un.id1.isEmpty());
	}

	@Test
	public void jointsAndPieceTypesComeFromTheLevelFile() {
		demarrer();
		Set<Integer> types = new HashSet<Integer>();
		int joints = 0;
		for (int indice = 0; indice < 80; indice++) {
			Niveau niveau = new Niveau(indice, sps.moteurJeu);
			ParserNiveaux.parserXmlNiveau(sps, indice, niveau);
			for (SpriteCustom s : niveau.sprites) {
				types.add(s.type);
				joints += s.joints.size();
				if (s.type == ParserNiveaux.TYPE_JOINT)
					assertFalse(s.joints.isEmpty());
			}
			// id1 and id2 are parallel lists, one entry per joint.
			assertEquals(niveau.id1.size(), niveau.id2.size());
		}
		// This relies on HashSet listing small Integers in ascending order, and it checks that all
		// eight types 0 to 7 appear.
		assertEquals("[0, 1, 2, 3, 4, 5, 6, 7]", types.toString());
		assertTrue(joints > 0);
	}

	@Test
	public void inTheLevelsWorldALoosePieceFallsAndThePedestalStays() {
		demarrer();
		Niveau niveau = new Niveau(0, sps.moteurJeu);
		ParserNiveaux.parserXmlNiveau(sps, 0, niveau);
		SpriteCustom mouton = null;
		for (SpriteCustom s : niveau.sprites)
			if (s.type == ParserNiveaux.TYPE_MOUTON)
				mouton = s;
		Body socle = ((SpriteCustom) niveau.soclesSprites.get(0)).body;
		// Positions are in metres, at 32 pixels per metre, so 60 px is 60 / 32 = 1.875.
		float socleY = socle.getPosition().y, moutonY = mouton.body.getPosition().y;
		// Lifted 60 px above its cube, the sheep falls back; the pedestal doesn't move.
		mouton.body.setTransform(mouton.body.getPosition().x, moutonY - 60 / 32f, 0);
		// Ten steps of 0.05 s give half a second of simulation.
		for (int i = 0; i < 10; i++)
			niveau.monde.onUpdate(0.05f);
		// The sheep must come back down by more than 0.3 m, about 10 px.
		assertTrue(mouton.body.getPosition().y > moutonY - 60 / 32f + 0.3f);
		assertEquals(socleY, socle.getPosition().y, 0.0001f);
	}

	@Test
	public void everyTextureNameTheCodeAsksIsInItsSet() throws Exception {
		demarrer();
		Textures splash = new Textures(sps, "textures-splash.properties");
		Textures jeu = new Textures(sps, "textures-jeu.properties");
		Textures grandes = new Textures(sps, "textures-grandes.properties");
		// bg_aide is one region of the large set.
		assertEquals(850, grandes.get("bg_aide").getWidth());
		assertEquals(540, grandes.get("bg_aide").getHeight());
		assertNull(jeu.get("no_such_region"));
		// Group 1 captures the literal name in textures.get("name").
		Pattern get = Pattern.compile("textures\\.get\\(\"(\\w+)\"\\)");
		List<File> sources = new ArrayList<File>();
		// The paths are relative to the working directory, so the test must run from the project
		// root.
		for (String dossier : new String[] { "saving", "menus", "metier", "utils" })
			for (File f : new File("src/main/java/com/zalveza/ppy/" + dossier).listFiles())
				sources.add(f);
		int noms = 0;
		for (File f : sources) {
			// Splash uses the splash set and Aide and Credits use the large set. Every other file
			// is checked against the game set.
			Textures set = f.getName().equals("Splash.java") ? splash
					: f.getName().matches("Aide.java|Credits.java") ? grandes : jeu;
			Matcher m = get.matcher(new String(Files.readAllBytes(f.toPath())));
			while (m.find()) {
				assertNotNull(f.getName() + " asks " + m.group(1), set.get(m.group(1)));
				noms++;
			}
		}
		// Over 150 names must match, so a regex that matched nothing could not pass.
		assertTrue(noms > 150);
	}

	@Test
	public void aLongTextIsSplitIntoLinesOfTheGivenWidth() {
		demarrer();
		String texte = "Tap the blocks so that every sheep lands on a pedestal and every wolf falls off the board";
		List<Text> lignes = SpriteFactory.creerTexte(new Scene(1), 10, 50, 120, SPS.arialblack14, texte, 0, false, 20);
		assertTrue(lignes.size() > 2);
		StringBuilder lu = new StringBuilder();
		for (int i = 0; i < lignes.size(); i++) {
			assertTrue(lignes.get(i).getWidth() <= 120);
			// Line i sits at y = 50 + 20i.
			assertEquals(50 + 20 * i, lignes.get(i).getY(), 0.01f);
			lu.append(i == 0 ? "" : " ").append(lignes.get(i).getText());
		}
		// Joining the lines with single spaces must give the text back, so no word is lost or
		// split.
		assertEquals(texte, lu.toString());
	}

	@Test
	public void aLongWordOnALaterLineIsCutAtTheWidthWithNoLetterLost() {
		demarrer();
		String texte = "Tap the woolliestsheepofthewholemeadow";
		List<Text> lignes = SpriteFactory.creerTexte(new Scene(1), 10, 50, 120, SPS.arialblack14, texte, 0, false, 20);
		assertTrue(lignes.size() > 2);
		// The first line keeps whole words and breaks before the long word.
		assertEquals("Tap the", lignes.get(0).getText());
		StringBuilder lu = new StringBuilder();
		for (Text ligne : lignes) {
			assertTrue(ligne.getWidth() <= 120);
			lu.append(ligne.getText());
		}
		// Spaces are dropped on both sides, since a cut word has no space at its break.
		assertEquals(texte.replace(" ", ""), lu.toString().replace(" ", ""));
	}

	@Test
	public void theSplashLogoSequenceReachesItsListenerAfterItsThreeAndAHalfSeconds() {
		lancer();
		Splash splash = ReflectionHelpers.getField(sps, "splash");
		// Up to 400 frames of 0.016 s, about 6.4 s, until the logo appears.
		for (int i = 0; i < 400 && ReflectionHelpers.getField(splash, "amaLogo") == null; i++)
			jouer(0.016);
		assertNotNull(ReflectionHelpers.getField(splash, "amaLogo"));
		jouer(3.3);
		// At 3.3 s the listener has not run yet. Another 0.4 s passes 3.5 s.
		assertNull(ReflectionHelpers.getField(splash, "pelouse"));
		jouer(0.4);
		assertNotNull(ReflectionHelpers.getField(splash, "pelouse"));
	}
}
