package com.brarinor.base.sina.weibo.sdk.openapi.models;
// SKELETON
public class ErrorInfo {
	public static ErrorInfo parse(String json) { return new ErrorInfo(); }
}
