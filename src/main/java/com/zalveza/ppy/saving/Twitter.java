/*
 * Lets the user post a status to Twitter with a stored OAuth access token. The text to post
 * arrives in the launching intent. onCreate builds one HTTPS-only HttpClient and an OAuth
 * consumer, and disables every control. onResume loads the saved user token into the consumer and
 * starts GetCredentialsTask, whose result enables or disables the controls. login opens
 * TwitterAuth, and publish runs PostTask, which signs a status update and closes the screen on
 * success; both tasks share the client and consumer.
 */
package com.zalveza.ppy.saving;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class Twitter extends Activity {
	/**
	 * Intent extra key whose string value fills the text field in onCreate.
	 */
	public static final String TEXTE_A_PUBLIER = "com.zalveza.sps.TEXTE_A_PUBLIER";
	/**
	 * Built once in onCreate and used from both tasks' worker threads, so it sits on a thread-safe
	 * connection manager; onDestroy shuts that manager down.
	 */
	private DefaultHttpClient client;
	/**
	 * Signs every request; it holds the app key from onCreate and, once onResume has run, the
	 * user's access token.
	 */
	private CommonsHttpOAuthConsumer consumer;
	private SharedPreferences settings;
	private String token;
	private String secret;
	/**
	 * Its JSON reply carries the "name" field that getUserName reads.
	 */
	private static final String VERIFY_URL_STRING = "https://twitter.com/account/verify_credentials.json";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.twitter);
		final View login_button = this.findViewById(R.id.login);
		// The controls stay disabled until GetCredentialsTask reports whether the stored token
		// works.
		login_button.setEnabled(false);
		final View publish_button = this.findViewById(R.id.publish);
		publish_button.setEnabled(false);
		final EditText to_publish = (EditText) findViewById(R.id.to_publish);
		to_publish.setEnabled(false);
		final Intent i = this.getIntent();
		to_publish.setText(i.getStringExtra(TEXTE_A_PUBLIER));
		((TextView) findViewById(R.id.name)).setText("");
		final HttpParams parameters = new BasicHttpParams();
		HttpProtocolParams.setVersion(parameters,
				HttpVersion.HTTP_1_1);
		// This charset only applies to bodies without their own; the post body sets UTF-8 itself.
		HttpProtocolParams.setContentCharset(parameters, "ISO-8859-1");
		// Without Expect: 100-continue, a POST sends its body at once instead of waiting for an
		// interim reply.
		HttpProtocolParams.setUseExpectContinue(parameters, false);
		HttpConnectionParams.setTcpNoDelay(parameters, true);
		HttpConnectionParams.setSocketBufferSize(parameters, 8192);
		// Create and initialize scheme registry
		final SchemeRegistry SchReg = new SchemeRegistry();
		// Only https on port 443 is registered, so the client can reach no plain http URL.
		SchReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		final ClientConnectionManager tsccm = new ThreadSafeClientConnManager(
				parameters, SchReg);
		client = new DefaultHttpClient(tsccm, parameters);
		// It starts with the app credentials only, and the user token is added in onResume.
		consumer = new CommonsHttpOAuthConsumer(
				TwitterConstantsUtils.TWITTER_CONSUMER_KEY,
				TwitterConstantsUtils.TWITTER_CONSUMER_SECRET);
		// The same prefs file that TwitterAuth writes the access token into.
		settings = this.getSharedPreferences(TwitterConstantsUtils.PREFS,
				Context.MODE_PRIVATE);
	}

	@Override
	protected void onResume() {
		// onResume runs after onCreate and every time this screen comes back, so a token saved
		// meanwhile by TwitterAuth is picked up here.
		super.onResume();
		// Both keys must exist, or the consumer keeps its previous token (none on first run) and
		// the check below fails.
		if (settings.contains(TwitterConstantsUtils.USER_TOKEN)
				&& settings.contains(TwitterConstantsUtils.USER_SECRET)) {
			token = settings.getString(TwitterConstantsUtils.USER_TOKEN, null);
			secret=settings.getString(TwitterConstantsUtils.USER_SECRET, null);
			if ((token != null) && (secret != null)) {
				consumer.setTokenWithSecret(token,secret);
			}
		}
		Log.d(null,"PASSAGE onResume");
		// Each resume starts a fresh credentials check, which drives the controls.
		new GetCredentialsTask().execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		client.getConnectionManager().shutdown();
	}

	/**
	 * Opens the OAuth login screen with request code 666; the resulting token comes back through
	 * the prefs read in onResume.
	 */
	public void login(View v){
		Intent i=new Intent(this,TwitterAuth.class);
		this.startActivityForResult(i,666);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.d(null,"PASSAGE onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// TODO gerer reponse
	}

	public void publish(View v){
		final EditText to_publish = (EditText) findViewById(R.id.to_publish);
		// Empty text only shows a toast, and no request is made.
		if(to_publish.getText().length()==0){
			Toast.makeText(this, R.string.empty, Toast.LENGTH_LONG).show();
		}else{
			new PostTask().execute(to_publish.getText().toString());
		}
	}
	
	/**
	 * Posts one status on a worker thread behind a blocking progress dialog; a null result means
	 * some step failed.
	 */
	private class PostTask extends AsyncTask<String, Void, JSONObject> {

		ProgressDialog postDialog;
		
		@Override
		protected JSONObject doInBackground(String... arg0) {
			Log.d(null,"PostTask doInBackground");
			JSONObject jso=null;
			try{
			final HttpPost post = new HttpPost("https://twitter.com/statuses/update.json");
			final LinkedList<BasicNameValuePair> out = new LinkedList<BasicNameValuePair>();
			// The status goes as a UTF-8 form body, so "a é" is sent as status=a+%C3%A9.
			out.add(new BasicNameValuePair("status", arg0[0]));
			post.setEntity(new UrlEncodedFormEntity(out, "UTF-8"));
			// These request-level params are layered over the client's, and they turn off
			// expect-continue again for this request.
			final HttpParams params = getPostParams();
			post.setParams(params);
			// Signing comes after setEntity because form-encoded body parameters enter the OAuth
			// signature.
			consumer.sign(post);
			// BasicResponseHandler returns the body only for statuses below 300 and otherwise
			// throws a ClientProtocolException, so a rejected post ends in a catch below.
			final String response = client.execute(post, new BasicResponseHandler());
			jso = new JSONObject(response);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (OAuthMessageSignerException e) {
				e.printStackTrace();
			} catch (OAuthExpectationFailedException e) {
				e.printStackTrace();
			} catch (OAuthCommunicationException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jso;
		}

		@Override
		protected void onPostExecute(JSONObject jso) {
			// A screen destroyed meanwhile has already closed its dialog with its window.
			if (!isDestroyed())
				postDialog.dismiss();
			if (jso == null) {
				// Nothing was posted: the text stays, to be published again.
				Toast.makeText(Twitter.this, R.string.post_to_Twitter_failed, Toast.LENGTH_LONG).show();
				return;
			}
			// On success the screen closes and returns to whatever launched it.
			Toast.makeText(Twitter.this, R.string.done, Toast.LENGTH_LONG).show();
			Twitter.this.finish();
			Log.d(null,"PostTask onPostExecute");
		}

		@Override
		protected void onPreExecute() {
			Log.d(null,"PostTask onPreExecute");
			// The two flags make the dialog indeterminate and not cancelable by the user.
			postDialog=ProgressDialog.show(Twitter.this, 
					Twitter.this.getText(R.string.progress_title),  
					Twitter.this.getText(R.string.progress_text), true, false);
		}
	}
	
	private String getUserName(JSONObject jso) {
		// A reply without "name" shows "bad_value" as the user name.
		return jso.optString("name", "bad_value");
	}

	/**
	 * Checks the stored token with a signed GET; the parsed reply, or null on any failure, sets up
	 * the screen.
	 */
	private class GetCredentialsTask extends AsyncTask<Void, Void, JSONObject> {

		ProgressDialog authDialog;
		
		@Override
		protected JSONObject doInBackground(Void... params) {
			Log.d(null,"GetCredentialsTask doInBackground");
			JSONObject jso = null;
			final HttpGet get = new HttpGet(VERIFY_URL_STRING);
			try {
				// Without a stored user token the request carries only app credentials, the server
				// refuses it, and the handler throws.
				consumer.sign(get);
				final String response = client.execute(get,
						new BasicResponseHandler());
				jso = new JSONObject(response);
			} catch (OAuthMessageSignerException e) {
				e.printStackTrace();
			} catch (OAuthExpectationFailedException e) {
				e.printStackTrace();
			} catch (OAuthCommunicationException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return jso;
		}

		@Override
		protected void onPostExecute(JSONObject jso) {
			if (!isDestroyed())
				authDialog.dismiss();
			final TextView name= (TextView) findViewById(R.id.name);
			// On success the name shows, the text and publish controls turn on, and the button
			// reads logout; on null the name clears, both turn off, and it reads login.
			name.setText((jso != null) ? getUserName(jso) : "");
			findViewById(R.id.publish).setEnabled(jso!=null);
			findViewById(R.id.to_publish).setEnabled(jso!=null);
			final Button login = (Button) findViewById(R.id.login);
			// The login button is enabled whatever the outcome, so a failed check can always be
			// followed by a new login.
			login.setEnabled(true);
			login.setText((jso==null?R.string.login:R.string.logout));
			Log.d(null,"GetCredentialsTask onPostExecute");
		}

		@Override
		protected void onPreExecute() {
			Log.d(null,"GetCredentialsTask onPreExecute");
			authDialog=ProgressDialog.show(Twitter.this, 
					Twitter.this.getText(R.string.progress_title),  
					Twitter.this.getText(R.string.progress_text), true, false);
		}

	}

	/**
	 * Fresh params for each post with expect-continue off, applied by PostTask on top of the
	 * client settings.
	 */
	public HttpParams getPostParams() {
		final HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setUseExpectContinue(params, false);
		return params;
	}

}
