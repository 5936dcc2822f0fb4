/*
 * Plays real levels through GameTest: each is started from its map with lancerNiveau, pieces are
 * tapped at their centres and time advances in game seconds. Checked state lives mostly in
 * Niveau's static HUD fields and SPS.niveauCourant, while menus are told apart by the child scene
 * of moteurJeu's scene: menuVictoire, menuPause (also the defeat menu) or menuTuto. Waits go
 * through attendre, which polls a condition every 0.1 s; sounds are read from their private
 * mPlaying flag and music from the Sons map.
 */
package com.zalveza.ppy.saving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.physics.box2d.Body;
import com.zalveza.ppy.metier.AnimalNoir;
import com.zalveza.ppy.metier.JointCustom;
import com.zalveza.ppy.metier.Niveau;
import com.zalveza.ppy.metier.SpriteCustom;
import com.zalveza.ppy.utils.ConstruireCarte;
import com.zalveza.ppy.utils.ParserCarte;
import com.zalveza.ppy.utils.ParserNiveaux;
import com.zalveza.ppy.utils.Preferences;
import com.zalveza.ppy.utils.Sons;
import com.zalveza.ppy.utils.Textures;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Playing a level: pieces, physics, clock, medals, victory, defeat, pause and tutorials. */
public class LevelTest extends GameTest {

	@Test
	public void aLevelStandsAsItsFilePlacesItAsleepOnItsMapsSceneryWithTheHudAtZero() throws Exception {
		demarrer();
		lancerNiveau(36);
		assertEquals("0:00", Niveau.temps.getText());
		assertEquals("0", Niveau.touch.getText());
		// The current medal has alpha 1 and the others 0.4; with no touch and no time it is gold.
		assertMedailles(1, 0.4f, 0.4f);
		assertTrue(musique().matches("ig_music[123]"));
		Textures textures = ReflectionHelpers.getField(sps, "textures");
		assertSame(textures.get("bg_jeu_5"), niveau().background.getTextureRegion());
		jouer(3);
		assertEquals("0:03", Niveau.temps.getText());
		// The level file lists x, y and name per piece in the order of niveau().sprites; a file
		// value times 10, truncated, gives the pixel centre, so x="12.5" gives 125, with pedestals
		// 80 px and platforms 3 px lower.
		Matcher m = Pattern.compile("x=\"([-.0-9]+)\" y=\"([-.0-9]+)\" name=\"([^\"]+)\"").matcher(fichier(36));
		for (SpriteCustom piece : niveau().sprites) {
			assertTrue(m.find());
			String nom = m.group(3);
			float dy = nom.startsWith("socle") ? 80 : nom.equals("platform") ? 3 : 0;
			assertEquals(nom, (int) (Float.parseFloat(m.group(1)) * 10), centreX(piece), 0.5f);
			assertEquals(nom, (int) (Float.parseFloat(m.group(2)) * 10) + dy, centreY(piece), 0.5f);
			assertTrue(piece.isVisible());
			// Three seconds in, no dynamic piece has woken: this level starts with its bodies
			// asleep.
			assertFalse(nom, piece.dynamique && piece.body.isAwake());
			if (nom.startsWith("socle") || nom.equals("platform"))
				assertSame(ReflectionHelpers.getStaticField(ParserNiveaux.class, nom + "_neigeTR"), piece.getTextureRegion());
		}
		assertFalse(m.find());
		// Level 13 differs: half a second in, every dynamic body is awake.
		lancerNiveau(13);
		jouer(0.5);
		for (SpriteCustom piece : niveau().sprites)
			assertTrue(piece.body.isAwake() || !piece.dynamique);
	}

	@Test
	public void tapsRemovePiecesWithTheirImpactWhileIndestructiblesPedestalsAndPlatformsStay() {
		demarrer();
		lancerNiveau(36);
		// Taps on non-touchable pieces do nothing: all stay, asleep, and the counter stays at 0.
		for (SpriteCustom piece : niveau().sprites)
			if (!piece.touchable)
				taper(piece);
		for (SpriteCustom piece : niveau().sprites)
			assertTrue(piece.isVisible() && !(piece.dynamique && piece.body.isAwake()));
		assertEquals("0", Niveau.touch.getText());
		SpriteCustom cube = piece(ParserNiveaux.normal_petitcubeTR);
		SpriteCustom mouton = niveau().moutonsSprites.get(0);
		float y = mouton.getY();
		// A tap removes the normal_petitcube piece with impact, shards and sound, counts one touch
		// and wakes the sheep and wolf; the sheep then falls about 31 px in 2 s.
		taper(cube);
		assertFalse(cube.isVisible());
		assertTrue(Niveau.impact.isVisible() && Niveau.eclats.isVisible() && joue(Sons.explodeWood));
		assertEquals(centreX(cube), centreX(Niveau.impact), 0.5f);
		assertEquals("1", Niveau.touch.getText());
		assertTrue(mouton.body.isAwake() && niveau().loupsSprites.get(0).body.isAwake());
		jouer(2);
		assertEquals(y + 31, mouton.getY(), 2);
		assertFalse(Niveau.impact.isVisible());

		lancerNiveau(25);
		SpriteCustom glace = glace();
		// A first tap on ice leaves it in place, plays impactIce and moves its texture region one
		// pixel down from ice_grandrectangleTR's.
		taper(glace);
		assertTrue(glace.isVisible() && joue(Sons.impactIce));
		assertEquals(ParserNiveaux.ice_grandrectangleTR.getTexturePositionY() + 1, glace.getTextureRegion().getTexturePositionY());
		Body corps = niveau().loupsSprites.get(0).body;
		// The wolf is shifted one unit and given a speed of 8 so that it hits the ice, which
		// breaks without a tap; the counter stays at 1.
		corps.setTransform(corps.getPosition().x, corps.getPosition().y - 1, 0);
		corps.setLinearVelocity(0, 8);
		jouer(0.3);
		assertFalse(glace.isVisible());
		assertTrue(Niveau.eclatsIce.isVisible() && joue(Sons.explode_ice));
		assertEquals("1", Niveau.touch.getText());
		lancerNiveau(14);
		// On level 14 the ice takes two taps, both counted.
		glace = glace();
		taper(glace);
		assertTrue(glace.isVisible());
		taper(glace);
		assertFalse(glace.isVisible());
		assertEquals("2", Niveau.touch.getText());

		lancerNiveau(44);
		SpriteCustom tnt = piece(ParserNiveaux.tnt_petitTR);
		// Pushed into the TNT, the wolf sets it off with no tap, so the counter stays 0.
		niveau().loupsSprites.get(0).body.setLinearVelocity(8, 0);
		jouer(0.3);
		assertFalse(tnt.isVisible());
		assertTrue(Niveau.impactTnt.isVisible() && joue(Sons.explode_tnt));
		assertEquals("0", Niveau.touch.getText());
		lancerNiveau(75);
		// The wolf is out of this TNT's reach but in that of the second TNT beside it.
		tnt = piece(ParserNiveaux.tnt_petitTR);
		SpriteCustom loup = niveau().loupsSprites.get(0);
		mouton = niveau().moutonsSprites.get(0);
		float xLoup = loup.getX(), xMouton = mouton.getX();
		// One tap clears every tnt_petitTR piece, pushes the wolf over 50 px right and leaves the
		// sheep within 2 px; only the tap counts.
		taper(tnt);
		for (SpriteCustom piece : niveau().sprites)
			assertFalse(piece.getTextureRegion() == ParserNiveaux.tnt_petitTR && piece.isVisible());
		assertTrue(loup.getX() > xLoup + 50);
		assertEquals(xMouton, mouton.getX(), 2);
		assertEquals("1", Niveau.touch.getText());

		lancerNiveau(11);
		SpriteCustom plateforme = piece(ParserNiveaux.normal_platformTR);
		JointCustom joint = plateforme.joints.get(0);
		mouton = niveau().moutonsSprites.get(0);
		y = mouton.getY();
		taper(plateforme);
		// A platform goes with its joint's bar and both ends, and the sheep it held drops over 20
		// px within a second.
		assertFalse(plateforme.isVisible() || joint.barre.isVisible() || joint.extremite1.isVisible() || joint.extremite2.isVisible());
		jouer(1);
		assertTrue(mouton.getY() > y + 20);

		lancerNiveau(18);
		AnimalNoir noir = (AnimalNoir) niveau().moutonsSprites.get(0);
		float x = centreX(noir);
		y = centreY(noir);
		// A tap turns the black sheep into sprite2, the moutonNoirCercleTR circle at the same
		// centre within 3 px; a tap on the circle turns it back, two touches in all.
		taper(noir);
		assertFalse(noir.isVisible());
		assertTrue(noir.sprite2.isVisible());
		assertSame(ParserNiveaux.moutonNoirCercleTR, noir.sprite2.getTextureRegion());
		assertEquals(x, centreX(noir.sprite2), 3);
		assertEquals(y, centreY(noir.sprite2), 3);
		taper(noir.sprite2);
		assertTrue(noir.isVisible() && !noir.sprite2.isVisible());
		assertEquals("2", Niveau.touch.getText());
		jouer(3);
		taper(piece(ParserNiveaux.normal_petitcubeTR));
		// Once the cube is gone the black sheep hides within 4 s; a tap where it stood then leaves
		// neither form visible.
		attendre(() -> !noir.isVisible(), 4);
		taper(noir);
		assertFalse(noir.isVisible() || noir.sprite2.isVisible());
	}

	@Test
	public void theClockCountsGameSecondsTheMedalDropsWithTouchesAndTimeAndTheReplayHintBlinks() {
		demarrer();
		lancerNiveau(18);
		AnimalNoir noir = (AnimalNoir) niveau().moutonsSprites.get(0);
		for (int i = 0; i < 4; i++)
			taper(noir.isVisible() ? noir : noir.sprite2);
		assertEquals("4", Niveau.touch.getText());
		// With 4 touches the medal drops with time: gold at 0:01, silver at 0:02, bronze at 0:04,
		// and still bronze at 1:05.
		attendre(() -> Niveau.temps.getText().equals("0:01"), 1);
		assertMedailles(1, 0.4f, 0.4f);
		attendre(() -> Niveau.temps.getText().equals("0:02"), 1);
		assertMedailles(0.4f, 1, 0.4f);
		attendre(() -> Niveau.temps.getText().equals("0:04"), 2);
		assertMedailles(0.4f, 0.4f, 1);
		assertFalse(Niveau.cadreRejouerSprite.isVisible() || Niveau.cadreRejouerText.isVisible());
		// The replay hint appears at 0:10 and then blinks, hidden at 0:11 and shown at 0:12; a 1.1
		// s wait gives attendre 11 polls.
		attendre(() -> Niveau.temps.getText().equals("0:10"), 7);
		assertTrue(Niveau.cadreRejouerSprite.isVisible() && Niveau.cadreRejouerText.isVisible());
		attendre(() -> Niveau.temps.getText().equals("0:11"), 1.1);
		assertFalse(Niveau.cadreRejouerSprite.isVisible() || Niveau.cadreRejouerText.isVisible());
		attendre(() -> Niveau.temps.getText().equals("0:12"), 1.1);
		assertTrue(Niveau.cadreRejouerSprite.isVisible());
		attendre(() -> Niveau.temps.getText().equals("1:05"), 54);
		assertMedailles(0.4f, 0.4f, 1);
	}

	@Test
	public void theLevelIsWonOnceNoWolfIsLeftAndEverySheepRestsOnAPedestal() {
		demarrer();
		lancerNiveau(20);
		SpriteCustom mouton = niveau().moutonsSprites.get(0);
		// Removing the cube alone neither loses the sheep nor ends the level.
		taper(piece(ParserNiveaux.normal_petitcubeTR));
		jouer(3);
		assertTrue(mouton.isVisible());
		assertNull(enfant());
		taper(piece(ParserNiveaux.tnt_petitTR));
		// After the TNT, fourchette shows and the sheep hides, yet the victory menu and its jingle
		// come only later.
		attendre(() -> Niveau.fourchette.isVisible(), 3);
		attendre(() -> !mouton.isVisible(), 6);
		assertNull(enfant());
		attendre(() -> enfant() == sps.moteurJeu.menuVictoire, 4);
		jouer(1);
		assertEquals("jingle_victory", musique());

		// With SPS.animations false, victory shows 0.1 s after the last wolf is gone.
		SPS.animations = false;
		// btn2 of the victory menu replays: the menu closes and the level restarts, so its sheep
		// is fetched anew.
		Sprite rejouer = ReflectionHelpers.getField(sps.moteurJeu.menuVictoire, "btn2");
		jouer(2);
		taper(rejouer);
		jouer(0.2);
		assertNull(enfant());
		SpriteCustom mouton2 = niveau().moutonsSprites.get(0);
		taper(piece(ParserNiveaux.normal_petitcubeTR));
		taper(piece(ParserNiveaux.tnt_petitTR));
		attendre(() -> niveau().loupsSprites.isEmpty(), 4);
		jouer(0.1);
		assertSame(sps.moteurJeu.menuVictoire, enfant());
		assertFalse(mouton2.isVisible());
	}

	@Test
	public void aSheepOutOfTheBoardOrAWolfOnAPedestalOpensTheDefeatMenu() {
		demarrer();
		lancerNiveau(28);
		// On level 28, removing the platform and tapping the sheep gets it eaten: pilon shows, and
		// the defeat menu follows within 5 s.
		taper(piece(ParserNiveaux.normal_platformTR));
		taper(niveau().moutonsSprites.get(0));
		attendre(() -> Niveau.pilon.isVisible(), 10);
		assertTrue(joue(Sons.sheep_eaten));
		assertNull(enfant());
		attendre(() -> menuPauseAffiche(), 5);
		assertDefaite();
		// Replay, the upper button at 240, 80, restarts the level with the counter at 0 and the
		// sheep back.
		toucher(240, 80);
		jouer(0.2);
		assertNull(enfant());
		assertEquals("0", Niveau.touch.getText());
		assertTrue(niveau().moutonsSprites.get(0).isVisible());

		lancerNiveau(52);
		SpriteCustom loup = niveau().loupsSprites.get(0);
		Sprite socle = niveau().soclesSprites.get(0);
		// Sets the wolf 60 px right of and 30 px above the pedestal's top-left corner, divided by
		// 32 pixels per physics unit.
		loup.body.setTransform((socle.getX() + 60) / 32f, (socle.getY() - 30) / 32f, 0);
		attendre(() -> Niveau.defaiteLoup.isVisible(), 5);
		assertFalse(loup.isVisible());
		assertNull(enfant());
		attendre(() -> menuPauseAffiche(), 8);
		assertDefaite();
		toucher(240, 80);
		jouer(0.2);

		// A fast push on the sheep plays sheep_ejected and brings the defeat menu without pilon.
		niveau().moutonsSprites.get(0).body.setLinearVelocity(0, -40);
		attendre(() -> enfant() != null, 1);
		assertTrue(joue(Sons.sheep_ejected));
		assertFalse(Niveau.pilon.isVisible());
		attendre(() -> menuPauseAffiche(), 2);
		assertDefaite();

		// With SPS.animations false the eaten sheep still leads to the defeat menu, with pilon
		// hidden.
		SPS.animations = false;
		toucher(240, 80);
		jouer(0.2);
		taper(piece(ParserNiveaux.normal_platformTR));
		taper(niveau().moutonsSprites.get(0));
		attendre(() -> enfant() != null, 10);
		assertFalse(Niveau.pilon.isVisible());
		assertDefaite();
	}

	@Test
	public void pauseFreezesTheLevelUntilContinueAndAbandonGoesBackToTheMap() {
		demarrer();
		lancerNiveau(20);
		taper(niveau().pause);
		attendre(() -> menuPauseAffiche(), 2);
		assertSame(sps.moteurJeu.menuPause, enfant());
		assertTrue(Niveau.alphaGris.isVisible());
		assertEquals(List.of(sps.getString(R.string.general_pause), sps.getString(R.string.continuer), sps.getString(R.string.abandonner)),
				textes(sps.moteurJeu.menuPause));
		String temps = Niveau.temps.getText();
		// A second tap on pause while paused changes nothing, and the clock stays frozen for 2 s.
		taper(niveau().pause);
		jouer(2);
		assertEquals(temps, Niveau.temps.getText());
		assertEquals(3, textes(sps.moteurJeu.menuPause).size());
		// Continue at 240, 80 closes the menu and the grey veil, and the clock runs again.
		toucher(240, 80);
		jouer(1.1);
		assertNull(enfant());
		assertFalse(Niveau.alphaGris.isVisible());
		assertFalse(temps.equals(Niveau.temps.getText()));

		SpriteCustom cube = piece(ParserNiveaux.normal_petitcubeTR);
		taper(cube);
		assertFalse(cube.isVisible());
		// The rejouer button rebuilds the level: the cube is back and clock and counter read zero.
		taper(niveau().rejouer);
		jouer(0.2);
		cube = piece(ParserNiveaux.normal_petitcubeTR);
		assertTrue(cube.isVisible());
		assertEquals("0", Niveau.touch.getText());
		assertEquals("0:00", Niveau.temps.getText());

		touche(KeyEvent.KEYCODE_BACK);
		attendre(() -> menuPauseAffiche(), 2);
		// Back opens the pause menu, and Abandon at 240, 155 leads to the map with its music.
		toucher(240, 155);
		jouer(0.2);
		assertTrue(moteur() instanceof Carte);
		assertEquals("menu_map", musique());
		Camera camera = sps.getEngine().getCamera();
		// The camera centres on the level's map position, clamped to x at most 784 and y at least
		// 160, so a posX of 900 gives 784.
		assertEquals(Math.min(784, ParserCarte.posX.get(20)), camera.getCenterX(), 0);
		assertEquals(Math.max(160, ParserCarte.posY.get(20)), camera.getCenterY(), 0);
	}

	@Test
	public void level1TeachesWithTwoPagesThenTheFingerAndFramesAndLevel5TeachesOnce() {
		demarrer();
		// The play panel, the flag of level 1 and a tap at 267, 240 start level 1 the way a player
		// does.
		toucher(260, 50);
		Map<Integer, Sprite> drapeaux = ReflectionHelpers.getStaticField(ConstruireCarte.class, "drapeaux");
		taper(drapeaux.get(1));
		jouer(1);
		toucher(267, 240);
		// Each tutorial page is several visible texts which, joined with spaces, make one string
		// resource; a tap turns the page.
		attendre(() -> moteur() == sps.moteurJeu && textes(sps.moteurJeu.menuTuto).size() > 0, 3);
		assertEquals(sps.getString(R.string.tuto_1), String.join(" ", textes(sps.moteurJeu.menuTuto)));
		toucher(240, 160);
		jouer(0.2);
		assertEquals(sps.getString(R.string.tuto_2), String.join(" ", textes(sps.moteurJeu.menuTuto)));
		toucher(240, 160);
		jouer(0.2);
		assertNull(enfant());
		// After two pages the finger, shadow, impact and four frames show, with the HUD's labels.
		assertTrue(Niveau.doigt.isVisible() && Niveau.ombre.isVisible() && Niveau.impactTuto.isVisible());
		assertTrue(Niveau.cadreGauche.isVisible() && Niveau.cadreGauche2.isVisible() && Niveau.cadreDroite.isVisible() && Niveau.cadreDroite2.isVisible());
		List<String> etiquettes = List.of(sps.getString(R.string.hud_chronometre), sps.getString(R.string.hud_tirs), sps.getString(R.string.hud_pause),
				sps.getString(R.string.hud_terre));
		assertTrue(textes(sps.moteurJeu.getScene()).containsAll(etiquettes));
		jouer(3);
		assertTrue(Niveau.cadreRejouerSprite.isVisible());
		// The first removal hides the tutorial aids, the replay hint and the labels.
		taper(piece(ParserNiveaux.normal_petitcubeTR));
		jouer(0.2);
		assertFalse(Niveau.doigt.isVisible() || Niveau.ombre.isVisible() || Niveau.impactTuto.isVisible() || Niveau.cadreGauche.isVisible()
				|| Niveau.cadreDroite2.isVisible() || Niveau.cadreRejouerSprite.isVisible());
		List<String> vus = textes(sps.moteurJeu.getScene());
		for (String etiquette : etiquettes)
			assertFalse(vus.contains(etiquette));

		attendre(() -> enfant() == sps.moteurJeu.menuVictoire, 6);
		jouer(2);
		taper((Sprite) ReflectionHelpers.getField(sps.moteurJeu.menuVictoire, "btn1"));
		jouer(0.2);
		// TUTO_2 is still false after level 1 and turns true once level 5 shows its pages, so a
		// second start of level 5 shows none.
		assertFalse(Preferences.loadBoolean(sps, Preferences.TUTO_2));
		lancerNiveau(5);
		attendre(() -> textes(sps.moteurJeu.menuTuto).size() > 0, 2);
		assertEquals(sps.getString(R.string.tuto_3), String.join(" ", textes(sps.moteurJeu.menuTuto)));
		assertTrue(Preferences.loadBoolean(sps, Preferences.TUTO_2));
		toucher(240, 160);
		jouer(0.2);
		assertEquals(sps.getString(R.string.tuto_4), String.join(" ", textes(sps.moteurJeu.menuTuto)));
		toucher(240, 160);
		jouer(0.2);
		assertNull(enfant());
		lancerNiveau(5);
		jouer(1);
		assertNull(enfant());

		lancerNiveau(1);
		// Level 1 shows its pages again; Back then swaps the tutorial for the pause menu and hides
		// the tutorial's texts.
		attendre(() -> textes(sps.moteurJeu.menuTuto).size() > 0, 2);
		touche(KeyEvent.KEYCODE_BACK);
		attendre(() -> menuPauseAffiche(), 2);
		assertSame(sps.moteurJeu.menuPause, enfant());
		assertEquals(0, textes(sps.moteurJeu.menuTuto).size());
	}

	private Niveau niveau() {
		return SPS.niveauCourant;
	}

	private Scene enfant() {
		return sps.moteurJeu.getScene().getChildScene();
	}

	/**
	 * Matches by identity and returns the first such piece, or null when there is none.
	 */
	private SpriteCustom piece(TextureRegion region) {
		for (SpriteCustom piece : niveau().sprites)
			if (piece.getTextureRegion() == region)
				return piece;
		return null;
	}

	private SpriteCustom glace() {
		for (SpriteCustom piece : niveau().sprites)
			if (piece.ice)
				return piece;
		return null;
	}

	private static float centreX(IShape forme) {
		return forme.getX() + forme.getWidth() / 2;
	}

	private static float centreY(IShape forme) {
		return forme.getY() + forme.getHeight() / 2;
	}

	/**
	 * Polls every 0.1 s of game time up to secondes × 10 times, stopping early once true, then
	 * fails if the condition still doesn't hold.
	 */
	private void attendre(BooleanSupplier condition, double secondes) {
		for (int i = 0; i < secondes * 10 && !condition.getAsBoolean(); i++)
			jouer(0.1);
		assertTrue(condition.getAsBoolean());
	}

	/** The visible texts of a scene's top layer, in order. */
	private static List<String> textes(Scene scene) {
		List<String> textes = new ArrayList<String>();
		ILayer layer = scene.getTopLayer();
		for (int i = 0; i < layer.getEntityCount(); i++) {
			IEntity entite = layer.getEntity(i);
			if (entite instanceof Text && ((Text) entite).isVisible())
				textes.add(((Text) entite).getText());
		}
		return textes;
	}

	private static boolean joue(Sound son) {
		return ReflectionHelpers.getField(son, "mPlaying");
	}

	private String fichier(int n) throws Exception {
		// The \A delimiter makes the whole stream one token, and try-with-resources closes both
		// scanner and stream.
		try (InputStream in = sps.getAssets().open("level/" + n + ".xml"); Scanner s = new Scanner(in).useDelimiter("\\A")) {
			return s.next();
		}
	}

	private static void assertMedailles(float or, float argent, float bronze) {
		assertEquals(or, Niveau.medailleOr.getAlpha(), 0);
		assertEquals(argent, Niveau.medailleArgent.getAlpha(), 0);
		assertEquals(bronze, Niveau.medailleBronze.getAlpha(), 0);
	}

	/** The pause menu's buttons are labelled (its animation is over). */
	private boolean menuPauseAffiche() {
		return textes(sps.moteurJeu.menuPause).contains(sps.getString(R.string.abandonner));
	}

	/** The defeat menu: one of the defeat texts, Replay and Abandon, to the losing jingle. */
	private void assertDefaite() {
		assertSame(sps.moteurJeu.menuPause, enfant());
		List<String> textes = textes(sps.moteurJeu.menuPause);
		// The defeat message may span several Text entities, so all texts but the last two are
		// joined and matched against the three messages.
		int n = textes.size();
		assertTrue(List.of(sps.getString(R.string.general_defaite_1), sps.getString(R.string.general_defaite_2),
				sps.getString(R.string.general_defaite_3)).contains(String.join(" ", textes.subList(0, n - 2))));
		assertEquals(List.of(sps.getString(R.string.rejouer), sps.getString(R.string.abandonner)), textes.subList(n - 2, n));
		assertEquals("jingle_lose", musique());
	}
}
