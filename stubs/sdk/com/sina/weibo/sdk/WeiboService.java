/*
 * Stand-in hook, not a Weibo SDK class: how the Weibo SDK stand-in reaches the Weibo app and the
 * Weibo server on this machine. A host stand-in registers one; with none registered the SDK
 * answers as when the Weibo app is not installed (an error, never success).
 */
package com.sina.weibo.sdk;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.net.WeiboParameters;

public abstract class WeiboService {

	private static WeiboService registered;

	public static void register(WeiboService service) {
		registered = service;
	}

	public static WeiboService get() {
		return registered;
	}

	/** The Weibo app got the authorisation request that activity started for a result. */
	public abstract void authorize(Activity activity, Intent request);

	/** The Weibo app got a share; it answers the activity with a new intent. */
	public abstract void share(Activity activity, WeiboMultiMessage message);

	/** The Weibo server's answer to an open-API request. */
	public abstract String request(String url, WeiboParameters params, String httpMethod);
}
