/*
 * Stand-in for the Weibo SDK's open-API runner (com.sina.weibo.sdk.net.AsyncWeiboRunner): hands
 * the request to the Weibo server and calls the listener on the main thread.
 */
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WeiboService;
import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {

	public AsyncWeiboRunner(Context context) {
	}

	public void requestAsync(final String url, final WeiboParameters params, final String httpMethod,
			final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				WeiboService service = WeiboService.get();
				if (service == null) {
					listener.onWeiboException(new WeiboException("{\"error\":\"网络不可用\",\"error_code\":-1}"));
				} else {
					listener.onComplete(service.request(url, params, httpMethod));
				}
			}
		});
	}
}
