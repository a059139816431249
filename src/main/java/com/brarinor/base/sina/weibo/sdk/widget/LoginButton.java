package com.brarinor.base.sina.weibo.sdk.widget;
// SKELETON
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
public class LoginButton extends Button {
	public LoginButton(Context context, AttributeSet attrs) { super(context, attrs); }
	public void setWeiboAuthInfo(AuthInfo authInfo, WeiboAuthListener listener) {}
	public void setExternalOnClickListener(View.OnClickListener listener) {}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
