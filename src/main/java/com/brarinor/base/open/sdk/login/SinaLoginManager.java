/*
 * Handles Sina Weibo login and logout. setLoginBtn gives a LoginButton the auth info and
 * AuthListener, and records which button was clicked. This lets onLoginActivityResult, fed from
 * the host activity, route the result back to that button. On a valid token, AuthListener stores
 * it in SinaAccessTokenKeeper, reads it back and fetches the user through UsersAPI.show. mListener
 * then passes the raw user JSON, OpenType.SINA and the user id to the ILoginResultService. Logout,
 * from a button or called directly, sends the stored token and clears it when the server answers
 * with a result of "true". One static instance is rebound to each caller's activity.
 */
package com.brarinor.base.open.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brarinor.base.open.sdk.util.OpenType;
import com.brarinor.base.open.sdk.util.SinaAccessTokenKeeper;
import com.brarinor.base.sina.weibo.sdk.openapi.LogoutAPI;
import com.brarinor.base.sina.weibo.sdk.openapi.UsersAPI;
import com.brarinor.base.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.brarinor.base.sina.weibo.sdk.openapi.models.User;
import com.brarinor.base.sina.weibo.sdk.widget.LoginButton;
import com.brarinor.base.sina.weibo.sdk.widget.LoginoutButton;
import com.brarinor.techdash.R;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaLoginManager {

	private Activity activity = null;
	/**
	 * Set by the click listener from setLoginBtn; while it is null, onLoginActivityResult does
	 * nothing.
	 */
	private Button mCurrentClickedButton;

	// sina
	private Oauth2AccessToken mAccessToken;
	private AuthInfo mAuthInfo;

	private static SinaLoginManager sinaLoginManager = null;
	private ILoginResultService loginResultService;
	/**
	 * Rebuilt on each successful authorization with the freshly stored token.
	 */
	private UsersAPI mUsersAPI;

	private SinaLoginManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Only one instance exists; it uses the activity passed on the latest call.
	 */
	public static SinaLoginManager getNewInstance(Activity activity) {
		if (sinaLoginManager == null) {
			sinaLoginManager = new SinaLoginManager(activity);
		}
		sinaLoginManager.activity = activity;
		return sinaLoginManager;
	}

	/**
	 * A single listener serves every LoginButton passed to setLoginBtn.
	 */
	private AuthListener mLoginListener = new AuthListener();

	public void setLoginBtn(LoginButton mLoginBtn) {
		// 初始化微博授权信息
		mAuthInfo = new AuthInfo(activity, "YOUR_SINA_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mLoginBtn.setWeiboAuthInfo(mAuthInfo, mLoginListener);
		// Records the clicked view when it is a Button, so the later activity result can be routed
		// to it.
		mLoginBtn.setExternalOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v instanceof Button) {
					mCurrentClickedButton = (Button) v;
				}
			}
		});

	}

	public void onLoginActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only LoginButton and LoginoutButton receive the result; any other Button is ignored.
		if (mCurrentClickedButton != null) {
			if (mCurrentClickedButton instanceof LoginButton) {
				((LoginButton) mCurrentClickedButton).onActivityResult(
						requestCode, resultCode, data);
			} else if (mCurrentClickedButton instanceof LoginoutButton) {
				((LoginoutButton) mCurrentClickedButton).onActivityResult(
						requestCode, resultCode, data);
			}
		}
	}

	/**
	 * 
	 * LoginButton与LoginoutButton父类 退出 登录
	 */
	public void setLogoutBtn(Button logoutBtn) {
		logoutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The token is read at click time, so a login that finished after setLogoutBtn
				// still gets logged out.
				LogoutAPI mLogoutAPI = new LogoutAPI(activity, "YOUR_SINA_APP_KEY",
						SinaAccessTokenKeeper.readAccessToken(activity));
				mLogoutAPI.logout(mLogoutListener);
			}
		});

	}

	public void setLogoutBtn() {
		// Same logout as the button version, but run immediately with the token stored now.
		LogoutAPI mLogoutAPI = new LogoutAPI(activity, "YOUR_SINA_APP_KEY",
				SinaAccessTokenKeeper.readAccessToken(activity));
		mLogoutAPI.logout(mLogoutListener);
	}

	/**
	 * Shared by both logout paths.
	 */
	private LogOutRequestListener mLogoutListener = new LogOutRequestListener();

	private class LogOutRequestListener implements RequestListener {
		@Override
		public void onComplete(String response) {
			// An empty response leaves the stored token in place.
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject obj = new JSONObject(response);
					// A missing "result" key throws JSONException, which is printed, and the token
					// is kept.
					String value = obj.getString("result");

					// Only a case-insensitive "true" clears the token; for example "TRUE" clears
					// it and "false" keeps it.
					if ("true".equalsIgnoreCase(value)) {
						SinaAccessTokenKeeper.clear(activity);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}
	}

	/**
	 * 微博认证授权回调类。授权成功后保存 access_token 并获取用户信息。
	 */
	private class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			Oauth2AccessToken accessToken = Oauth2AccessToken
					.parseAccessToken(values);
			// A missing or expired token ends the login here with no callback.
			if (accessToken != null && accessToken.isSessionValid()) {
				SinaAccessTokenKeeper.writeAccessToken(activity, accessToken);

				// Reading back what was just written keeps mAccessToken equal to the persisted
				// token.
				mAccessToken = SinaAccessTokenKeeper.readAccessToken(activity);
				mUsersAPI = new UsersAPI(activity, "YOUR_SINA_APP_KEY", mAccessToken);
				// parseLong throws NumberFormatException for a non-numeric uid, and nothing here
				// catches it.
				long uid = Long.parseLong(mAccessToken.getUid());
				mUsersAPI.show(uid, mListener);

			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(activity, R.string.toast_auth_canceled,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 微博 OpenAPI 回调接口。
	 */
	private RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				// If the user cannot be parsed, the raw response is shown as a toast instead of
				// reaching the result service.
				User user = User.parse(response);
				if (user != null) {
					try {
						// The whole JSON string is passed on, with user.id as the account
						// identifier.
						if (loginResultService != null) {
							loginResultService.loginResultData(response,
									OpenType.SINA, user.id);
						}
					} catch (Exception e) {
						Log.e("SinaLoginManager",
								"ILoginResultService在退出登录时候没有实现类问题！");
					}

				} else {
					Toast.makeText(activity, response, Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// The exception message is parsed as an error body to build the toast text.
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
			Toast.makeText(activity, info.toString(), Toast.LENGTH_LONG).show();
		}
	};

	public ILoginResultService getLoginResultService() {
		return loginResultService;
	}

	public void setLoginResultService(ILoginResultService loginResultService) {
		this.loginResultService = loginResultService;
	}

}
