package com.tencent.tauth;
// SKELETON
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.tencent.connect.auth.QQToken;
public class Tencent {
	public static Tencent createInstance(String appId, Context context) { return new Tencent(); }
	public static boolean handleResultData(Intent data, IUiListener listener) { return false; }
	public boolean isSessionValid() { return false; }
	public int login(Activity activity, String scope, IUiListener listener) { return 0; }
	public void logout(Context context) {}
	public void setAccessToken(String token, String expires) {}
	public void setOpenId(String openId) {}
	public QQToken getQQToken() { return null; }
	public void releaseResource() {}
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {}
	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {}
}
