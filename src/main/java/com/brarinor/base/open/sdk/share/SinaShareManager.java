package com.brarinor.base.open.sdk.share;
// SKELETON
import android.app.Activity;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
public class SinaShareManager {
	public SinaShareManager(Activity activity) {}
	public IWeiboShareAPI getmWeiboShareAPI() { return null; }
	public void sendImageMessage(String title, String summary, String localPath) {}
	public void sendMultiMessage(String text, String title, String summary, String imagePath, String webPageUrl) {}
}
