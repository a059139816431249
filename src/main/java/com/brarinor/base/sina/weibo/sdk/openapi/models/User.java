package com.brarinor.base.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博用户资料。
 */
public class User {
	/** 用户 UID（字符串形式） */
	public String id;

	/** 解析用户资料 JSON；不是 JSON 或没有 id 时返回 null。 */
	public static User parse(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			User user = new User();
			user.id = json.optString("idstr", json.optString("id", ""));
			return user.id.length() == 0 ? null : user;
		} catch (JSONException e) {
			return null;
		}
	}
}
