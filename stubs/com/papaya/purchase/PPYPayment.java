// Stand-in for the Papaya social network SDK: a payment request (the billing stand-in never pays).
package com.papaya.purchase;

import org.json.JSONObject;

public class PPYPayment
{
	private final String m_Name;
	private final int m_nPapayas;
	private final JSONObject m_Payload;
	private final PPYPaymentDelegate m_Delegate;

	public PPYPayment(String name, String description, int papayas, JSONObject payload, PPYPaymentDelegate delegate)
	{
		m_Name = name;
		m_nPapayas = papayas;
		m_Payload = payload;
		m_Delegate = delegate;
	}

	public String getName() { return m_Name; }
	public int getPapayas() { return m_nPapayas; }
	public JSONObject getPayload() { return m_Payload; }
	public PPYPaymentDelegate getDelegate() { return m_Delegate; }
}
