/*
 * Drives QQ login through the Tencent SDK. setTencent must run before login or unLogin, because
 * both call mTencent directly. login starts the SDK login with loginListener. BaseUiListener
 * rejects null or empty JSON and hands the rest to doComplete, which stores the token, expiry and
 * openid on the Tencent object. updateUserInfo then requests the profile and passes it, with
 * OpenType.QQ and the saved openId, to the registered ILoginResultService. One static instance is
 * shared and rebound to each caller's activity, and finishTencent releases SDK resources.
 */
package com.brarinor.base.open.sdk.login;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.brarinor.base.open.sdk.util.OpenType;
import com.brarinor.base.open.sdk.util.OpenUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQLoginManager {

	private Activity activity;;

	// 腾讯QQ SDK API
	private Tencent mTencent;
	/**
	 * Instance returned by getNewInstance; the public constructor can still create separate
	 * managers that do not share it.
	 */
	private static QQLoginManager qqLoginManager = null;
	private UserInfo mInfo;
	private ILoginResultService loginResultService;

	public QQLoginManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Keeps one shared instance and binds it to the activity of the latest call.
	 */
	public static QQLoginManager getNewInstance(Activity activity) {
		if (qqLoginManager == null) {
			qqLoginManager = new QQLoginManager(activity);
		}
		qqLoginManager.activity = activity;
		return qqLoginManager;
	}

	/**
	 * Chooses in unLogin whether to log in again after logging out; login and onCancel reset it to
	 * false.
	 */
	private boolean isServerSideLogin = false;

	/**
	 * 设置接收到信息后的处理
	 * 
	 */

	private void updateUserInfo() {
		// Without a valid session the profile request is skipped, so loginResultService gets no
		// callback for this login.
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {

				@Override
				public void onError(UiError e) {
				}

				@Override
				public void onComplete(Object response) {
					// Exceptions thrown by the result service are caught and logged, so they do
					// not propagate into the SDK callback.
					try {
						if (loginResultService != null) {
							loginResultService.loginResultData(response.toString(),
									OpenType.QQ, openId);
						}
					} catch (Exception e) {
						Log.e("QQLoginManager",
								"ILoginResultService在退出登录时候没有实现类问题！");
					}
				}

				@Override
				public void onCancel() {
				}
			};
			// UserInfo is built from the token stored in doComplete, so it must run after
			// setAccessToken and setOpenId.
			mInfo = new UserInfo(activity, mTencent.getQQToken());
			mInfo.getUserInfo(listener);

		}
	}

	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			try {
				// getString throws if a key is missing, which skips the token update through the
				// catch below, but updateUserInfo still runs.
				String token = values
						.getString("access_token");
				String expires = values
						.getString("expires_in");
				// Kept in a field because the profile callback reports it alongside the user info.
				openId = values
						.getString("openid");
				if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
						&& !TextUtils.isEmpty(openId)) {
					mTencent.setAccessToken(token, expires);
					mTencent.setOpenId(openId);
				}
			} catch (Exception e) {
			}
			updateUserInfo();

		}
	};

	public void login() {
		// With a valid session nothing happens, and no result reaches loginResultService.
		if (!mTencent.isSessionValid()) {
			mTencent.login(activity, "all", loginListener);
			isServerSideLogin = false;
		}
	}

	public void unLogin() {
		if (mTencent.isSessionValid()) {
			// A server-side login is logged out and then started again with the same listener; any
			// other session is only logged out.
			if (isServerSideLogin) {
				mTencent.logout(activity);
				mTencent.login(activity, "all", loginListener);
				isServerSideLogin = false;
			} else {
				mTencent.logout(activity);
			}
		}
	}

	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			if (response == null) {
				Toast.makeText(activity, "返回为空,登录失败", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The cast expects the SDK to return a JSONObject; any other type throws
			// ClassCastException.
			JSONObject jsonResponse = (JSONObject) response;
			if (jsonResponse != null && jsonResponse.length() == 0) {
				Toast.makeText(activity, "返回为空,登录失败", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			doComplete(jsonResponse);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			// Errors only dismiss the dialog and show no message.
			OpenUtil.dismissDialog();

		}

		@Override
		public void onCancel() {
			OpenUtil.dismissDialog();
			if (isServerSideLogin) {
				isServerSideLogin = false;
			}
		}

	}

	public void setTencent() {
		if (mTencent == null) {
			// Created once; later calls keep the existing instance.
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
		}
	}

	public void finishTencent() {
		if (mTencent != null) {
			mTencent.releaseResource();
		}
	}

	public ILoginResultService getLoginResultService() {
		return loginResultService;
	}

	public void setLoginResultService(ILoginResultService loginResultService) {
		this.loginResultService = loginResultService;
	}

	/**
	 * Empty until a login response is parsed, and it keeps its last value across logins.
	 */
	private String openId = "";
}
