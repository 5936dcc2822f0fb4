package com.zalveza.ppy.saving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.flurry.android.FlurryAgent;
import com.papaya.achievement.PPYAchievement;
import com.papaya.social.PPYSocialChallengeRecord;
import com.papaya.social.PPYSocialChallengeService;
import com.zalveza.ppy.menus.MenuVictoire;
import com.zalveza.ppy.utils.ParserNiveaux;
import com.zalveza.ppy.utils.Preferences;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import twitter.TwitterServer;

/** Sharing a won level: Facebook, Twitter, a challenge to friends, and a friend's challenge received. */
public class ShareTest extends GameTest {

	/** The share menu's sprites once risen: Facebook, then the challenge below it when signed in, and cancel. */
	private static final float X_PARTAGE = 240, Y_FACEBOOK = 150, Y_CHALLENGE = 200, Y_CANCEL = 230;

	@Test
	public void facebookPostsTheLevelOnceAndMayRetryAfterACancelledSignIn() throws InterruptedException {
		System.setProperty("papaya.uid", "1");
		demarrer();
		// The expected post is the message, the score, and the level word with 5 in brackets.
		String texte = sps.getString(R.string.facebook_message) + " " + gagnerNiveau5EtPartager() + " ("
				+ sps.getString(R.string.facebook_niveau) + " 5)";

		// This makes the Facebook sign-in end cancelled.
		System.setProperty("facebook.cancel", "true");
		toucher(X_PARTAGE, Y_FACEBOOK);
		jouer(1);
		assertEquals(sps.getString(R.string.post_to_Facebook_failed), ShadowToast.getTextOfLatestToast());
		// A cancelled sign-in posts nothing, so sharing may be tried again.
		assertEquals(Collections.emptyList(), Facebook.getPosts());

		System.clearProperty("facebook.cancel");
		toucher(X_PARTAGE, Y_FACEBOOK);
		// The post is made off the UI thread.
		for (int i = 0; i < 200 && !SPS.justPostedonFacebook; i++) {
			// Real time goes by for the background post, and game time for its result.
			Thread.sleep(10);
			jouer(0.05);
		}
		jouer(1);
		assertEquals(Arrays.asList(texte), Facebook.getPosts());
		assertTrue(ShadowToast.showedToast(sps.getString(R.string.post_to_Facebook_success)));
		assertTrue(PPYAchievement.getUnlockedIds().contains(SPS.ACH_FACEBOOK_POST));
		// The achievement and one analytics event follow the post.
		assertEquals(1, Collections.frequency(FlurryAgent.getEvents(), "POSTED ON FACEBOOK"));

		// A second share of the same level posts nothing more.
		toucher(X_PARTAGE, Y_FACEBOOK);
		jouer(1);
		assertEquals(1, Facebook.getPosts().size());
	}

	@Test
	public void twitterSignsInThroughTheServiceThenPublishesTheLevel() throws Exception {
		demarrer();
		String texte = sps.getString(R.string.facebook_message) + " " + gagnerNiveau5EtPartager() + " ("
				+ sps.getString(R.string.facebook_niveau) + " 5)";
		// The share menu has no Twitter sprite: the game's own entry for it is called here.
		sps.moteurJeu.lancerTwitter();
		// lancerTwitter starts the Twitter activity, with the share text as an extra.
		Intent versTwitter = shadowOf(sps).getNextStartedActivity();
		assertEquals(Twitter.class.getName(), versTwitter.getComponent().getClassName());
		assertEquals(texte, versTwitter.getStringExtra(Twitter.TEXTE_A_PUBLIER));

		// A local service that signs in a user with this name and keeps each published status.
		TwitterServer serveur = new TwitterServer("Shepherd Sam");
		try {
			ActivityController<Twitter> twitterCtl = Robolectric.buildActivity(Twitter.class, versTwitter).setup();
			Twitter twitter = twitterCtl.get();
			attendreReponse();
			// No user is signed in yet, so the name is blank and Publish is off.
			assertEquals("", ((TextView) twitter.findViewById(R.id.name)).getText().toString());
			assertFalse(twitter.findViewById(R.id.publish).isEnabled());

			// Login opens TwitterAuth, which sends the browser to the authorize page.
			shadowOf((View) twitter.findViewById(R.id.login)).checkedPerformClick();
			Intent versAuth = shadowOf(twitter).getNextStartedActivity();
			// The Twitter screen is paused and stopped, as it would be under the auth screen.
			twitterCtl.pause().stop();
			ActivityController<TwitterAuth> authCtl = Robolectric.buildActivity(TwitterAuth.class, versAuth).setup();
			Uri page = attendreActivite(authCtl.get()).getData();
			HttpURLConnection navigateur = (HttpURLConnection) new URL(page.toString()).openConnection();
			// Redirects are not followed, so the 302's Location, the callback, can be given back
			// to the app as the browser would.
			navigateur.setInstanceFollowRedirects(false);
			assertEquals(302, navigateur.getResponseCode());
			// The callback reaches TwitterAuth as a new VIEW intent. It then goes back to Twitter
			// and finishes.
			authCtl.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(navigateur.getHeaderField("Location"))));
			assertEquals(Twitter.class.getName(), attendreActivite(authCtl.get()).getComponent().getClassName());
			assertTrue(authCtl.get().isFinishing());
			SharedPreferences prefs = twitter.getSharedPreferences("twitterprefs", 0);
			// The request token is replaced by the user's token and secret.
			assertTrue(prefs.contains("user_token") && prefs.contains("user_secret") && !prefs.contains("request_token"));

			// Coming back to the front makes Twitter check the saved credentials again.
			twitterCtl.restart().resume();
			attendreReponse();
			assertEquals("Shepherd Sam", ((TextView) twitter.findViewById(R.id.name)).getText().toString());
			assertEquals(twitter.getString(R.string.logout), ((TextView) twitter.findViewById(R.id.login)).getText().toString());

			EditText aPublier = twitter.findViewById(R.id.to_publish);
			aPublier.setText("");
			shadowOf((View) twitter.findViewById(R.id.publish)).checkedPerformClick();
			assertEquals(twitter.getString(R.string.empty), ShadowToast.getTextOfLatestToast());
			// An empty text is refused before any request, so no status is stored.
			assertEquals(Collections.emptyList(), serveur.getStatuses());

			// The service refuses a status over 140 characters: the screen says so and keeps the text.
			String tropLong = texte + " " + "baa ".repeat(40);
			aPublier.setText(tropLong);
			shadowOf((View) twitter.findViewById(R.id.publish)).checkedPerformClick();
			attendreReponse();
			assertEquals(twitter.getString(R.string.post_to_Twitter_failed), ShadowToast.getTextOfLatestToast());
			assertFalse(twitter.isFinishing());
			assertEquals(tropLong, aPublier.getText().toString());
			assertEquals(Collections.emptyList(), serveur.getStatuses());

			aPublier.setText(texte);
			shadowOf((View) twitter.findViewById(R.id.publish)).checkedPerformClick();
			attendreReponse();
			assertEquals(Arrays.asList(texte), serveur.getStatuses());
			assertEquals(twitter.getString(R.string.done), ShadowToast.getTextOfLatestToast());
		} finally {
			serveur.stop();
		}
	}

	@Test
	public void theSharePanelOpenedAgainAfterACancelHoldsEachSpriteOnce() {
		demarrer();
		MenuVictoire menu = gagner(5, ParserNiveaux.normal_platformTR);
		// (400, 170) is the victory menu's Share.
		toucher(400, 170);
		jouer(1);
		toucher(X_PARTAGE, Y_CANCEL);
		jouer(1);
		Sprite facebook = ReflectionHelpers.getField(menu, "spritePartageFB");
		// Cancel lowers the panel, so the Facebook sprite sits at y 360, below the 320-pixel
		// screen.
		assertEquals(360, facebook.getY(), 0.01);
		toucher(400, 170);
		jouer(1);
		// Opening again raises it to 139.
		assertEquals(139, facebook.getY(), 0.01);
		int fois = 0;
		for (int i = 0; i < menu.getTopLayer().getEntityCount(); i++)
			if (menu.getTopLayer().getEntity(i) == facebook)
				fois++;
		// The sprite must be on the layer once, not added again by each opening.
		assertEquals(1, fois);
	}

	@Test
	public void aChallengeGoesToEveryFriendOncePerLevel() {
		System.setProperty("papaya.uid", "1");
		// The only friend is the player's own uid, so there is no one to challenge and the failure
		// toast shows.
		System.setProperty("papaya.friends", "1");
		demarrer();
		int score = gagnerNiveau5EtPartager();

		toucher(X_PARTAGE, Y_CHALLENGE);
		jouer(1);
		assertTrue(ShadowToast.showedToast(sps.getString(R.string.toast_delivered_challenge_failed)));
		assertEquals(0, PPYSocialChallengeService.getInstance().getRecords().size());

		// Friends 2 and 3 get a challenge. The player, uid 1, is left out.
		System.setProperty("papaya.friends", "1,2,3");
		toucher(X_PARTAGE, Y_CHALLENGE);
		jouer(1);
		// A second touch for the same level sends nothing more, so only two records exist.
		toucher(X_PARTAGE, Y_CHALLENGE);
		jouer(1);
		List<PPYSocialChallengeRecord> envois = PPYSocialChallengeService.getInstance().getRecords();
		assertEquals(2, envois.size());
		assertEquals(2, envois.get(0).getReceiverUserID());
		assertEquals(3, envois.get(1).getReceiverUserID());
		assertEquals("I scored " + score + " on level 5. Can you beat me?", envois.get(0).getMessage());
		// The payload is a string of bytes holding two big-endian ints, level then score, read
		// back as ISO-8859-1.
		ByteBuffer payload = ByteBuffer.wrap(envois.get(0).getPayload().getBytes(StandardCharsets.ISO_8859_1));
		assertEquals(5, payload.getInt());
		assertEquals(score, payload.getInt());
		assertTrue(ShadowToast.showedToast(sps.getString(R.string.toast_delivered_challenge)));
		assertEquals(1, Collections.frequency(FlurryAgent.getEvents(), "SENT A CHALLENGE"));
	}

	@Test
	public void anAcceptedChallengeIsSavedOnce() {
		System.setProperty("papaya.uid", "1");
		demarrer();
		PPYSocialChallengeRecord defi = new PPYSocialChallengeRecord();
		defi.setChallengeDefinitionID(95);
		// Eight bytes: level 5, then score 766.
		defi.setPayload(new String(ByteBuffer.allocate(8).putInt(5).putInt(766).array(), StandardCharsets.ISO_8859_1));
		PPYSocialChallengeService.getInstance().acceptChallenge(defi);
		// Half a second lets the game handle the accepted challenge before the same one arrives
		// again.
		jouer(0.5);
		PPYSocialChallengeService.getInstance().acceptChallenge(defi);
		jouer(0.5);

		List<SPS.ChallengePayload> defis = Preferences.loadChallenges(sps);
		assertEquals(1, defis.size());
		// The record id is the one the service gave the record.
		assertEquals("{id:" + defi.getRecordID() + ", challenge id:95, level:5, score:766}", defis.get(0).toString());
	}

	/**
	 * Plays level 5 from map 1: the tutorial's two pages, then the platform under the wolf; then
	 * opens the victory menu's Share. Returns the score that the victory menu shows.
	 */
	private int gagnerNiveau5EtPartager() {
		MenuVictoire menu = gagner(5, ParserNiveaux.normal_platformTR);
		toucher(400, 170);
		jouer(1);
		Map<Integer, Text> textes = ReflectionHelpers.getField(menu, "textesLigne");
		// -3001 is the key of the score text in the victory menu.
		return Integer.parseInt(textes.get(-3001).getText());
	}

	/** Lets the sign-in screen's request to the service end: it starts the next activity then. */
	private static Intent attendreActivite(Activity activite) throws InterruptedException {
		// This waits up to 200 times 50 ms, 10 s, running the main looper so the reply's callbacks
		// reach the activity.
		Intent suivante = shadowOf(activite).getNextStartedActivity();
		for (int i = 0; i < 200 && suivante == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			suivante = shadowOf(activite).getNextStartedActivity();
		}
		return suivante;
	}

	/** Lets the Twitter screen's request to the service end: its progress dialog closes then. */
	private static void attendreReponse() throws InterruptedException {
		// The latest dialog is taken before waiting, and the wait ends as soon as it closes, after
		// 10 s at most.
		Dialog attente = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 200 && attente.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(attente.isShowing());
	}
}
