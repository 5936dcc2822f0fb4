// Stand-in for the Papaya social network SDK: the session of the signed-in player.
package com.papaya.social;

import java.util.ArrayList;
import java.util.List;

/**
 * The player comes from the system property papaya.uid (a number other than 0) and the friends
 * from papaya.friends (uids separated by commas); both are read on every call. Without papaya.uid
 * nobody is signed in.
 */
public class PPYSession
{
	private static final PPYSession s_Instance = new PPYSession();

	public static PPYSession getInstance() { return s_Instance; }

	public int getUID()
	{
		return Integer.parseInt(System.getProperty("papaya.uid", "0").trim());
	}

	public boolean isConnected()
	{
		return getUID() != 0;
	}

	public List<PPYUser> listFriends()
	{
		List<PPYUser> friends = new ArrayList<PPYUser>();
		if (!isConnected())
			return friends;
		for (String uid : System.getProperty("papaya.friends", "").split(","))
			if (!uid.trim().isEmpty())
				friends.add(new PPYUser(Integer.parseInt(uid.trim())));
		return friends;
	}
}
