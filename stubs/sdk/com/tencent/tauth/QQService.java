/*
 * Stand-in hook, not a QQ SDK class: how the QQ SDK stand-in reaches the QQ app and the QQ server
 * on this machine. A host stand-in registers one; with none registered the SDK answers as when
 * the QQ app is not installed (an error, never success).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

public abstract class QQService {

	private static QQService registered;

	public static void register(QQService service) {
		registered = service;
	}

	public static QQService get() {
		return registered;
	}

	/** The QQ app's login answer (access_token, expires_in, openid), passed to onComplete. */
	public abstract JSONObject login(String appId, String scope);

	/** The QQ server's profile of the token's user. */
	public abstract JSONObject getUserInfo(String accessToken, String openId);

	/** The QQ app got the share that activity started for a result; it answers with that result. */
	public abstract void share(Activity activity, Intent request);
}
