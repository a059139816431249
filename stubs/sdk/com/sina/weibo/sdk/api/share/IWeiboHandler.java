package com.sina.weibo.sdk.api.share;
// SKELETON
public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse response);
	}
}
