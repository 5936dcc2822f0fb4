// Stand-in for the Papaya social network SDK: an achievement, unlocked in memory.
package com.papaya.achievement;

import java.util.Set;
import java.util.TreeSet;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PPYAchievement
{
	private static final Set<Integer> s_Unlocked = new TreeSet<Integer>();

	private final int m_nId;
	private final String m_Title;
	private final String m_Description;

	public PPYAchievement(int id, String title, String description)
	{
		m_nId = id;
		m_Title = title;
		m_Description = description;
	}

	public int getId() { return m_nId; }
	public String getTitle() { return m_Title; }
	public String getDescription() { return m_Description; }
	public boolean isUnlocked() { synchronized (s_Unlocked) { return s_Unlocked.contains(m_nId); } }

	public void unlock(final PPYAchievementDelegate delegate)
	{
		synchronized (s_Unlocked) { s_Unlocked.add(m_nId); }
		Log.i("Papaya", "Achievement unlocked: " + m_nId + " " + m_Title);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override public void run() { delegate.onUnlockSuccess(true); }
		});
	}

	/** For tests: the ids unlocked so far, and clearing them. */
	public static Set<Integer> getUnlockedIds() { synchronized (s_Unlocked) { return new TreeSet<Integer>(s_Unlocked); } }
	public static void reset() { synchronized (s_Unlocked) { s_Unlocked.clear(); } }
}
