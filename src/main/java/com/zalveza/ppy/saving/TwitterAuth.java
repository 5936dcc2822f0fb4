/*
 * Runs the OAuth 1.0a login in two launches of one screen, which has no layout of its own. When
 * started without data, it gets a request token on a worker thread, saves it to the prefs and
 * opens the authorization page in a browser. The page redirects to the callback URI, which arrives
 * through onNewIntent. The saved request token and the verifier from that URI are then exchanged
 * for an access token. The access token is saved as the user token, the request keys are cleared,
 * and the Twitter screen is started before this one finishes.
 */
package com.zalveza.ppy.saving;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import oauth.signpost.OAuth;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

/*
 * Cet Activity a un unique but, 
 * obtenir l'intent qui le lance,
 * à partir de Twitter
 */

public class TwitterAuth extends Activity {
	private CommonsHttpOAuthProvider provider;
	private CommonsHttpOAuthConsumer consumer;
	private SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		consumer = new CommonsHttpOAuthConsumer(
				TwitterConstantsUtils.TWITTER_CONSUMER_KEY,
				TwitterConstantsUtils.TWITTER_CONSUMER_SECRET);
		provider = new CommonsHttpOAuthProvider(
				TwitterConstantsUtils.TWITTER_REQUEST_TOKEN_URL,
				TwitterConstantsUtils.TWITTER_ACCESS_TOKEN_URL,
				TwitterConstantsUtils.TWITTER_AUTHORIZE_URL);
		// In 1.0a mode the provider sends the verifier taken from the callback when it asks for
		// the access token.
		provider.setOAuth10a(true);
		settings = this.getSharedPreferences(TwitterConstantsUtils.PREFS,
				Context.MODE_PRIVATE);
		// A launch that carries data skips the request-token step, so only a launch without data
		// opens the browser.
		if (getIntent().getData() == null) {
			// The request token comes from the network, so it is asked off the UI thread.
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					String authUrl = null;
					try {
						// This stores the request token on the consumer and returns the
						// authorization URL with that token and the callback.
						authUrl=provider.retrieveRequestToken(consumer, TwitterConstantsUtils.CALLBACK_URI.toString());
						// The request pair is kept in the prefs so that onNewIntent can put it
						// back on the consumer before the exchange.
						TwitterConstantsUtils.saveRequestInformation(settings, consumer.getToken(),
								consumer.getTokenSecret());
					} catch (OAuthMessageSignerException e) {
						e.printStackTrace();
					} catch (OAuthNotAuthorizedException e) {
						e.printStackTrace();
					} catch (OAuthExpectationFailedException e) {
						e.printStackTrace();
					} catch (OAuthCommunicationException e) {
						e.printStackTrace();
					}
					return authUrl;
				}

				@Override
				protected void onPostExecute(String authUrl) {
					if (authUrl != null) {
						// The browser page redirects to CALLBACK_URI once the user grants access.
						TwitterAuth.this.startActivity(new Intent("android.intent.action.VIEW",
								Uri.parse(authUrl)));
					} else {
						// Without a request token there is no login page: back to the Twitter screen.
						Toast.makeText(TwitterAuth.this, R.string.login_to_Twitter_failed, Toast.LENGTH_LONG).show();
						finish();
					}
				}
			}.execute();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Any return to this stopped screen ends it, so an empty screen never stays in the back
		// stack.
		this.finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		final Uri uri = intent.getData();
		// Only the scheme is compared; the host and path of the incoming URI are ignored.
		if ((uri != null)
				&& (TwitterConstantsUtils.CALLBACK_URI.getScheme().equals(uri
						.getScheme()))) {
			final Intent i=new Intent(this, Twitter.class);
			i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			// The access token comes from the network, so it is asked off the UI thread.
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					// The request pair is read back; if either part is missing, the consumer keeps
					// whatever token it already has.
					String token = settings.getString(
							TwitterConstantsUtils.REQUEST_TOKEN, null);
					String secret = settings.getString(
							TwitterConstantsUtils.REQUEST_SECRET, null);
					try {
						if ((token != null) && (secret != null)) {
							consumer.setTokenWithSecret(token, secret);
						}
						final String verifier = uri
								.getQueryParameter(OAuth.OAUTH_VERIFIER);
						// Any OAuth failure here skips the saves below, so no user token is
						// stored.
						provider.retrieveAccessToken(consumer, verifier);
						token = consumer.getToken();
						secret = consumer.getTokenSecret();
						TwitterConstantsUtils.saveAuthInformation(settings, token, secret);
						// The request pair is used up by the exchange, so both keys are removed.
						TwitterConstantsUtils.saveRequestInformation(settings, null, null);
						i.putExtra(TwitterConstantsUtils.USER_TOKEN, token);
						i.putExtra(TwitterConstantsUtils.USER_SECRET, secret);
				
					} catch (OAuthMessageSignerException e) {
						e.printStackTrace();
					} catch (OAuthNotAuthorizedException e) {
						e.printStackTrace();
					} catch (OAuthExpectationFailedException e) {
						e.printStackTrace();
					} catch (OAuthCommunicationException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// The Twitter screen is started on success and on failure alike, and its own
					// credentials check decides what the user can do.
					TwitterAuth.this.startActivity(i);
					finish();
				}
			}.execute();
		}
	}

}
