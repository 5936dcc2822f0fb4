// Stand-in for the Flurry analytics SDK: the session and the events kept in memory.
package com.flurry.android;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent
{
	private static boolean s_bSessionActive = false;
	private static final List<String> s_Events = new ArrayList<String>();

	public static synchronized void onStartSession(Context context, String apiKey)
	{
		s_bSessionActive = true;
		Log.i("Flurry", "Session started");
	}

	public static synchronized void onEndSession(Context context)
	{
		s_bSessionActive = false;
		Log.i("Flurry", "Session ended");
	}

	public static synchronized void logEvent(String eventId)
	{
		s_Events.add(eventId);
		Log.i("Flurry", "Event: " + eventId);
	}

	/** For tests: the session state, the events logged, and clearing both. */
	public static synchronized boolean isSessionActive() { return s_bSessionActive; }
	public static synchronized List<String> getEvents() { return new ArrayList<String>(s_Events); }
	public static synchronized void reset()
	{
		s_bSessionActive = false;
		s_Events.clear();
	}
}
