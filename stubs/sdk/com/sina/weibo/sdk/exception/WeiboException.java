package com.sina.weibo.sdk.exception;
// SKELETON
public class WeiboException extends RuntimeException {
	public WeiboException(String message) { super(message); }
}
