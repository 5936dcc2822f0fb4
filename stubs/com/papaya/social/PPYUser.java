// Stand-in for the Papaya social network SDK: a player of the network.
package com.papaya.social;

public class PPYUser
{
	private final int m_nUserID;

	PPYUser(int userID)
	{
		m_nUserID = userID;
	}

	public int getUserID() { return m_nUserID; }
}
