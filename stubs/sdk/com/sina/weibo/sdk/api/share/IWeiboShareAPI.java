/*
 * Stand-in for the Weibo SDK's share API (com.sina.weibo.sdk.api.share.IWeiboShareAPI).
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
	/** True when the Weibo app is there. */
	boolean registerApp();

	/** Hands the post to the Weibo app; false when it is not installed. */
	boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

	/** Reads the Weibo app's answer from the intent it started the activity with. */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
