package com.brarinor.base.sina.weibo.sdk.openapi.models;
// SKELETON
public class User {
	public String id;
	public static User parse(String json) { return null; }
}
