// Stand-in for the Papaya social network SDK: achievement callbacks.
package com.papaya.achievement;

import java.util.List;

import android.graphics.Bitmap;

public interface PPYAchievementDelegate
{
	void onDownloadIconSuccess(Bitmap bitmap);
	void onListFailed();
	void onListSuccess(List<PPYAchievement> achievementList);
	void onLoadSuccess(PPYAchievement achievement);
	void onUnlockSuccess(Boolean success);
}
