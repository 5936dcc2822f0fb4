// Stand-in for the Giftiz rewards SDK: the calls are kept in memory and logged.
package com.purplebrain.giftiz.sdk;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.util.Log;

public final class GiftizSDK
{
	private static final List<String> s_Calls = new ArrayList<String>();

	public static void onResumeMainActivity(Activity activity) { record("onResumeMainActivity"); }
	public static void onPauseMainActivity(Activity activity) { record("onPauseMainActivity"); }
	public static void missionComplete(Activity activity) { record("missionComplete"); }
	public static void inAppPurchase(Activity activity, float amount) { record("inAppPurchase " + amount); }

	/** For tests: the calls made, and clearing them. */
	public static synchronized List<String> getCalls() { return new ArrayList<String>(s_Calls); }
	public static synchronized void reset() { s_Calls.clear(); }

	private static synchronized void record(String call)
	{
		s_Calls.add(call);
		Log.i("Giftiz", call);
	}
}
