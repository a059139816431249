/*
 * Persists a Weibo access token across restarts in its own preferences file, one key per field.
 */
package com.brarinor.base.open.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 微博 token 存在 SharedPreferences 里：写入、读出、清除。
 */
public class SinaAccessTokenKeeper {

	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_IN = "expires_in";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// A null context or null token writes nothing.
		if (context == null || token == null) {
			return;
		}
		// commit() writes synchronously, so the token is on disk when this method returns.
		prefs(context).edit().putString(KEY_UID, token.getUid())
				.putString(KEY_ACCESS_TOKEN, token.getToken())
				.putLong(KEY_EXPIRES_IN, token.getExpiresTime()).commit();
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		// A token object is always returned; with nothing stored, its uid and token are empty and
		// its expiry time is 0.
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences pref = prefs(context);
		token.setUid(pref.getString(KEY_UID, ""));
		token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
		token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
		return token;
	}

	public static void clear(Context context) {
		// Clears the whole preferences file, not just the three keys.
		prefs(context).edit().clear().commit();
	}
}
