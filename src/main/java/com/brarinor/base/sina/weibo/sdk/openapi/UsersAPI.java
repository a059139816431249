/*
 * Fetches one Weibo user's profile with a GET that carries the uid, the access token and the app
 * key, sent through the SDK's asynchronous runner.
 */
package com.brarinor.base.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 微博 OpenAPI：用户资料。
 */
public class UsersAPI {
	private static final String SHOW_URL = "https://api.weibo.com/2/users/show.json";

	private final Context context;
	private final String appKey;
	private final Oauth2AccessToken accessToken;

	/**
	 * The token string is read at each show call, not at construction.
	 */
	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.context = context;
		this.appKey = appKey;
		this.accessToken = accessToken;
	}

	/** 按 uid 取用户资料，答复是用户的 JSON。 */
	public void show(long uid, RequestListener listener) {
		WeiboParameters params = new WeiboParameters(appKey);
		params.put("uid", uid);
		params.put("access_token", accessToken.getToken());
		// Returns at once; the RequestListener receives the JSON or the error.
		new AsyncWeiboRunner(context).requestAsync(SHOW_URL, params, "GET", listener);
	}
}
