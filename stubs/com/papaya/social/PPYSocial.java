// Stand-in for the Papaya social network SDK: achievements, leaderboards and payments in memory.
package com.papaya.social;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.papaya.achievement.PPYAchievement;
import com.papaya.achievement.PPYAchievementDelegate;
import com.papaya.purchase.PPYPayment;

public class PPYSocial
{
	public interface Delegate
	{
		void onAccountChanged(int errorCode, int flags);
		void onScoreUpdated();
		void onSessionUpdated();
	}

	private static final String[] ACHIEVEMENTS = {
		"First step", "Steady on", "Golden great",
		"Map 1", "Map 2", "Map 3", "Map 4", "Map 5",
		"Golden map 1", "Golden map 2", "Golden map 3", "Golden map 4", "Golden map 5",
		"Faster map 1", "Faster map 2", "Faster map 3", "Faster map 4", "Faster map 5",
		"Challenge a friend", "Friends impressed" };

	private static final List<Delegate> s_Delegates = new ArrayList<Delegate>();
	private static final Map<String, Integer> s_Scores = new HashMap<String, Integer>();
	private static final List<PPYPayment> s_Payments = new ArrayList<PPYPayment>();

	public static synchronized void addDelegate(Delegate delegate)
	{
		s_Delegates.add(delegate);
	}

	public static synchronized void removeDelegate(Delegate delegate)
	{
		s_Delegates.remove(delegate);
	}

	public static void listAchievements(final PPYAchievementDelegate delegate)
	{
		final boolean connected = PPYSession.getInstance().isConnected();
		final List<PPYAchievement> list = new ArrayList<PPYAchievement>();
		for (int i = 0; i < ACHIEVEMENTS.length; i++)
			list.add(new PPYAchievement(i, ACHIEVEMENTS[i], "Achievement " + (i + 1) + " of " + ACHIEVEMENTS.length));
		post(new Runnable() {
			@Override public void run() {
				if (connected)
					delegate.onListSuccess(list);
				else
					delegate.onListFailed();
			}
		});
	}

	public static synchronized void setScore(int score, String board)
	{
		s_Scores.put(board, score);
		Log.i("Papaya", "Score " + score + " set on " + board);
	}

	public static synchronized void updateScore(int score, String board)
	{
		Integer old = s_Scores.get(board);
		s_Scores.put(board, old == null ? score : Math.max(old, score));
		Log.i("Papaya", "Score " + score + " sent to " + board);
	}

	public static void showLeaderboard(Activity activity, String board, boolean friendsOnly)
	{
		String text = board + ": " + getScore(board);
		Log.i("Papaya", "Leaderboard " + text);
		Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
	}

	/** Billing answers unpaid: every payment fails. */
	public static void addPayment(Activity activity, final PPYPayment payment)
	{
		synchronized (PPYSocial.class) { s_Payments.add(payment); }
		Log.i("Papaya", "Payment asked: " + payment.getName() + " for " + payment.getPapayas() + " papayas");
		post(new Runnable() {
			@Override public void run() { payment.getDelegate().onPaymentFailed(payment, -1, "Not enough papayas"); }
		});
	}

	/** For tests: a board's score (null when never set), the payments asked, and clearing all. */
	public static synchronized Integer getScore(String board) { return s_Scores.get(board); }
	public static synchronized List<PPYPayment> getPayments() { return new ArrayList<PPYPayment>(s_Payments); }
	public static synchronized void reset()
	{
		s_Delegates.clear();
		s_Scores.clear();
		s_Payments.clear();
	}

	private static void post(Runnable r)
	{
		new Handler(Looper.getMainLooper()).post(r);
	}
}
