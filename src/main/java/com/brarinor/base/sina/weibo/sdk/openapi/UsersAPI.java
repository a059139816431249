package com.brarinor.base.sina.weibo.sdk.openapi;
// SKELETON
import android.content.Context;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
public class UsersAPI {
	public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {}
	public void show(long uid, RequestListener listener) {}
}
