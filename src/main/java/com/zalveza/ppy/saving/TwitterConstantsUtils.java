/*
 * Holds the OAuth endpoints and the keys of the shared prefs file. It also has two helpers that
 * write a token pair there, one for the short-lived request pair used during login and one for the
 * user's access pair that the Twitter screen reads. A null argument removes its key instead of
 * storing it, so passing two nulls clears a pair.
 */
package com.zalveza.ppy.saving;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;

public class TwitterConstantsUtils {

	public final static String TWITTER_CONSUMER_KEY="YOUR_TWITTER_CONSUMER_KEY";
	public final static String TWITTER_CONSUMER_SECRET="YOUR_TWITTER_CONSUMER_SECRET";
	/**
	 * Its scheme is what onNewIntent compares, and the whole URI is sent as the callback when a
	 * request token is asked for.
	 */
	public final static Uri CALLBACK_URI=Uri.parse("myapp://oauthsps");
	// URLs
	public final static String TWITTER_REQUEST_TOKEN_URL="https://twitter.com/oauth/request_token";
	public final static String TWITTER_ACCESS_TOKEN_URL="https://twitter.com/oauth/access_token";
	public final static String TWITTER_AUTHORIZE_URL="https://twitter.com/oauth/authorize" ;
	// Clés insérées dans le SharedPrefs
	public final static String PREFS="twitterprefs";
	public final static String REQUEST_TOKEN="request_token";
	public final static String REQUEST_SECRET="request_secret";
	public final static String USER_SECRET="user_secret";
	public final static String USER_TOKEN="user_token";
	
	/**
	 * It writes the request pair between the two login steps, and null values delete the keys.
	 */
	public static void saveRequestInformation(SharedPreferences settings,String token, String secret){
		final Editor editor=settings.edit();
		if(token==null){
			editor.remove(REQUEST_TOKEN);
		}else{
			editor.putString(REQUEST_TOKEN,token);
		}
		if(secret==null){
			editor.remove(REQUEST_SECRET);
		}else{
			editor.putString(REQUEST_SECRET, secret);
		}
		// commit writes synchronously, and its success flag is ignored.
		editor.commit();
	}
	
	/**
	 * It writes or removes the user's access pair that Twitter.onResume requires both halves of.
	 */
	public static void saveAuthInformation(SharedPreferences settings,String token, String secret){
		final Editor editor=settings.edit();
		if(token==null){
			editor.remove(USER_TOKEN);
		}else{
			editor.putString(USER_TOKEN, token);
		}
		if(secret==null){
			editor.remove(USER_SECRET);
		}else{
			editor.putString(USER_SECRET, secret);
		}
		editor.commit();
	}
}
