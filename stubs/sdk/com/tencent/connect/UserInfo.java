/*
 * Stand-in for the QQ SDK's profile request (com.tencent.connect.UserInfo): asks the QQ server
 * for the token's user and answers the listener on the main thread.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.QQService;
import com.tencent.tauth.UiError;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				QQService service = QQService.get();
				if (service == null) {
					listener.onError(new UiError(-1, "网络不可用", null));
				} else {
					listener.onComplete(service.getUserInfo(token.getAccessToken(), token.getOpenId()));
				}
			}
		});
	}
}
