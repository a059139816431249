package com.sina.weibo.sdk.auth;
// SKELETON
import android.os.Bundle;
public class Oauth2AccessToken {
	public static Oauth2AccessToken parseAccessToken(Bundle values) { return null; }
	public boolean isSessionValid() { return false; }
	public String getUid() { return null; }
}
