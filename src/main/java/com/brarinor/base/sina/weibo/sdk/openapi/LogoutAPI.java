/*
 * Revokes a Weibo authorization by POSTing the access token and app key through the SDK's
 * asynchronous runner.
 */
package com.brarinor.base.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 微博 OpenAPI：注销授权。服务器答 {"result":"true"} 表示成功。
 */
public class LogoutAPI {
	private static final String REVOKE_OAUTH_URL = "https://api.weibo.com/oauth2/revokeoauth2";

	private final Context context;
	private final String appKey;
	private final Oauth2AccessToken accessToken;

	public LogoutAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.context = context;
		this.appKey = appKey;
		this.accessToken = accessToken;
	}

	public void logout(RequestListener listener) {
		WeiboParameters params = new WeiboParameters(appKey);
		// accessToken must be non-null; its token string is the only per-user parameter.
		params.put("access_token", accessToken.getToken());
		// Returns at once; the listener receives the server's answer.
		new AsyncWeiboRunner(context).requestAsync(REVOKE_OAUTH_URL, params, "POST", listener);
	}
}
