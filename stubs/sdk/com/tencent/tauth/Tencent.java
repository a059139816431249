/*
 * Stand-in for the QQ SDK's entry (com.tencent.tauth.Tencent): login through the QQ app (its
 * answer goes to the listener), share to QQ or QZone by starting the QQ app for a result
 * (request codes 10103 and 10104; the result's "key_response" is read by handleResultData).
 * It reaches the QQ app through QQService; with none registered it answers with an error.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	public static final int REQUEST_QQ_SHARE = 10103;
	public static final int REQUEST_QZONE_SHARE = 10104;
	public static final String KEY_RESPONSE = "key_response";
	public static final String KEY_ERROR_CODE = "key_error_code";

	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** A share's result: onComplete with the "key_response" JSON, or onError with "key_error_code". */
	public static boolean handleResultData(Intent data, IUiListener listener) {
		if (data == null) {
			return false;
		}
		int code = data.getIntExtra(KEY_ERROR_CODE, 0);
		try {
			if (code == 0) {
				listener.onComplete(new JSONObject(data.getStringExtra(KEY_RESPONSE)));
				return true;
			}
		} catch (JSONException | NullPointerException e) {
			code = -4;
		}
		listener.onError(new UiError(code, "分享失败", null));
		return true;
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public int login(Activity activity, final String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				QQService service = QQService.get();
				if (service == null) {
					listener.onError(new UiError(-1, "未安装QQ", null));
				} else {
					listener.onComplete(service.login(token.getAppId(), scope));
				}
			}
		});
		return 0;
	}

	public void logout(Context context) {
		token.setAccessToken(null, "0");
		token.setOpenId(null);
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public QQToken getQQToken() {
		return token;
	}

	public void releaseResource() {
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(activity, params, listener, REQUEST_QQ_SHARE);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(activity, params, listener, REQUEST_QZONE_SHARE);
	}

	private void share(Activity activity, Bundle params, IUiListener listener, int requestCode) {
		QQService service = QQService.get();
		if (service == null) {
			listener.onError(new UiError(-1, "未安装QQ", null));
			return;
		}
		Intent request = new Intent("com.tencent.mobileqq.SHARE").setPackage("com.tencent.mobileqq")
				.putExtra("appId", token.getAppId()).putExtra("requestCode", requestCode).putExtras(params);
		activity.startActivityForResult(request, requestCode);
		service.share(activity, request);
	}
}
