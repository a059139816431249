package com.brarinor.base.open.sdk.share;
// SKELETON
import android.app.Activity;
public class WChatShareManager {
	public WChatShareManager(Activity activity) {}
	public void shareImage(String localPath, boolean toCircle) {}
	public void shareWebPage(String title, String summary, String webPageUrl, String imagePath, boolean toCircle) {}
}
