package com.brarinor.base.open.sdk.login;
// SKELETON
import android.app.Activity;
public class WChatLoginManager {
	public static WChatLoginManager getNewInstance(Activity activity) { return new WChatLoginManager(); }
	public void setLoginResultService(ILoginResultService service) {}
	public void login() {}
	public void unLogin() {}
}
