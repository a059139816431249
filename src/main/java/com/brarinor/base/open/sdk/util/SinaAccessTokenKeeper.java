package com.brarinor.base.open.sdk.util;
// SKELETON
import android.content.Context;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
public class SinaAccessTokenKeeper {
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {}
	public static Oauth2AccessToken readAccessToken(Context context) { return null; }
	public static void clear(Context context) {}
}
