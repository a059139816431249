package com.brarinor.modules.spec.util;

import com.brarinor.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's answers: {"header":{"code":"0","message":"…"},"body":{…}}. Code "0" is
 * success; on an error the header's message says why.
 */
public class JsonUtil {

	public static final String RESULT_JSON_HEADER_MESSAGE = "message";

	private static JSONObject header(String response) {
		try {
			return new JSONObject(response).getJSONObject(Constants.RESULT_JSON_HEADER);
		} catch (JSONException | NullPointerException e) {
			return null;
		}
	}

	/** The header's code, or null when the answer is not of that form. */
	public static String getHeaderCode(String response) {
		JSONObject header = header(response);
		return header == null ? null : header.optString(Constants.RESULT_JSON_HEADER_CODE, null);
	}

	public static String getHeaderErrorInfo(String response) {
		JSONObject header = header(response);
		return header == null ? null : header.optString(RESULT_JSON_HEADER_MESSAGE, null);
	}

	public static JSONObject getBodyJsonObject(String response) throws JSONException {
		return new JSONObject(response).getJSONObject(Constants.RESULT_JSON_BODY);
	}
}
