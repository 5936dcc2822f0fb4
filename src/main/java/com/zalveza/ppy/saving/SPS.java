/*
 * Main game activity: it sets up the engine, fonts, textures and sounds, and switches between
 * screens by setting `moteur` and handing that screen's scene to the engine. The screens are the
 * splash, home, maps, help, credits, GMG and game engine. It also links the game to Papaya
 * achievements, leaderboards, friend challenges and map purchases, and to Facebook posting, a
 * Twitter activity and analytics. `onCreate` sets the static `instance` first, and the many static
 * helpers reach the activity through it. The `notifier*` methods and `revenirAccueil` are the
 * screen transitions: each one shows or hides the Giftiz button, sets the camera and HUD, then
 * loads the target scene. Facebook results and banner changes travel as `Handler` messages, so
 * their UI work runs on the activity's main thread.
 */
package com.zalveza.ppy.saving;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.flurry.android.FlurryAgent;
import com.papaya.achievement.PPYAchievement;
import com.papaya.achievement.PPYAchievementDelegate;
import com.papaya.purchase.PPYPayment;
import com.papaya.purchase.PPYPaymentDelegate;
import com.papaya.social.PPYEntranceView;
import com.papaya.social.PPYSession;
import com.papaya.social.PPYSocial;
import com.papaya.social.PPYSocialChallengeRecord;
import com.papaya.social.PPYSocialChallengeService;
import com.papaya.social.PPYSocialQuery;
import com.papaya.social.PPYUser;
import com.purplebrain.giftiz.sdk.GiftizSDK;
import com.zalveza.ppy.menus.MenuVictoire;
import com.zalveza.ppy.metier.Niveau;
import com.zalveza.ppy.utils.ConstruireCarte;
import com.zalveza.ppy.utils.EngineFactoryCustom;
import com.zalveza.ppy.utils.OptionsAnims;
import com.zalveza.ppy.utils.ParserCarte;
import com.zalveza.ppy.utils.ParserNiveaux;
import com.zalveza.ppy.utils.Preferences;
import com.zalveza.ppy.utils.Sons;
import com.zalveza.ppy.utils.TextureFactoryCustom;
import com.zalveza.ppy.utils.Textures;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontLibrary;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns every screen and the shared game scene, and acts as the Facebook dialog
 * listener and the Papaya social delegate.
 */
public class SPS extends BaseGameActivity implements Facebook.DialogListener, PPYSocial.Delegate
{

	public static final boolean DEBUG           = false;
	public static final int     DEBUG_TIME      = 5000;

	/** Camera Width. */
	public static final int  LARGEUR_CAMERA     = 480;
	/** Camera Height */
	public static final int  HAUTEUR_CAMERA    = 320;

	/** Context pour la fenetre principale */
	public static SPS instance;
	/**
	 * Side length in pixels of each square font texture built in `chargerFonts`.
	 */
	private static final int COTE_TEXTURE_FONT = 256;

	/** Scenes du jeu */
	private Accueil accueil;
	private Carte[] cartes;
	MoteurJeu2 moteurJeu;
	private Aide aide;
	private Credits credits;
	private GMG gmg;

	/** Entites requises par le jeu */
	public boolean bCheat = false;
	/**
	 * 1-based map number; the matching `Carte` is `cartes[carteEnCours - 1]`.
	 */
	private int carteEnCours = 1;
	/**
	 * 1-based level last passed to `notifierLancerMoteurJeu`; the cheat key saves a score under
	 * this number.
	 */
	private int niveauEnCours = 1;

	/** Elements requis globalement dans le jeu */
	public static Niveau niveauCourant;
	/**
	 * Two-layer scene shared by every `Carte` and by `moteurJeu`; `viderScene` empties it before
	 * each map or level is shown in it.
	 */
	private final Scene scene = new Scene(2);
	private HUD hudRetourAccueil;
	private Textures textures;
	private Textures texturesGrandes;
	public static Font arialblackCarte, arialblack16, arialblack14,
			arialblack12, icannon, icannonVictoire, icannonGMG;
	private ArrayList<Texture> texturesFontes;
	public static RelativeLayout bg;
	public static boolean animations;

	/** Vues de l'ecran : bouton Giftiz et touche pressee hors du jeu */
	private View mGiftizButtonView;
	/**
	 * Set on most key presses and before opening the Twitter activity; cleared whenever the window
	 * regains focus.
	 */
	private boolean touchePressee;

	/** Moteur du jeu */
	private IUpdateHandler sceneHandler;
	private Splash splash;
	/**
	 * The screen currently shown; `onKeyDown` and the focus handler compare it by identity with
	 * `splash`, `accueil`, `gmg` and the other screens.
	 */
	private Moteur moteur;

	/** Possibilité de tricher */
	public static int testReplay = 0;
	/**
	 * Score and time written by both cheat paths; the medal is passed separately.
	 */
	public static final int DEFAULT_CHEAT_TIME = 1,
			DEFAULT_CHEAT_HIGHSCORE = 1;

	/** Singleton Lists */
	public static final Niveau[] niveauxTab = new Niveau[Preferences.NOMBRE_NIVEAUX];

	/** Banner */
	private PPYEntranceView                    m_Banner = null;
	/**
	 * When false, `addBanner` creates nothing and `showBanner` sends no message.
	 */
	private boolean                            m_bBannerActive = true;
	/**
	 * Message codes for `m_BannerHandler`.
	 */
	private static final int                   BANNER_SHOW = 1, BANNER_HIDE = 0;
	
	/** Leaderboards */
	public static final String LEADERBOARD_SCORE    = "leaderboardScore";
	public static final String LEADERBOARD_PROGRESS = "leaderboardProgress";
	
	/** Achievements */
	private static int achIdx;
	/**
	 * `achIdx` starts at 0, so these ids run 0 to 19 in declaration order. Each id is a position
	 * in `m_AchievementList` as delivered to `onListSuccess`, and the per-map groups must stay
	 * consecutive because callers add a 0-based map index to the map-1 id.
	 */
	public static int ACH_COMPLETE_LEVEL_1      = achIdx++; // FIRST_STEP
	public static int ACH_COMPLETE_LEVEL_5      = achIdx++; // STEADY_ON
	public static int ACH_EARN_GOLD_MEDAL      	= achIdx++; // GOLDEN_GREAT
	public static int ACH_COMPLETE_MAP_1      	= achIdx++; // MAP_1
	public static int ACH_COMPLETE_MAP_2      	= achIdx++; // MAP_2
	public static int ACH_COMPLETE_MAP_3      	= achIdx++; // MAP_3
	public static int ACH_COMPLETE_MAP_4      	= achIdx++; // MAP_4
	public static int ACH_COMPLETE_MAP_5      	= achIdx++; // MAP_5
	public static int ACH_COMPLETE_MAP_1_G      = achIdx++; // GOLDEN_MAP_1
	public static int ACH_COMPLETE_MAP_2_G    	= achIdx++; // GOLDEN_MAP_2
	public static int ACH_COMPLETE_MAP_3_G    	= achIdx++; // GOLDEN_MAP_3
	public static int ACH_COMPLETE_MAP_4_G      = achIdx++; // GOLDEN_MAP_4
	public static int ACH_COMPLETE_MAP_5_G      = achIdx++; // GOLDEN_MAP_5
	public static int ACH_TIME_LAST_LVL_MAP_1   = achIdx++; // FASTER_MAP_1
	public static int ACH_TIME_LAST_LVL_MAP_2   = achIdx++; // FASTER_MAP_2
	public static int ACH_TIME_LAST_LVL_MAP_3   = achIdx++; // FASTER_MAP_3
	public static int ACH_TIME_LAST_LVL_MAP_4   = achIdx++; // FASTER_MAP_4
	public static int ACH_TIME_LAST_LVL_MAP_5   = achIdx++; // FASTER_MAP_5
	/**
	 * Time thresholds for the last level of maps 1 to 5, indexed by 0-based map; a time at or
	 * below the threshold unlocks that map's FASTER achievement.
	 */
	public static int [] ACH_TIMES            	= {5,15,20,15,10};
	public static int ACH_CHALLENGE_FRIEND      = achIdx++; // CHALLENGE_FRIEND
	public static int ACH_FACEBOOK_POST         = achIdx++; // FRIENDS_IMPRESSED
	/**
	 * Stays null until the Papaya list request succeeds; until then every unlock call does
	 * nothing.
	 */
	private static List<PPYAchievement> m_AchievementList = null;
	/**
	 * Unlocks waiting while another unlock is in flight; `onUnlockSuccess` takes them one at a
	 * time, oldest first.
	 */
	private static List<PPYAchievement> m_UnlockedAchievementList = new ArrayList<PPYAchievement>();
	/**
	 * The achievement whose unlock request is in flight, or null when none is; a non-null value
	 * makes new unlocks queue.
	 */
	private static PPYAchievement       m_UnlockedAchievement = null;
	private static PPYAchievementDelegate m_AchievementDelegate = null;
	
	/** Challenges */
	public static class ChallengePayload {
		/**
		 * Labels used only by `toString`, in attribute-index order.
		 */
		private final String[] CP_RECORD_ATTR_NAME = { 
			"id", 
			"challenge id", 
			"level", 
			"score" };
		/**
		 * Four int attributes with fixed indexes 0 to 3; `CP_VALUE_NONE` marks an attribute never
		 * set or an index out of range.
		 */
		public final static int 
			CP_VALUE_NONE      = -1,
			CP_RECORD_ATTR_CNT = 4,
			CP_RECORD_ATTR_BASE= 0,
			CP_RECORD_ID       = CP_RECORD_ATTR_BASE + 0,
			CP_RECORD_CH_ID    = CP_RECORD_ATTR_BASE + 1,
			CP_RECORD_LEVEL    = CP_RECORD_ATTR_BASE + 2,
			CP_RECORD_SCORE    = CP_RECORD_ATTR_BASE + 3;
		/**
		 * Attribute values, indexed by the `CP_RECORD_*` constants.
		 */
		public int m_attrs[] = new int[CP_RECORD_ATTR_CNT];
		/**
		 * Every attribute starts as `CP_VALUE_NONE` (-1).
		 */
		public ChallengePayload() {
			for (int attrIdx = 0; attrIdx < CP_RECORD_ATTR_CNT; ++attrIdx)
				m_attrs[attrIdx] = CP_VALUE_NONE;
		}
		/**
		 * Writes the four ints in index order into a 16-byte array, using `ByteBuffer`'s default
		 * big-endian order.
		 */
		public byte [] serialize() {
			ByteBuffer bb = ByteBuffer.allocate(size());
			for (int attrIdx = 0; attrIdx < CP_RECORD_ATTR_CNT; ++attrIdx)
	        	bb.putInt(m_attrs[attrIdx]);
			return bb.array();
		}
		/**
		 * Reads four ints back in the same order `serialize` writes them; fewer than 16 bytes
		 * makes `getInt` throw `BufferUnderflowException`.
		 */
		public void deserialize(byte [] bytes) {
        	ByteBuffer bb = ByteBuffer.wrap(bytes);
        	for (int attrIdx = 0; attrIdx < CP_RECORD_ATTR_CNT; ++attrIdx)
        		m_attrs[attrIdx] = bb.getInt();
		}		
		/**
		 * An index outside 0 to 3 is ignored without error.
		 */
		public void setAttribute(int attrIdx, int value) {
			if (attrIdx >= 0 && attrIdx < CP_RECORD_ATTR_CNT)
				m_attrs[attrIdx] = value;
		}
		/**
		 * An index outside 0 to 3 returns -1 rather than throwing.
		 */
		public int getAttribute(int attrIdx)
		{
			return attrIdx >= 0 && attrIdx < CP_RECORD_ATTR_CNT ? m_attrs[attrIdx] : CP_VALUE_NONE;
		}
		/**
		 * A fresh payload prints as {id:-1, challenge id:-1, level:-1, score:-1}; a comma goes
		 * after every attribute but the last, and the closing brace after the last.
		 */
		public String toString() {
			String ret = "{";
			for (int attrIdx = 0; attrIdx < CP_RECORD_ATTR_CNT; ++attrIdx) {
				ret += CP_RECORD_ATTR_NAME[attrIdx] + ":" + m_attrs[attrIdx];
				if (attrIdx < CP_RECORD_ATTR_CNT - 1)
					ret += ", ";
				else
					ret += "}";
			}
			return ret;
		}
		/**
		 * 4 attributes times 4 bytes per int gives 16.
		 */
		public static int size() {
			return CP_RECORD_ATTR_CNT * 4;
		}
	}
	/**
	 * Reset by each `sendChallenge` call so that only the first server response of that batch
	 * shows the delivered toast.
	 */
	private static boolean s_bChallengeSentMessageShown = false;
	/**
	 * Cleared here when no friend could be challenged.
	 */
	public static boolean m_bChallengeSent = false;
	/**
	 * Challenges received from friends and not yet settled; loaded from `Preferences` on first use
	 * and saved back after each change.
	 */
	public List<ChallengePayload> m_ChallengeList;
	private static byte [] m_ChallengePayload;
	
	/** Payment */
	public static final int PAYMENT_MAP1_ID = 0, PAYMENT_MAP2_ID = 1, PAYMENT_MAP3_ID = 2, PAYMENT_MAP4_ID = 3, PAYMENT_MAP5_ID = 4;
	/**
	 * Price for each map, indexed by map id and passed to `PPYPayment`.
	 */
	public static int[] PAYMENT_MAP_VALUE  = { 1, 750, 750, 750, 750 };
	/**
	 * String resource ids of the map titles, indexed by map id; used as the item name and inside
	 * the description.
	 */
	public static int[] PAYMENT_MAP_NAME   = { R.string.titre_carte_1,R.string.titre_carte_2, R.string.titre_carte_3, R.string.titre_carte_4, R.string.titre_carte_5 };
	/**
	 * Map id of the latest purchase request; the payment delegate reads it when the purchase
	 * finishes.
	 */
	public static int m_nUnlockedMap;
	public static final String TAG_PAYMENT = "Payment";
	private static PPYPayment payment = null;
	
	/** Facebook */
	public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	public static final String TAG_FB         = "Facebook";
	/**
	 * One client for the whole process; once it holds an access token, posts skip the
	 * authorization dialog.
	 */
	public static Facebook facebookClient     = new Facebook(FACEBOOK_APP_ID);
	/**
	 * Text for the next wall post; `postToFacebook` sets it before `doPost` reads it on a worker
	 * thread.
	 */
	private static String facebookMessage     = "";
	/**
	 * True after a confirmed post, false after an error or cancel.
	 */
	public static boolean  justPostedonFacebook = false;
	
	/** Results */
	public static final int SUCCESS = 0;
	public static final int FAILURE = 1;
	public static final String TAG_ACH = "Achievements";
	public static final String TAG_CH  = "Challenges";
	
	
	/** Constructeur */
	public SPS(){}

	/** Adds the Papaya banner at the bottom left of the render surface */
	private void addBanner()
	{
		if (m_bBannerActive)
		{
			m_Banner = new PPYEntranceView(this);
			m_Banner.setVisibility(View.INVISIBLE);
			// The banner is half as wide as the render surface, aligned with its left edge, with
			// its top 64 pixels above the surface's bottom.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					mRenderSurfaceView.getWidth() / 2,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			layoutParams.leftMargin = mRenderSurfaceView.getLeft();
			layoutParams.topMargin = mRenderSurfaceView.getBottom() - 64;
			addContentView(m_Banner, layoutParams);
		}
	}

	/**
	 * Posts to `m_BannerHandler`, so callers on any thread get the view change done on the main
	 * thread; nothing happens when banners are off or no Papaya session is connected.
	 */
	static void showBanner(boolean show)
	{
		if (instance.m_bBannerActive && isConnected() )
			instance.m_BannerHandler.sendEmptyMessage(show ? BANNER_SHOW : BANNER_HIDE);
	}

	static boolean isBannerActive()
	{
		return instance.m_bBannerActive;
	}

	static void setBannerActive(boolean bActive)
	{
		instance.m_bBannerActive = bActive;
	}
	/**
	 * Does nothing offline, before the list loads, or if the achievement is already unlocked. Only
	 * one unlock request runs at a time: the first one goes to the server at once, later ones
	 * queue until `onUnlockSuccess` starts them.
	 */
	public static void unlockAchievement(int achievementID)
	{
		if( isConnected() && m_AchievementList != null && !m_AchievementList.get(achievementID).isUnlocked())
		{
			if(m_UnlockedAchievement == null)
			{
				m_UnlockedAchievement = m_AchievementList.get(achievementID);
				m_UnlockedAchievement.unlock(m_AchievementDelegate);
			}
			else
				m_UnlockedAchievementList.add(m_AchievementList.get(achievementID));
		}
		
	}
	/**
	 * Maps a finished level to achievements. `level` is 1-based and `medals` is indexed by that
	 * same level number. For example, level 32 with gold on levels 17 to 32 and time 12 unlocks
	 * MAP_2 and GOLDEN_MAP_2, and also FASTER_MAP_2 because 12 is at most `ACH_TIMES[1]` = 15.
	 */
	public static void unlockAchievement(int level, int time, int[] scores, int[] medals)
	{
			/** Deal with the wrong use / initialization problem */
			if( SPS.m_AchievementList == null || SPS.m_AchievementList.isEmpty())
				return;
			/** Variables to reduce the code's verbosity */
			int nLevel = level;
			int nTime = time;
			int nGold = Preferences.MEDAILLE_OR;
			/** ∆'s parsing */
			if(nLevel == 1)
				unlockAchievement(ACH_COMPLETE_LEVEL_1);
			if(nLevel == 5)
				unlockAchievement(ACH_COMPLETE_LEVEL_5);
			
			// Any level finished with a gold medal unlocks the gold achievement, which
			// `unlockAchievement` skips once it is unlocked.
			if(medals[nLevel] == nGold)
				unlockAchievement(ACH_EARN_GOLD_MEDAL);
			
			/** Each map holds 16 levels, its last level completes the map */
			for (int nMap = 0; nMap < Preferences.NB_MAPS; nMap++)
			{
				// Only levels 16, 32, 48 and so on end a map; nMap is 0-based, so level 16 gives
				// nMap 0, which is map 1.
				if( nLevel == (nMap + 1) * 16)
				{
					unlockAchievement(ACH_COMPLETE_MAP_1 + nMap);
					if(!SPS.m_AchievementList.get(ACH_COMPLETE_MAP_1_G + nMap).isUnlocked())
					{
						// Checks the map's levels from its first (nMap * 16 + 1) up to this one;
						// the check is skipped once the golden achievement is already unlocked.
						int lvl = nMap * 16 + 1;
						// Stops at the first level without gold; `lvl` passes `nLevel` only when
						// every level of the map has gold.
						for(;lvl <= nLevel && medals[lvl] == nGold;++lvl);
						if( lvl > nLevel)
							unlockAchievement(ACH_COMPLETE_MAP_1_G + nMap);
					}
					if(nTime <= ACH_TIMES[nMap])
						unlockAchievement(ACH_TIME_LAST_LVL_MAP_1 + nMap);
					// A level can end at most one map, so the search stops here.
					return;
				}
			}
	}
	/**
	 * Builds the shared achievement delegate and asks for the list. That delegate both receives
	 * the list and is passed to every `unlock` call, so it also drives the unlock queue.
	 */
	public void initPapayaAchievementSystem()
	{
		m_AchievementDelegate = new PPYAchievementDelegate()
		{
			@Override public void onDownloadIconSuccess(Bitmap arg0){}
			@Override public void onListFailed(){}
			@Override public void onLoadSuccess(PPYAchievement arg0){}
			// Stores the server's list; achievement ids index into it.
			@Override public void onListSuccess(List<PPYAchievement> achievementList){ m_AchievementList = achievementList; }
			
			// Shows a toast naming the finished achievement when the unlock succeeded, and logs
			// the result in both cases. It then starts the next queued unlock or clears the
			// in-flight slot, so a failed unlock is not retried.
			@Override public void onUnlockSuccess(Boolean bSuccess)
			{
				synchronized(m_UnlockedAchievement)
				{	
					if (bSuccess) 
						Toast.makeText(SPS.instance, instance.getString(R.string.achievement_unlocked_successfully).replace("^A", "\"" + m_UnlockedAchievement.getTitle() + "\""), 2000).show();
					Log.d(TAG_ACH, "Achievement unlocked " + Boolean.toString(bSuccess)+ " {" + m_UnlockedAchievement.getId() + "," + m_UnlockedAchievement.getTitle() + "," + m_UnlockedAchievement.getDescription() + "}");
					// Takes the oldest queued achievement, removes it from the queue and sends its
					// unlock with the same delegate, chaining the next callback.
					if(m_UnlockedAchievementList.size() > 0 )
					{
						m_UnlockedAchievement = m_UnlockedAchievementList.get(0);
						if( m_UnlockedAchievement != null)
						{
							m_UnlockedAchievementList.remove(m_UnlockedAchievement);
							m_UnlockedAchievement.unlock(m_AchievementDelegate);
						}
					}
					else
						m_UnlockedAchievement = null;
				}
			}
			};
		// The list arrives later in `onListSuccess`; unlock calls made before then are dropped.
		PPYSocial.listAchievements(m_AchievementDelegate);
	}
	
	public static int getUID(){
		return PPYSession.getInstance().getUID();
	}
	
	public static boolean isConnected(){
		return PPYSession.getInstance().isConnected();
	}
	
	/**
	 * Opens the Papaya leaderboard screen only when a session is connected.
	 */
	static void showLeaderboard(String boardID){
		if (isConnected())
			PPYSocial.showLeaderboard(instance, boardID, true);
	}

	/**
	 * Both leaderboard writers do nothing without a connected session; `boardID` is a board key
	 * such as `LEADERBOARD_SCORE` or `LEADERBOARD_PROGRESS`.
	 */
	public static void updateScoreInLeaderboard(int score, String boardID){
		if (isConnected())
			PPYSocial.updateScore(score, boardID);
	}
	
	public static void setScoreInLeaderboard(int score, String boardID){
		if (isConnected())
			PPYSocial.setScore(score, boardID);
	}
	
	/** Challenges */
	/** Sending a Challenge */
	public static void sendChallenge(int level, int score)
	{	
		// The toast flag is reset per call, and the challenge achievement is requested before any
		// friend is contacted, whether or not a friend exists.
		s_bChallengeSentMessageShown = false;
		unlockAchievement(ACH_CHALLENGE_FRIEND);
		boolean bHaveFriends = false;

		// Sending challenges to every friend in the Papaya friends list
		List<PPYUser> users  = PPYSession.getInstance().listFriends();
		// Sends one separate challenge record to each friend, and each one has its own callback.
		for (PPYUser user:users){
			// Entries with the player's own user id are skipped and do not count as friends.
			if (user.getUserID() != getUID()) {
				bHaveFriends = true;
				PPYSocialChallengeRecord scr = new PPYSocialChallengeRecord();
				scr.setChallengeDefinitionID(95);
				scr.setReceiverUserID(user.getUserID());
				// The message template fills ^P with the score and ^X with the 1-based level
				// (level + 1). The payload is 8 big-endian bytes, level + 1 then score, turned
				// into a string with ISO-8859-1. That charset maps every byte to one char and
				// back, so `onChallengeAccepted` can recover the same bytes.
				scr.setMessage(instance.getString(R.string.challenge_message).replace("^P", "" + score).replace("^X", "" + (level + 1)));
				/** Allocating serialized bytes through ByteBuffer */
				scr.setPayload(new String(ByteBuffer.allocate(8).putInt(level + 1).putInt(score).array(), StandardCharsets.ISO_8859_1));
				// The delivered toast and analytics event fire once per call, on the first
				// successful response; failures are ignored.
				PPYSocialChallengeService.getInstance().sendChallenge(scr, new PPYSocialQuery.QueryDelegate() {
					@Override
					public void onQueryResponse(PPYSocialQuery arg0,JSONObject arg1) {
						if (!s_bChallengeSentMessageShown){
							Toast.makeText(SPS.instance, R.string.toast_delivered_challenge, Toast.LENGTH_SHORT).show();
							s_bChallengeSentMessageShown = true;
							FlurryAgent.logEvent("SENT A CHALLENGE");
						}
					}
					
					@Override public void onQueryFailed(PPYSocialQuery q, String error){}
				});
			}
		}
		// Reached when the friends list is empty or holds only the player; the failure toast runs
		// on the UI thread because this method may be called from the engine thread.
		if (!bHaveFriends)
			instance.runOnUiThread(new Runnable(){
				@Override public void run(){
					Toast.makeText(SPS.instance, R.string.toast_delivered_challenge_failed, Toast.LENGTH_LONG).show();
					m_bChallengeSent = false;
				}
			});
	}
	
	/** Closing a Challenge */
	public static void setChallengeStatus(int level, int score) {
		/** Load the local challenges */
		/** If nothing has been loaded or it just started */
		if(instance.m_ChallengeList == null)
			instance.m_ChallengeList = Preferences.loadChallenges(instance);
		// An empty list or an offline session leaves the stored challenges untouched.
		if(instance.m_ChallengeList.size() <= 0  || !isConnected() )
			return;
		/** When both conditions are met we edit the list of challenges and prepare to update the server */
		List<ChallengePayload> remCh = new ArrayList<ChallengePayload>(); 
		// `level` is compared with the level stored from the sender's payload, which the sender
		// wrote 1-based.
		for(ChallengePayload ch:instance.m_ChallengeList)
			/** If this challenge is for the current level */
			if(ch.getAttribute(ChallengePayload.CP_RECORD_LEVEL) == level) {
				// A stored score strictly below the new score sends status 2 and the success
				// toast; an equal or higher score sends status 3 and the failure toast.
				if(ch.getAttribute(ChallengePayload.CP_RECORD_SCORE) < score)
					PPYSocialChallengeService.getInstance().updateChallengeStatus(ch.getAttribute(ChallengePayload.CP_RECORD_ID), 2, new PPYSocialQuery.QueryDelegate(){
						@Override public void onQueryFailed(PPYSocialQuery q, String error) { }
						@Override public void onQueryResponse(PPYSocialQuery q, JSONObject r) {
							Toast.makeText(instance, R.string.toast_set_challenge_success, Toast.LENGTH_LONG).show();
						}} );
				else
					PPYSocialChallengeService.getInstance().updateChallengeStatus( ch.getAttribute(ChallengePayload.CP_RECORD_ID), 3, new PPYSocialQuery.QueryDelegate(){
						@Override public void onQueryFailed(PPYSocialQuery q, String error) { }
						@Override public void onQueryResponse(PPYSocialQuery q, JSONObject r) {
							Toast.makeText(instance, R.string.toast_set_challenge_failed, Toast.LENGTH_LONG).show();
						}} );
				// Every challenge for this level is settled once, whatever the outcome.
				remCh.add(ch);
			}
		// Removal happens after the loop because removing inside a for-each over the same list
		// would throw `ConcurrentModificationException`.
		instance.m_ChallengeList.removeAll(remCh);
		Preferences.saveChallenges(instance, instance.m_ChallengeList);
	}

	/** Loading a Challenge delegate*/
	private PPYSocialChallengeService.Delegate m_ChallengeDelegate;
	/**
	 * Registers a delegate kept in a field so `onDestroy` can remove the same object. Each
	 * accepted challenge is turned into a `ChallengePayload` and stored locally until
	 * `setChallengeStatus` settles it.
	 */
	public void initPapayaChallengeSystem()
	{
		/** Delegate for incoming messages to notify the user that a friend is challenging him */
		PPYSocialChallengeService.getInstance().addDelegate(m_ChallengeDelegate = new PPYSocialChallengeService.Delegate() {
			public void onChallengeAccepted(PPYSocialChallengeRecord scr) {
				/** Load the local challenges */
				if(instance.m_ChallengeList == null)
					instance.m_ChallengeList = Preferences.loadChallenges(instance);
				/** Wrap the bytes of the sent payload*/
		        ByteBuffer bb = ByteBuffer.wrap(scr.getPayload().getBytes(StandardCharsets.ISO_8859_1));
		        // Builds a payload from the record id, the definition id and the two ints in the
		        // payload bytes.
		        ChallengePayload ch = new ChallengePayload();
		        ch.setAttribute(ChallengePayload.CP_RECORD_ID, scr.getRecordID());
		        ch.setAttribute(ChallengePayload.CP_RECORD_CH_ID, scr.getChallengeDefinitionID());
		        // The reads follow the sender's write order: level first, then score.
		        ch.setAttribute(ChallengePayload.CP_RECORD_LEVEL, bb.getInt());
		        ch.setAttribute(ChallengePayload.CP_RECORD_SCORE, bb.getInt());
		        /** Make sure we do not add the same challenge twice */
		        boolean found = false;
		        // A challenge whose record id is already stored is not added or saved again.
		        for(ChallengePayload chElem:instance.m_ChallengeList)
		        	if(chElem.getAttribute(ChallengePayload.CP_RECORD_ID) == ch.getAttribute(ChallengePayload.CP_RECORD_ID)) {
		        		found = true;
		        		break;
		        	}
		        if(!found) {
		        	instance.m_ChallengeList.add(ch);
		        	Preferences.saveChallenges(instance,instance.m_ChallengeList);
		        }
			}});
	}
	
	/** Payment */
	public static boolean isMapUnlocked(int mapID){ return Preferences.unlockedMaps[mapID]; }
	
	/**
	 * Starts the purchase of map `mapID`, which must be a valid index into `PAYMENT_MAP_NAME` and
	 * `PAYMENT_MAP_VALUE`. An already unlocked map returns at once, and an offline player only
	 * gets a toast.
	 */
	public static void mapUnlock(final int mapID)
	{
		if( isMapUnlocked(mapID))
			return;
		if(!isConnected())
		{
			instance.runOnUiThread(new Runnable(){
				@Override public void run(){
					Toast.makeText(instance, R.string.ppy_payment_not_login, Toast.LENGTH_LONG).show();
				}});
			return;
		}
		// Stored statically because the payment delegate only learns of success later, in
		// `onPaymentFinished`.
		m_nUnlockedMap = mapID;
		String name = instance.getResources().getString(PAYMENT_MAP_NAME[mapID]);
		// ^M in the description template becomes the quoted map title.
		String description = instance.getResources().getString(R.string.ppy_payment_desc).replace("^M","\"" + instance.getResources().getString(PAYMENT_MAP_NAME[mapID] ) + "\"");
        JSONObject payload = new JSONObject();
        try {
            payload.putOpt("item_num", 1);
            payload.putOpt("item_id", mapID);
        } catch (JSONException e) {
        }
        
        // Only a finished payment changes state: it marks the map unlocked, saves it, logs the
        // event and reports the purchase to Giftiz.
        PPYPaymentDelegate paymentDelegate = new PPYPaymentDelegate(){
			@Override
			public void onPaymentClosed(PPYPayment payment)
			{
                Log.d(SPS.TAG_PAYMENT, "Payment canceled!");
			}
			@Override
			public void onPaymentFailed(PPYPayment payment, int errorCode, String errorMessage)
			{
				Toast.makeText(instance, R.string.ppy_payment_failed, Toast.LENGTH_LONG).show();
				// Error code -1 is logged with its own text; other codes log the server message.
				Log.d(TAG_PAYMENT, errorCode == -1 ? "Buy papayas" : "Payment failed:" + errorMessage);
			}
			@Override
			public void onPaymentFinished(PPYPayment payment)
			{
				Toast.makeText(instance, R.string.ppy_payment_succeeded, Toast.LENGTH_LONG).show();
                Preferences.unlockedMaps[m_nUnlockedMap] = true;
                Preferences.saveUnlockedMaps(instance);
                FlurryAgent.logEvent("MAP UNLOCKED");
                float amountPayedByUser = (float) 0.79;
                GiftizSDK.inAppPurchase(instance, amountPayedByUser);
			}
		};
        
        // The payment is kept in a static field for the UI-thread runnable, which adds it to the
        // Papaya payment flow.
        payment = new PPYPayment(name, description,	PAYMENT_MAP_VALUE[mapID], payload, paymentDelegate);
		instance.runOnUiThread(new Runnable(){
			@Override public void run() {if(payment != null)PPYSocial.addPayment(instance, payment);	}});
	}

	/** PPYSocial.Delegate implementations */
	@Override
	public void onAccountChanged(int errorCode, int flags)
	{
		// A new account means different saved scores and challenges, so both are reloaded and the
		// home screen, if built, redraws its score and progress.
		Preferences.initialiserTabs(instance);
		instance.m_ChallengeList = Preferences.loadChallenges(instance);
		if(instance.accueil != null)
			instance.accueil.rafraichirScoreEtProgression();
	}
	@Override public void onScoreUpdated(){}
	@Override public void onSessionUpdated(){}

	/** Lifecycle management implementations commences from here */
	
	/** Creation */
	@Override
	protected void onCreate(final Bundle pSavedInstanceState)
	{
		// `instance` is set before `super.onCreate` so every static helper can reach the activity
		// from that point on.
		SPS.instance = this;
		super.onCreate(pSavedInstanceState);
		// The achievement list request, challenge delegate and account delegate are all registered
		// once per activity creation.
		initPapayaAchievementSystem();
		initPapayaChallengeSystem();
		PPYSocial.addDelegate(this);
	}

	/** Activity destroyed: the Papaya services forget its delegates */
	@Override
	protected void onDestroy()
	{
		// Removes both delegates added in `onCreate`, so the services stop calling into a
		// destroyed activity.
		PPYSocial.removeDelegate(this);
		PPYSocialChallengeService.getInstance().removeDelegate(m_ChallengeDelegate);
		super.onDestroy();
	}

	/** Activity resumed */
	@Override
	protected void onResume()
	{
		super.onResume();
		GiftizSDK.onResumeMainActivity(this);
	}
	
	/** Activity paused*/
	@Override
	protected void onPause()
	{
		super.onPause();
		GiftizSDK.onPauseMainActivity(this);
		
	}
	
    @Override
    protected void onStart(){
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop(){
      super.onStop();
      FlurryAgent.onEndSession(this);
    }

	
	/**
	 *	Options Menu
	 * */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The exit item finishes the activity; the call still goes on to the base class.
		if (item.getItemId() == R.id.menuExit) {
			SPS.this.finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/** Engine Loading */
	@Override
	public Engine onLoadEngine()
	{
		System.out.println("================> LOAD ENGINE <==================");
		// ---- Orientation Change Toast Message.
		// If the device is in portrait mode display a toast that tells us to play in landscape
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			// Only warns; the engine is created in either orientation.
			Toast.makeText(this, R.string.msg_orientation, Toast.LENGTH_LONG).show();
		}

		// ---- Create out custom engine
		return EngineFactoryCustom.creerEngineGeneral(this);
	}
	/** The game's layout: the engine's render surface, with the Giftiz button above it */
	@Override
	protected void onSetContentView() {
		// The engine's render surface comes from the `game` layout rather than being built in
		// code, and the Giftiz button is looked up so transitions can show or hide it.
		setContentView(R.layout.game);
		mRenderSurfaceView = (RenderSurfaceView) findViewById(R.id.glview);
		mRenderSurfaceView.setRenderer(mEngine);
		mGiftizButtonView = findViewById(R.id.giftiz_button);
	}

	/** Engine reconfiguration handler */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) 
	{
		Log.d(null, "onConfigurationChanged\n" + "NEW Config = " + newConfig.orientation + "/0");
		super.onConfigurationChanged(newConfig);
	}
	/** Resource loading */
	@Override
	public void onLoadResources()
	{
		// Full-screen overlay holding a spinner; it stays visible during loading, and `onKeyDown`
		// ignores Back while it is shown.
		bg = new RelativeLayout(this);
		addContentView(bg, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

		/** Loading circle */
		final ProgressBar progress = new ProgressBar(this);
		progress.setIndeterminate(true);
		progress.setPadding(getResources().getDimensionPixelSize(R.dimen.marge_40), 0, 0, 0);
		bg.addView(progress);

		// ---- Ressources chargees par defaut.
		System.out.println("================> LOAD RESOURCES <==================");
		// Fonts, animation options and sounds load here, before `onLoadScene`; the game textures
		// wait until the splash screen's first update.
		chargerFonts();
		OptionsAnims.initialiser(this);
		animations = OptionsAnims.jouer("animations");
		Sons.initialiser(this, getMusicManager(), getSoundManager());		

	}

	@Override
	public void onUnloadResources()
	{
		System.out.println("================> UNLOAD RESOURCES <==================");
		// Releases sounds, animation options and fonts, then unloads each texture set that was
		// actually created.
		super.onUnloadResources();
		bg = null;
		Sons.desinitialiser();
		OptionsAnims.release();
		releaseFonts();
		if (textures != null)			EngineFactoryCustom.unload(mEngine, textures.getTextures());
		if (texturesGrandes != null)	EngineFactoryCustom.unload(mEngine, texturesGrandes.getTextures());
		if (this.texturesFontes != null)	EngineFactoryCustom.unload(mEngine, this.texturesFontes);
	}

	private void chargerFonts()
	{
		// Builds seven fonts, each on its own 256×256 texture added to `texturesFontes`, with
		// `index` giving each a distinct slot in the font library.
		Resources res = getResources();
		this.texturesFontes = new ArrayList<Texture>();
		final FontLibrary fonts = new FontLibrary();

		String pathIcannon = getString(R.string.path_icannon);
		String pathArialBlack = getString(R.string.path_arialblack);
		int index = 0;
		icannon = TextureFactoryCustom.creerEtAjouterFont(COTE_TEXTURE_FONT, COTE_TEXTURE_FONT, 
				TextureOptions.BILINEAR, this.texturesFontes, fonts, index++, this,
				pathIcannon, res.getDimension(R.dimen.police_icannon), Color.WHITE);

		icannonVictoire = TextureFactoryCustom.creerEtAjouterFont(COTE_TEXTURE_FONT, COTE_TEXTURE_FONT, 
				TextureOptions.BILINEAR, this.texturesFontes, fonts, index++, this,
				pathIcannon, res.getDimension(R.dimen.police_icannon_victoire), Color.WHITE);

		icannonGMG = TextureFactoryCustom.creerEtAjouterFont(COTE_TEXTURE_FONT, COTE_TEXTURE_FONT, 
				TextureOptions.BILINEAR, this.texturesFontes, fonts, index++, this,
				pathIcannon, res.getDimension(R.dimen.police_icannon_gmg), Color.WHITE);

		// The map font is the only stroke font: white glyphs with a black outline of width 2.
		arialblackCarte = TextureFactoryCustom.creerEtAjouterStrokeFont(COTE_TEXTURE_FONT, COTE_TEXTURE_FONT, 
				TextureOptions.BILINEAR, this.texturesFontes, fonts, index++, this,
				pathArialBlack, res.getDimension(R.dimen.police_arialblack_carte), Color.WHITE, 2, Color.BLACK);

		arialblack16 = TextureFactoryCustom.creerEtAjouterFont(COTE_TEXTURE_FONT, COTE_TEXTURE_FONT, 
				TextureOptions.BILINEAR, this.texturesFontes, fonts, index++, this,
				pathArialBlack, res.getDimension(R.dimen.police_arialblack_16), Color.WHITE);

		arialblack14 = TextureFactoryCustom.creerEtAjouterFont(COTE_TEXTURE_FONT, COTE_TEXTURE_FONT, 
				TextureOptions.BILINEAR, this.texturesFontes, fonts, index++, this,
				pathArialBlack, res.getDimension(R.dimen.police_arialblack_14), Color.WHITE);

		arialblack12 = TextureFactoryCustom.creerEtAjouterFont(COTE_TEXTURE_FONT, COTE_TEXTURE_FONT, 
				TextureOptions.BILINEAR, this.texturesFontes, fonts, index++, this,
				getString(R.string.path_arialblack), res.getDimension(R.dimen.police_arialblack_12), Color.WHITE);

		// All font textures load in one call, after every font has been created.
		EngineFactoryCustom.load(mEngine, this.texturesFontes, fonts);
	}

	/**
	 * Drops the static font references so they stop holding textures after unload.
	 */
	public void releaseFonts()
	{
		icannon = null;
		icannonVictoire = null;
		icannonGMG = null;
		arialblackCarte = null;
		arialblack16 = null;
		arialblack14 = null;
		arialblack12 = null;
	}

	/**
	 * Starts with the splash scene and a one-shot update handler; `onWindowFocusChanged` registers
	 * the same handler again each time focus returns.
	 */
	@Override
	public Scene onLoadScene()
	{
		/** Splash se charge de l'ecran de chargement */
		splash = new Splash(this, mEngine);
		moteur = splash;
		final Scene scene = splash.getScene();
		/** Removing the "Wait" message and launch the actual ENTIRE loading of the application */
		sceneHandler = new IUpdateHandler() {
			@Override	public void reset() { }

			// On each run the handler first removes itself from whichever scene holds it, the
			// child scene if there is one, so it runs once per registration.
			@Override
			public void onUpdate(float pSecondsElapsed) {
				/** Removes the updateHandler that got called */
				if (moteur.getScene().hasChildScene())
					moteur.getScene().getChildScene().unregisterUpdateHandler(this);
				else
					moteur.getScene().unregisterUpdateHandler(this);
				/** Starts the appropriate music */
				moteur.jouerMusique();

				Log.d(null, "VERIF HANDLER");
				// On the first run, still on the splash, it loads both texture sets and starts the
				// real loading. Later runs, after focus returns, hide the black overlay on the UI
				// thread.
				if (moteur == splash)
				{
					/** Loading all Textures */
					textures = new Textures(SPS.this, "textures-jeu.properties");
					EngineFactoryCustom.load(mEngine, textures.getTextures(), null);
					texturesGrandes = new Textures(SPS.this, "textures-grandes.properties");
					EngineFactoryCustom.load(mEngine, texturesGrandes.getTextures(), null);
					/** Launching the actual loading of the application */
					splash.demarrer(animations);
				}	
				else
				{
					SPS.this.runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							  bg.setVisibility(View.GONE);
						}
					});
				}
			}
		};

		scene.registerUpdateHandler(sceneHandler);

		return scene;
	}

	/**
	 * The GMG screen is built first because the home screen takes its `gmgOn` value. Saved scores
	 * are loaded before the cheat writes, and the shared parsers and textures are prepared before
	 * the maps and the game engine are constructed.
	 */
	public void initialiserAccueil() {
		/** Instanciation du GMG puis Accueil  */
		gmg = new GMG(this, textures);
		accueil = new Accueil(this, gmg.gmgOn, textures);
		accueil.chargerScene(animations);

		/** Load Highscore & Cheat */
		Preferences.initialiserTabs(this);
		/** Used for Cheat mode */
		if (bCheat){
			// Cheat mode writes all 80 levels, 1 to 80, with medal 3.
			for (int i = 1; i <= Preferences.NOMBRE_NIVEAUX; i++)
				Preferences.saveScoresAndMedals(this, i, DEFAULT_CHEAT_HIGHSCORE, DEFAULT_CHEAT_TIME, Preferences.MEDAILLE_OR, null);
		}	

		/** Preparing the single static classes */
		ParserNiveaux.creerTextureRegions(this, mEngine, textures);
		ConstruireCarte.chargerTextures(this, mEngine, textures);
		ParserCarte.initialiser(this);
		cartes = new Carte[Preferences.NB_MAPS];
		// Five maps numbered 1 to 5 in cartes[0..4], all drawing into the shared `scene`.
		for (int i = cartes.length - 1; i >= 0; i--){
			cartes[i] = new Carte(i + 1, this, textures, scene);
		}

		/** Moteur Jeu Preparation */
		moteurJeu = new MoteurJeu2(this, textures, scene);
		Niveau.creerStaticEntites(this, textures);
	}

	/**
	 * Builds the HUD used by help and credits: a back arrow at the bottom-left corner that returns
	 * to the home screen on touch-down.
	 */
	public void initialiserJeu(){
		/**
		 * Permet de gérer la possibilité de quitter un niveau ou accéder à la
		 * carte
		 */
		hudRetourAccueil = new HUD();
		Sprite flecheRetour = new Sprite(0, 0, textures.get("fleche_retour")) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					Sons.buttonClick.play();
					revenirAccueil();
				}
				return false;
			}
		};
		// The y offset is the camera height minus the arrow's scaled height, which puts the arrow
		// on the bottom edge.
		flecheRetour.setPosition(0, mEngine.getCamera().getHeight()
				- flecheRetour.getHeightScaled());
		hudRetourAccueil.getTopLayer().addEntity(flecheRetour);
		hudRetourAccueil.registerTouchArea(flecheRetour);
	}
	@Override
	public void onLoadComplete() {}

	/**
	 * Losing focus stops music and the engine. Regaining focus restarts the engine and, past the
	 * splash, shows the black overlay unless paused. It then registers `sceneHandler` again, and
	 * that handler's next update hides the overlay and restarts the music.
	 */
	@Override
	public void onWindowFocusChanged(final boolean pHasWindowFocus) {
		Log.d(null, "VERIF onWindowFocusChanged GT");
		super.onWindowFocusChanged(pHasWindowFocus);

		if (!pHasWindowFocus) {
			Sons.arreterMusique();
			mEngine.stop();
		} else {

			mEngine.start();
			if (moteur != splash) {
				if (!mPaused) {
					bg.setVisibility(View.VISIBLE);
					bg.setBackgroundColor(Color.BLACK);
				}
				Scene scene = moteur.getScene();
				if (scene.hasChildScene())
					scene.getChildScene().registerUpdateHandler(sceneHandler);
				else
					scene.registerUpdateHandler(sceneHandler);
			}
			// Focus returning means any earlier key press no longer counts.
			touchePressee = false;
		}
		Log.d(null, "VERIF SPS onWindowFocusChanged FOCUS = " + pHasWindowFocus
				+ " & touchePressee = " + touchePressee);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		// Back is swallowed while loading. On help, credits or a map it returns home, and on GMG
		// it also resumes music. On the home screen it ends the process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (bg.getVisibility() == View.VISIBLE
					|| moteur == splash) // On se trouve
											// dans la
											// barre de
											// chargement
				return true;

			Sons.buttonClick.play();

			if (moteur == aide || moteur instanceof Carte || moteur == credits) {
				revenirAccueil();
				return true;
			} else if (moteur == gmg) {
				Sons.reprendreMusique();
				revenirAccueil();
				return true;
			} else if (moteur == moteurJeu) {
				// In the game, Back moves one step out. The tutorial goes to the pause menu, and
				// the pause menu ends the level. The victory menu ends the level unless its share
				// panel is open, in which case only that panel closes.
				Scene scene = moteurJeu.getScene();
				if (scene.hasChildScene()) {
					if (scene.getChildScene().equals(moteurJeu.menuTuto)) {
						moteurJeu.menuTuto.supprimerEntitiesSiPause();
						moteurJeu.lancerMenuPause();
					} else if (scene.getChildScene().equals(
							moteurJeu.menuPause))
						moteurJeu.terminer();
					else if (!MenuVictoire.menuPartager)
						moteurJeu.terminer();
					else
						((MenuVictoire) scene.getChildScene())
								.animerSortieMenuPartage();
				} else
					moteurJeu.lancerMenuPause();

				return true;
			} else if (moteur == accueil) {
				// Exits the whole process rather than finishing the activity.
				System.exit(0);
				return true;
			}
		}

		// Home is left out, so only other keys count as a press.
		if (keyCode != KeyEvent.KEYCODE_HOME)
			touchePressee = true;

		/**
		 * Ce bloc permet de tricher en terminant le niveau
		 */
		if (bCheat && keyCode == KeyEvent.KEYCODE_MENU	&& moteur == moteurJeu) {
			// Cheat: Menu opens pause; Menu again while paused saves the current level with a
			// bronze medal and ends it.
			Scene scene = moteurJeu.getScene();
			if (scene.hasChildScene()) {
				if (scene.getChildScene().equals(moteurJeu.menuPause)) {
					Preferences.saveScoresAndMedals(this, niveauEnCours,
							DEFAULT_CHEAT_HIGHSCORE, DEFAULT_CHEAT_TIME,
							Preferences.MEDAILLE_BRONZE, null);
					moteurJeu.terminer();
					return true;
				}
			} else {
				moteurJeu.lancerMenuPause();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/** Gestion des transitions **/
	public void revenirAccueil() {
		// Returns to the home screen from any screen: shows the Giftiz button, recenters the
		// camera at (240, 160), installs an empty HUD and switches music and scene.
		if( mGiftizButtonView != null )
		{
			runOnUiThread(new Runnable() {

			@Override public void run() {
				mGiftizButtonView.setVisibility(View.VISIBLE);
			}});
		}
		mEngine.getCamera().setCenter(LARGEUR_CAMERA / 2, HAUTEUR_CAMERA / 2);
		mEngine.getCamera().setHUD(new HUD());
		if (moteur instanceof Carte) {
			// Map menu entities are removed on the engine's update thread, so no frame is drawing
			// them while they go.
			runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					cartes[carteEnCours - 1].supprimerEntitiesMenu();
				}
			});
		}
		Sons.jouerMusique("main_menu", true);
		moteur = accueil;
		mEngine.onLoadComplete(moteur.getScene());
		accueil.rafraichirScoreEtProgression();
	}

	/**
	 * Moves from the splash to the home screen. It builds help and credits with the large
	 * textures, unloads the splash textures and the splash screen, then hands the home scene to
	 * the engine.
	 */
	public void notifierLancerAccueil() {
		/** Nous utiliserons ce listener à chaque fois que l'on
			récupère le focus (quitte les options, les crédits,
			l'aide ou tout simplement le game menu) */
		credits = new Credits(this, texturesGrandes);
		aide = new Aide(this, texturesGrandes);
		EngineFactoryCustom.unload(mEngine, splash.textures.getTextures());
		moteur.decharger();
		moteur = accueil;
		mEngine.onLoadComplete(moteur.getScene()); // Important, permet d'appeler
		// onManagedUpdate à chaque images
		Sons.jouerMusique("main_menu", true);
		if( mGiftizButtonView != null )
		{
			runOnUiThread(new Runnable() {

			@Override public void run() {
				mGiftizButtonView.setVisibility(View.VISIBLE);
			}});
		}
	}

	/**
	 * `pCarteALancer` is 1 to 5. `pNiveau` 0 or below centers on the first unscored level; a
	 * positive value centers on that level.
	 */
	public void notifierLancerCarte(int pNiveau, int pCarteALancer) {
		if( mGiftizButtonView != null )
		{
			runOnUiThread(new Runnable() {

			@Override public void run() {
				mGiftizButtonView.setVisibility(View.INVISIBLE);
			}});
		}
		System.out.println("LANCER CARTE");
		testReplay = 0;
		Carte.autoriserMove = false;
		carteEnCours = pCarteALancer;
		// Uses the 1-based map number to pick the 0-based array slot.
		Carte carte = cartes[carteEnCours - 1]; // CarteEnCours commence a 1 et
		// pas a 0
		carte.afficherFleches();
		mEngine.getCamera().setHUD(carte.hud);
		carte.jouerMusique();
		/** Depuis l'accueil */
		if (moteur.equals(accueil))
			mEngine.onLoadComplete(scene);

		/** Depuis le menu de l'accueil ou d'une carte */
		moteur = carte;
		// The shared scene is emptied before the camera moves and the map rebuilds its entities.
		viderScene();
		centrerCameraSurNiveau(pNiveau);
		carte.initialiser();
	}

	/**
	 * Centers the camera on a level's map position, clamped so the view stays in bounds.
	 */
	private void centrerCameraSurNiveau(int pNiveau) {

		float X, Y;
		int niv = 0;

		// Scans the map's levels from the first level after earlier maps for the first with score
		// 0; if all are scored, `niv` stays 0 and the camera uses position 0.
		if (pNiveau <= 0) {
			int indexPremier;

			indexPremier = ParserCarte.nbNiveauxPrecedents.get(carteEnCours) + 1;

			/** Premier niveau de la carte sans score */
			for (int i = indexPremier; i < ParserCarte.nbNiveauxParCarte
					.get(carteEnCours) + indexPremier; i++) {
				if (Preferences.scores[i] == 0) {
					niv = i;
					break;
				}
			}

		} else
			niv = pNiveau;

		// X is clamped to 240..784 and Y to 160..352; 240 and 160 are half the 480×320 camera. For
		// example, posX 100 gives 240, 900 gives 784 and 500 stays 500.
		X = (ParserCarte.posX.get(niv) > 240) ? ParserCarte.posX.get(niv) : 240;
		X = (X < 784) ? X : 784;
		Y = (ParserCarte.posY.get(niv) > 160) ? ParserCarte.posY.get(niv) : 160;
		Y = (Y < 352) ? Y : 352;

		mEngine.getCamera().setCenter(X, Y);
	}

	/**
	 * Help and credits both show the back-arrow HUD over their own scene.
	 */
	public void notifierLancerAide() {
		if( mGiftizButtonView != null )
		{
			runOnUiThread(new Runnable() {

			@Override public void run() {
				mGiftizButtonView.setVisibility(View.INVISIBLE);
			}});
		}
		moteur = aide;
		mEngine.getCamera().setHUD(hudRetourAccueil);
		mEngine.onLoadComplete(moteur.getScene());
	}

	public void notifierLancerCredits() {
		if( mGiftizButtonView != null )
		{
			runOnUiThread(new Runnable() {

			@Override public void run() {
				mGiftizButtonView.setVisibility(View.INVISIBLE);
			}});
		}
		moteur = credits;
		mEngine.getCamera().setHUD(hudRetourAccueil);
		mEngine.onLoadComplete(moteur.getScene());
	}

	/**
	 * GMG stops the music; Back resumes it on the way home.
	 */
	public void notifierLancerGMG() {
		moteur = gmg;

		Sons.arreterMusique();
		mEngine.onLoadComplete(moteur.getScene());
		if( mGiftizButtonView != null )
		{
			runOnUiThread(new Runnable() {

			@Override public void run() {
				mGiftizButtonView.setVisibility(View.INVISIBLE);
			}});
		}
	}

	/**
	 * `pNiveau` is 1-based, while `Niveau` and the level parser use `pNiveau - 1`.
	 */
	public void notifierLancerMoteurJeu(int pNiveau) {
		if( mGiftizButtonView != null )
		{
			runOnUiThread(new Runnable() {

			@Override public void run() {
				mGiftizButtonView.setVisibility(View.INVISIBLE);
			}});
		}
		niveauEnCours = pNiveau;

		// Music and camera reset only when coming from another screen, so replaying or moving to
		// the next level keeps them.
		if (moteur != moteurJeu) {
			moteur = moteurJeu;
			moteur.jouerMusique();
			mEngine.getCamera().setCenter(LARGEUR_CAMERA / 2,
					HAUTEUR_CAMERA / 2);
		}

		viderScene();

		/** Chargement du niveau donne */
		niveauCourant = null; // on libère la place
		// Each level gets a fresh `Niveau`, built in this order before `moteurJeu` receives it:
		// parse its XML, create entities, then initialize it in the shared scene.
		niveauCourant = new Niveau(pNiveau - 1, moteurJeu);
		ParserNiveaux.parserXmlNiveau(this, pNiveau - 1, niveauCourant);
		niveauCourant.creerEntites(this, textures);
		niveauCourant.deconnecterMonde();
		niveauCourant.initialiser(getBaseContext(), scene, textures);
		moteurJeu.initialiser(niveauCourant, carteEnCours);
	}
	/**
	 * Posts the score text with the 1-based level number.
	 */
	public void notifierLancerFB(int niveau, int score) {
		postToFacebook(getString(R.string.facebook_message) + " " + score + " ("
				+ getString(R.string.facebook_niveau) + " " + (niveau + 1) + ")");
	}

	/**
	 * Marks a key press before leaving for the Twitter activity, which gets the same 1-based score
	 * text.
	 */
	public void notifierLancerTwitter(int niveau, int score) {
		touchePressee = true;
		Intent i = new Intent(this, Twitter.class);
		String aPublier = getString(R.string.facebook_message) + " " + score
				+ " (" + getString(R.string.facebook_niveau) + " " + (niveau + 1)
				+ ")";
		i.putExtra(Twitter.TEXTE_A_PUBLIER, aPublier);
		startActivity(i);
	}

	/**
	 * Permet d'effacer entierement une scene. Attention cela supprime aussi les
	 * updatehandlers.
	 */
	private void viderScene() {
		// Touch areas and update handlers go too, so anything registered on the scene must be
		// registered again after this call.
		scene.clearTouchAreas();
		scene.clearUpdateHandlers();

		ILayer layer;
		for (int i = 0; i < scene.getLayerCount(); i++) {
			layer = scene.getLayer(i);
			// Always removes index 0 until the layer is empty; every entity in these layers must
			// be a `Shape`, or the cast throws.
			while (layer.getEntityCount() > 0) {
				((Shape) layer.getEntity(0)).clearShapeModifiers();
				layer.removeEntity(0);
			}
		}

		scene.setOnAreaTouchListener(null);
	}

	/** Facebook support below */
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The request goes to the network, so callers run this off the UI thread. Any failure sends the
	 * FAILURE message.
	 */
	public void doPost() {
		// Blocks on the network. A response with an id sends SUCCESS; a Facebook error, bad JSON
		// or any other exception sends FAILURE.
		try {
			// post on user's wall.
			Bundle parameters = new Bundle();
			parameters.putString("message", facebookMessage);
			String s = facebookClient.request("me/feed", parameters, "POST");
			try {
				if (Util.parseJson(s).getString("id") != null) {
					facebookHandler.sendEmptyMessage(SUCCESS);
					justPostedonFacebook = true;
				}

			} catch (FacebookError e) {
				facebookHandler.sendEmptyMessage(FAILURE);
				e.printStackTrace();
			} catch (JSONException e) {
				facebookHandler.sendEmptyMessage(FAILURE);
				e.printStackTrace();
			}
		} catch (Exception e) {
			facebookHandler.sendEmptyMessage(FAILURE);
			e.printStackTrace();
		}
	}

	/** Runs doPost on its own thread, off the UI thread. */
	private void postEnArrierePlan() {
		// A new thread for each post keeps the network call off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				doPost();
			}
		}).start();
	}

	/**
	 * Saves the message first, because both paths end in `doPost`, which reads it later. Without a
	 * token, the authorization dialog opens with this activity as listener, and `onComplete` then
	 * posts.
	 */
	public void postToFacebook(String message) {
		facebookMessage = message;
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (facebookClient.getAccessToken() == null) {
					facebookClient.authorize(instance,
							new String[] { "publish_stream", "read_stream", "offline_access", "user_likes" },
							Facebook.FORCE_DIALOG_AUTH, instance);
				} else {
					postEnArrierePlan();
				}
			}
		});
	}

	/**
	 * Authorization errors, dialog errors and cancellation all report FAILURE and clear the posted
	 * flag.
	 */
	@Override
	public void onFacebookError(FacebookError e) {
		facebookHandler.sendEmptyMessage(FAILURE);
		justPostedonFacebook = false;
	}

	@Override
	public void onError(DialogError e) {
		facebookHandler.sendEmptyMessage(FAILURE);
		justPostedonFacebook = false;
	}

	@Override
	public void onCancel() {
		facebookHandler.sendEmptyMessage(FAILURE);
		justPostedonFacebook = false;
	}

	@Override
	public void onComplete(Bundle values) {
		// A bundle without "post_id" is the end of authorization, so the post still has to be
		// sent; with "post_id" a dialog already posted.
		if (!values.containsKey("post_id")) {
			postEnArrierePlan();
		} else {
			facebookHandler.sendEmptyMessage(SUCCESS);
			justPostedonFacebook = true;
		}
	}

	/**
	 * Created with the activity, so messages sent from the posting thread are handled on the main
	 * thread, where toasts can be shown.
	 */
	private Handler facebookHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				Toast.makeText(SPS.instance, R.string.post_to_Facebook_success,
						Toast.LENGTH_SHORT).show();
				// A confirmed post is the only trigger for the Facebook achievement.
				unlockAchievement(ACH_FACEBOOK_POST);
				FlurryAgent.logEvent("POSTED ON FACEBOOK");
				Log.d(TAG_FB, "Posted succeeded");
				break;
			case FAILURE:
				Toast.makeText(SPS.instance, R.string.post_to_Facebook_failed,
						Toast.LENGTH_SHORT).show();
				Log.d(TAG_FB, "Posted failed");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Runs banner changes on the main thread. A banner is created on demand whenever none exists;
	 * hiding removes it from its parent and drops it, so the next message builds a new one.
	 */
	private Handler m_BannerHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			if (m_Banner == null)
				addBanner();
			switch (msg.what){
			case BANNER_SHOW:
				m_Banner.setVisibility(View.VISIBLE);
				break;
			// Hiding takes the banner off the screen and drops it, so the next message builds a new one.
			case BANNER_HIDE:
				m_Banner.setVisibility(View.INVISIBLE);
				((ViewGroup) m_Banner.getParent()).removeView(m_Banner);
				m_Banner = null;
				break;
			}
		}
	};
}
