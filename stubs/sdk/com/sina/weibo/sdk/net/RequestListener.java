package com.sina.weibo.sdk.net;
// SKELETON
import com.sina.weibo.sdk.exception.WeiboException;
public interface RequestListener {
	void onComplete(String response);
	void onWeiboException(WeiboException e);
}
