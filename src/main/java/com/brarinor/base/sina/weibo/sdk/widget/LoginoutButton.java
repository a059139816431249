/*
 * Adds nothing to LoginButton; it only declares the constructor used for layout inflation.
 */
package com.brarinor.base.sina.weibo.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 微博登录/注销按钮：授权部分与 LoginButton 相同。
 */
public class LoginoutButton extends LoginButton {

	public LoginoutButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
