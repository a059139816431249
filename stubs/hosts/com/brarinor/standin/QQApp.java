/*
 * Stand-in for the QQ app and the QQ server on this machine: one local account. A login answers
 * with its token and openid, a profile lookup with its profile, and a share keeps what it was
 * sent and answers success through the sharing activity's result. install() registers it with
 * the QQ SDK stand-in (QQService); uninstall() takes it away again.
 */
package com.brarinor.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.QQService;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class QQApp extends QQService {
	public static final String OPEN_ID = "QQOPENID0001";
	public static final String TOKEN = "qq-token-0001";
	public static final String NICKNAME = "QQ用户";

	/** Each share request as the SDK sent it; its extras hold the share's params and requestCode. */
	public final List<Intent> shares = new ArrayList<Intent>();

	public static QQApp install() {
		QQApp app = new QQApp();
		register(app);
		return app;
	}

	public static void uninstall() {
		register(null);
	}

	@Override
	public JSONObject login(String appId, String scope) {
		return json("{\"ret\":0,\"access_token\":\"" + TOKEN + "\",\"expires_in\":\"7776000\",\"openid\":\""
				+ OPEN_ID + "\"}");
	}

	@Override
	public JSONObject getUserInfo(String accessToken, String openId) {
		if (TOKEN.equals(accessToken) && OPEN_ID.equals(openId)) {
			return json("{\"ret\":0,\"msg\":\"\",\"nickname\":\"" + NICKNAME + "\",\"gender\":\"女\"}");
		}
		return json("{\"ret\":100016,\"msg\":\"access token check failed\"}");
	}

	@Override
	public void share(final Activity activity, final Intent request) {
		shares.add(request);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
						new Intent().putExtra(Tencent.KEY_RESPONSE, "{\"ret\":0}"));
			}
		});
	}

	private static JSONObject json(String text) {
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
