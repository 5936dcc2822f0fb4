// Stand-in for the Papaya social network SDK: a challenge sent to a player.
package com.papaya.social;

public class PPYSocialChallengeRecord
{
	private int m_nDefinitionID;
	private int m_nReceiverUserID;
	private String m_Message;
	private String m_Payload;
	int m_nRecordID;

	public int getChallengeDefinitionID() { return m_nDefinitionID; }
	public void setChallengeDefinitionID(int id) { m_nDefinitionID = id; }
	public int getReceiverUserID() { return m_nReceiverUserID; }
	public void setReceiverUserID(int uid) { m_nReceiverUserID = uid; }
	public String getMessage() { return m_Message; }
	public void setMessage(String message) { m_Message = message; }
	public String getPayload() { return m_Payload; }
	public void setPayload(String payload) { m_Payload = payload; }
	public int getRecordID() { return m_nRecordID; }
}
