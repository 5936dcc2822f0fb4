// Stand-in for the Facebook Android SDK: sign-in and wall posts kept in memory.
package com.facebook.android;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * The sign-in is granted unless the system property facebook.cancel is "true", read on every
 * authorize. The token and the posts are kept for the whole process, like a signed-in device.
 */
public class Facebook
{
	public static final int FORCE_DIALOG_AUTH = -1;

	public interface DialogListener
	{
		void onComplete(Bundle values);
		void onFacebookError(FacebookError e);
		void onError(DialogError e);
		void onCancel();
	}

	private static String s_AccessToken = null;
	private static final List<String> s_Posts = new ArrayList<String>();
	private final String m_AppId;

	public Facebook(String appId)
	{
		m_AppId = appId;
	}

	public String getAccessToken()
	{
		synchronized (Facebook.class) { return s_AccessToken; }
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, final DialogListener listener)
	{
		final boolean cancel = Boolean.getBoolean("facebook.cancel");
		final Bundle values = new Bundle();
		if (!cancel) {
			synchronized (Facebook.class) { s_AccessToken = m_AppId + "|" + System.nanoTime(); }
			values.putString("access_token", getAccessToken());
			values.putString("expires_in", "0");
		}
		Log.i("Facebook", cancel ? "Sign-in cancelled" : "Signed in");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override public void run() {
				if (cancel)
					listener.onCancel();
				else
					listener.onComplete(values);
			}
		});
	}

	public String request(String graphPath, Bundle parameters, String httpMethod)
	{
		String message = parameters.getString("message");
		try {
			if (getAccessToken() == null)
				return error("OAuthException", "An active access token must be used");
			if (message == null || message.isEmpty())
				return error("GraphMethodException", "message is required");
			int id;
			synchronized (Facebook.class) {
				s_Posts.add(message);
				id = s_Posts.size();
			}
			Log.i("Facebook", httpMethod + " " + graphPath + ": " + message);
			return new JSONObject().put("id", "me_" + id).toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** For tests: the posted messages, and signing out with the posts forgotten. */
	public static synchronized List<String> getPosts() { return new ArrayList<String>(s_Posts); }
	public static synchronized void reset()
	{
		s_AccessToken = null;
		s_Posts.clear();
	}

	private static String error(String type, String message) throws JSONException
	{
		Log.i("Facebook", "Request refused: " + message);
		return new JSONObject().put("error", new JSONObject().put("type", type).put("message", message)).toString();
	}
}
