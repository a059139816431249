/*
 * A Weibo login button that is its own click listener and passes authorization results to the SSO
 * handler created on click.
 */
package com.brarinor.base.sina.weibo.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 微博登录按钮：点击时先调外部监听，再发起微博授权；授权结果要经 onActivityResult 传回。
 */
public class LoginButton extends Button implements View.OnClickListener {

	private AuthInfo mAuthInfo;
	private WeiboAuthListener mAuthListener;
	private View.OnClickListener mExternalOnClickListener;
	private SsoHandler mSsoHandler;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Because the button listens to itself, callers add their own handling through
		// setExternalOnClickListener.
		setOnClickListener(this);
	}

	public void setWeiboAuthInfo(AuthInfo authInfo, WeiboAuthListener authListener) {
		mAuthInfo = authInfo;
		mAuthListener = authListener;
	}

	public void setExternalOnClickListener(View.OnClickListener listener) {
		mExternalOnClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mExternalOnClickListener != null) {
			// The external listener runs even when authorization is skipped below.
			mExternalOnClickListener.onClick(v);
		}
		// 没有设置授权信息时不发起授权
		if (mAuthInfo == null) {
			return;
		}
		// getContext() must be an Activity; each click creates a new handler that replaces the
		// previous one.
		mSsoHandler = new SsoHandler((Activity) getContext(), mAuthInfo);
		mSsoHandler.authorize(mAuthListener);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that arrive before any click with auth info set are ignored.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
