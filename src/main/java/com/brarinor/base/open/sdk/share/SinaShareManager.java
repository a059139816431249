/*
 * Builds Weibo multi-messages and sends them through the share API that the constructor creates
 * and registers. Both public send methods fill in a WeiboMultiMessage and pass it to send. send
 * stamps a transaction id and shows a toast when the API refuses the request.
 */
package com.brarinor.base.open.sdk.share;

import android.app.Activity;
import android.widget.Toast;

import com.brarinor.techdash.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 通过微博分享 API 发图片或网页；微博的答复由分享界面的 onNewIntent 交给 handleWeiboResponse。
 */
public class SinaShareManager {

	private Activity activity;
	private IWeiboShareAPI mWeiboShareAPI;

	public SinaShareManager(Activity activity) {
		this.activity = activity;
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, "YOUR_SINA_APP_KEY");
		mWeiboShareAPI.registerApp();
	}

	public IWeiboShareAPI getmWeiboShareAPI() {
		return mWeiboShareAPI;
	}

	public void sendImageMessage(String title, String summary, String localPath) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// Title and summary are joined with one space, e.g. "A" and "B" give "A B"; a null part is
		// printed as "null".
		weiboMessage.textObject = textObject(title + " " + summary);
		weiboMessage.imageObject = imageObject(localPath);
		send(weiboMessage);
	}

	/**
	 * text 为 null 时不带文字；网页带标题、摘要和地址，图片来自 imagePath。
	 */
	public void sendMultiMessage(String text, String title, String summary, String imagePath, String webPageUrl) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		if (text != null) {
			weiboMessage.textObject = textObject(text);
		}
		// The image is attached even when text is null.
		weiboMessage.imageObject = imageObject(imagePath);
		WebpageObject webpage = new WebpageObject();
		// The millisecond timestamp gives each webpage object its own identify value.
		webpage.identify = String.valueOf(System.currentTimeMillis());
		webpage.title = title;
		webpage.description = summary;
		webpage.actionUrl = webPageUrl;
		webpage.defaultText = summary;
		weiboMessage.mediaObject = webpage;
		send(weiboMessage);
	}

	private TextObject textObject(String text) {
		TextObject textObject = new TextObject();
		textObject.text = text;
		return textObject;
	}

	private ImageObject imageObject(String path) {
		ImageObject imageObject = new ImageObject();
		imageObject.imagePath = path;
		return imageObject;
	}

	private void send(WeiboMultiMessage weiboMessage) {
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// Transaction ids are millisecond timestamps, so two sends in the same millisecond get the
		// same id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		// A false return from sendRequest is the only failure reported here.
		if (!mWeiboShareAPI.sendRequest(activity, request)) {
			Toast.makeText(activity, R.string.not_support_sina_share, Toast.LENGTH_SHORT).show();
		}
	}
}
