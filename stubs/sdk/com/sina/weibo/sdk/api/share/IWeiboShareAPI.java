package com.sina.weibo.sdk.api.share;
// SKELETON
import android.content.Intent;
public interface IWeiboShareAPI {
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
