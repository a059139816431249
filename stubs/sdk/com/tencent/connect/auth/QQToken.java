/*
 * Stand-in for the QQ SDK's token (com.tencent.connect.auth.QQToken): app id, access token,
 * openid and expiry of a login.
 */
package com.tencent.connect.auth;

import android.text.TextUtils;

public class QQToken {
	private final String appId;
	private String accessToken;
	private String openId;
	private long expireTime;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() { return appId; }
	public String getAccessToken() { return accessToken; }
	public String getOpenId() { return openId; }
	public void setOpenId(String openId) { this.openId = openId; }

	/** expiresIn: seconds from now. */
	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expireTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)
				&& System.currentTimeMillis() < expireTime;
	}
}
