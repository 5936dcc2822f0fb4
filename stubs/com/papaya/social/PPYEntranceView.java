// Stand-in for the Papaya social network SDK: the entrance banner, a plain empty view.
package com.papaya.social;

import android.content.Context;
import android.view.View;

public class PPYEntranceView extends View
{
	public PPYEntranceView(Context context)
	{
		super(context);
	}
}
