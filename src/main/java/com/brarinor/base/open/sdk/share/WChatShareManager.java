/*
 * Sends images or web pages to WeChat through an API registered once in the constructor. Both
 * share methods build a WXMediaMessage and hand it to send. send checks that WeChat is installed
 * and picks the timeline or session scene from toCircle.
 */
package com.brarinor.base.open.sdk.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.brarinor.base.open.sdk.util.OpenConstant;
import com.brarinor.techdash.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 通过微信 SDK 分享图片或网页到好友会话或朋友圈；微信的答复到 wxapi.WXEntryActivity。
 */
public class WChatShareManager {

	/**
	 * Thumbnails are forced to 120 by 120 pixels, whatever the image's aspect ratio.
	 */
	private static final int THUMB_SIZE = 120;

	private Activity activity;
	private IWXAPI api;

	public WChatShareManager(Activity activity) {
		this.activity = activity;
		api = WXAPIFactory.createWXAPI(activity, OpenConstant.WCHAT_APP_ID, true);
		api.registerApp(OpenConstant.WCHAT_APP_ID);
	}

	public void shareImage(String localPath, boolean toCircle) {
		WXImageObject imageObject = new WXImageObject();
		imageObject.setImagePath(localPath);
		send("img", new WXMediaMessage(imageObject), toCircle);
	}

	/**
	 * imagePath 的图片缩成缩略图；读不出时不带缩略图。
	 */
	public void shareWebPage(String title, String summary, String webPageUrl, String imagePath, boolean toCircle) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webPageUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = summary;
		// decodeFile returns null for a missing or undecodable file, and the message then goes out
		// without a thumbnail.
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		if (bitmap != null) {
			msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
			// The full-size decoded bitmap is released once the thumbnail has been set.
			bitmap.recycle();
		}
		send("webpage", msg, toCircle);
	}

	private void send(String type, WXMediaMessage msg, boolean toCircle) {
		if (!api.isWXAppInstalled()) {
			Toast.makeText(activity, R.string.not_support_wchat_share, Toast.LENGTH_SHORT).show();
			return;
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The type prefix plus the current milliseconds forms the transaction id, e.g. "img"
		// followed by the millis.
		req.transaction = type + System.currentTimeMillis();
		req.message = msg;
		req.scene = toCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
