package com.tencent.connect;
// SKELETON
import android.content.Context;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
public class UserInfo {
	public UserInfo(Context context, QQToken token) {}
	public void getUserInfo(IUiListener listener) {}
}
