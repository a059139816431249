package com.sina.weibo.sdk.auth;
// SKELETON
import android.os.Bundle;
import com.sina.weibo.sdk.exception.WeiboException;
public interface WeiboAuthListener {
	void onComplete(Bundle values);
	void onWeiboException(WeiboException e);
	void onCancel();
}
