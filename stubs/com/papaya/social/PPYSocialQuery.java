// Stand-in for the Papaya social network SDK: a query to the network and its answer callbacks.
package com.papaya.social;

import org.json.JSONObject;

public class PPYSocialQuery
{
	public interface QueryDelegate
	{
		void onQueryFailed(PPYSocialQuery query, String error);
		void onQueryResponse(PPYSocialQuery query, JSONObject response);
	}

	PPYSocialQuery() {}
}
