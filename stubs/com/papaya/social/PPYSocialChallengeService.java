// Stand-in for the Papaya social network SDK: the challenge service, records kept in memory.
package com.papaya.social;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PPYSocialChallengeService
{
	public interface Delegate
	{
		void onChallengeAccepted(PPYSocialChallengeRecord record);
	}

	private static PPYSocialChallengeService s_Instance = new PPYSocialChallengeService();

	private final List<Delegate> m_Delegates = new ArrayList<Delegate>();
	private final List<PPYSocialChallengeRecord> m_Records = new ArrayList<PPYSocialChallengeRecord>();
	private final Map<Integer, Integer> m_Status = new HashMap<Integer, Integer>();
	private int m_nLastRecordID = 0;

	public static synchronized PPYSocialChallengeService getInstance() { return s_Instance; }

	/** For tests: forgets delegates, records and statuses. */
	public static synchronized void reset() { s_Instance = new PPYSocialChallengeService(); }

	public synchronized void addDelegate(Delegate delegate)
	{
		m_Delegates.add(delegate);
	}

	public synchronized void removeDelegate(Delegate delegate)
	{
		m_Delegates.remove(delegate);
	}

	public synchronized void sendChallenge(PPYSocialChallengeRecord record, PPYSocialQuery.QueryDelegate delegate)
	{
		store(record);
		Log.i("Papaya", "Challenge " + record.getRecordID() + " sent to " + record.getReceiverUserID() + ": " + record.getMessage());
		answer(delegate, record.getRecordID(), 0);
	}

	public synchronized void updateChallengeStatus(int recordID, int status, PPYSocialQuery.QueryDelegate delegate)
	{
		m_Status.put(recordID, status);
		Log.i("Papaya", "Challenge " + recordID + " status " + status);
		answer(delegate, recordID, status);
	}

	/** For tests: the signed-in player accepts this challenge (stored first if it has no record id). */
	public synchronized void acceptChallenge(final PPYSocialChallengeRecord record)
	{
		if (record.getRecordID() == 0)
			store(record);
		Log.i("Papaya", "Challenge " + record.getRecordID() + " accepted");
		for (final Delegate delegate : new ArrayList<Delegate>(m_Delegates))
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override public void run() { delegate.onChallengeAccepted(record); }
			});
	}

	/** For tests: the records sent or accepted, and a record's last status (null when never set). */
	public synchronized List<PPYSocialChallengeRecord> getRecords() { return new ArrayList<PPYSocialChallengeRecord>(m_Records); }
	public synchronized Integer getStatus(int recordID) { return m_Status.get(recordID); }

	private void store(PPYSocialChallengeRecord record)
	{
		record.m_nRecordID = ++m_nLastRecordID;
		m_Records.add(record);
	}

	private void answer(final PPYSocialQuery.QueryDelegate delegate, int recordID, int status)
	{
		final JSONObject response = new JSONObject();
		try {
			response.put("record_id", recordID);
			response.put("status", status);
		} catch (JSONException e) {
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override public void run() { delegate.onQueryResponse(new PPYSocialQuery(), response); }
		});
	}
}
