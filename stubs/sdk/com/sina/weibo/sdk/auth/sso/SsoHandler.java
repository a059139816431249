/*
 * Stand-in for the Weibo SDK's single sign-on (com.sina.weibo.sdk.auth.sso.SsoHandler): starts
 * the Weibo app's authorisation for a result and reads that result.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WeiboService;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Starts an authorisation through the registered WeiboService and passes its result to the
 * listener: an exception at once when none is registered, otherwise a cancel unless RESULT_OK with
 * data.
 */
public class SsoHandler {
	public static final int REQUEST_CODE_SSO_AUTH = 32973;

	private final Activity activity;
	private final AuthInfo authInfo;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	public void authorize(WeiboAuthListener listener) {
		this.listener = listener;
		WeiboService service = WeiboService.get();
		if (service == null) {
			listener.onWeiboException(new WeiboException("未安装微博客户端"));
			return;
		}
		Intent request = new Intent("com.sina.weibo.AUTH").setPackage("com.sina.weibo")
				.putExtra("appKey", authInfo.getAppKey())
				.putExtra("redirectUri", authInfo.getRedirectUrl())
				.putExtra("scope", authInfo.getScope());
		activity.startActivityForResult(request, REQUEST_CODE_SSO_AUTH);
		service.authorize(activity, request);
	}

	/** The result: uid, access_token and expires_in, or error; a cancel when not RESULT_OK. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
			return;
		}
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onCancel();
		} else if (data.getStringExtra("error") != null) {
			listener.onWeiboException(new WeiboException(data.getStringExtra("error")));
		} else {
			listener.onComplete(data.getExtras());
		}
	}
}
