/*
 * Wraps the "session" SharedPreferences file in one process-wide instance, with a string getter
 * and setter for each profile field. Every getter returns an empty string for a key that was never
 * written. Setters write through apply(), so later reads see the value at once while the disk
 * write finishes in the background.
 */
package com.brarinor.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user's account and profile, kept in SharedPreferences. An empty uid means nobody
 * is logged in.
 */
public class Session {

	private static Session instance;
	private final SharedPreferences prefs;

	private Session(Context context) {
		prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
	}

	public static synchronized Session get(Context context) {
		if (instance == null) {
			// Keeping the application context stops the singleton from holding on to whichever
			// activity first asked for it.
			instance = new Session(context.getApplicationContext());
		}
		return instance;
	}

	private String read(String key) {
		return prefs.getString(key, "");
	}

	private void write(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public String getAccount() { return read("account"); }
	public void setAccount(String account) { write("account", account); }
	public String getUid() { return read("uid"); }
	public void setUid(String uid) { write("uid", uid); }
	public String getUserName() { return read("userName"); }
	public void setUserName(String userName) { write("userName", userName); }
	public String getPassword() { return read("password"); }
	public void setPassword(String password) { write("password", password); }
	public String getUserSex() { return read("sex"); }
	public void setUserSex(String sex) { write("sex", sex); }
	/**
	 * Both birthday accessors use the preference key "birthday".
	 */
	public String getUserBriday() { return read("birthday"); }
	public void setUserBriday(String birthday) { write("birthday", birthday); }
	public String getUserSkinType() { return read("skinType"); }
	public void setUserSkinType(String skinType) { write("skinType", skinType); }
}
