/*
 * Parses a Weibo OpenAPI error body into three string fields.
 */
package com.brarinor.base.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博 OpenAPI 的出错信息。
 */
public class ErrorInfo {
	public String error;
	public String error_code;
	public String request;

	/** 解析出错信息；不是 JSON 时整段文字作为 error。 */
	public static ErrorInfo parse(String jsonString) {
		ErrorInfo info = new ErrorInfo();
		try {
			JSONObject json = new JSONObject(jsonString);
			// optString gives an empty string for a missing key.
			info.error = json.optString("error");
			info.error_code = json.optString("error_code");
			info.request = json.optString("request");
		} catch (JSONException | NullPointerException e) {
			// A null or non-JSON body is kept whole, e.g. "timeout" becomes error while the other
			// two fields stay null.
			info.error = jsonString;
		}
		return info;
	}

	@Override
	public String toString() {
		return "error: " + error + ", error_code: " + error_code + ", request: " + request;
	}
}
