package com.sina.weibo.sdk.api.share;
// SKELETON
public class BaseResponse {
	public int errCode;
	public String errMsg;
}
