package com.brarinor.base.sina.weibo.sdk.widget;
// SKELETON
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;
public class LoginoutButton extends Button {
	public LoginoutButton(Context context, AttributeSet attrs) { super(context, attrs); }
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
