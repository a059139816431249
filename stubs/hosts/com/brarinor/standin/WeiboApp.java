/*
 * Stand-in for the Weibo app and the Weibo server on this machine: one local account. The app's
 * authorisation answers the activity's result with its uid and token; a share keeps the post and
 * answers the activity with a new intent carrying shareAnswer (success unless a caller sets
 * another code). The server answers users/show with the account's profile and the token's
 * revocation with logoutAnswer. install() registers it with the Weibo SDK stand-in.
 */
package com.brarinor.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sina.weibo.sdk.WeiboService;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.net.WeiboParameters;

import java.util.ArrayList;
import java.util.List;

public class WeiboApp extends WeiboService {
	public static final String UID = "5000000001";
	public static final String TOKEN = "weibo-token-0001";
	public static final String SCREEN_NAME = "微博用户";

	public final List<WeiboMultiMessage> shares = new ArrayList<WeiboMultiMessage>();
	public int shareAnswer = WBConstants.ErrorCode.ERR_OK;
	public String logoutAnswer = "{\"result\":\"true\"}";

	public static WeiboApp install() {
		WeiboApp app = new WeiboApp();
		register(app);
		return app;
	}

	public static void uninstall() {
		register(null);
	}

	@Override
	public void authorize(final Activity activity, final Intent request) {
		post(new Runnable() {
			@Override
			public void run() {
				shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("uid", UID)
						.putExtra("access_token", TOKEN).putExtra("expires_in", "157679999"));
			}
		});
	}

	@Override
	public void share(final Activity activity, WeiboMultiMessage message) {
		shares.add(message);
		final Intent answer = new Intent().putExtra(WBConstants.Response.ERRCODE, shareAnswer);
		post(new Runnable() {
			@Override
			public void run() {
				InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, answer);
			}
		});
	}

	@Override
	public String request(String url, WeiboParameters params, String httpMethod) {
		if (url.endsWith("/oauth2/revokeoauth2")) {
			return logoutAnswer;
		}
		if (url.endsWith("/2/users/show.json") && TOKEN.equals(params.get("access_token"))
				&& UID.equals(params.get("uid"))) {
			return "{\"id\":" + UID + ",\"idstr\":\"" + UID + "\",\"screen_name\":\"" + SCREEN_NAME
					+ "\",\"name\":\"" + SCREEN_NAME + "\"}";
		}
		return "{\"error\":\"invalid_access_token\",\"error_code\":21332,\"request\":\"" + url + "\"}";
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
