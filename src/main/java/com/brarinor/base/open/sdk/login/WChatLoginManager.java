/*
 * Runs the WeChat side of third-party login through one shared instance. login checks that WeChat
 * is installed and sends the authorization request. The answer must then be passed to onAuthResp,
 * which chains two GETs through the application's Volley queue and hands the profile JSON to the
 * registered ILoginResultService. Each getNewInstance call swaps in the new activity, so toasts
 * use whichever activity was passed last.
 */
package com.brarinor.base.open.sdk.login;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brarinor.base.MlzApplication;
import com.brarinor.base.open.sdk.util.OpenConstant;
import com.brarinor.base.open.sdk.util.OpenType;
import com.brarinor.base.open.sdk.util.OpenUtil;
import com.brarinor.techdash.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录：SDK 发授权请求，微信经 wxapi.WXEntryActivity 答回 code，再向微信服务器用 code 换
 * openid 和用户资料，最后交给 ILoginResultService。微信服务器的地址可由设置 techdash.wechat.server 改。
 */
public class WChatLoginManager {

	private static WChatLoginManager wChatLoginManager = null;
	private Activity activity;
	private IWXAPI api;
	private ILoginResultService loginResultService;
	private RequestQueue requestQueue;

	private WChatLoginManager(Activity activity) {
		this.activity = activity;
		// The third argument turns on the SDK's check of the WeChat app's signature.
		api = WXAPIFactory.createWXAPI(activity, OpenConstant.WCHAT_APP_ID, true);
	}

	/**
	 * 只有一个实例，使用最近一次传入的 activity。
	 */
	public static WChatLoginManager getNewInstance(Activity activity) {
		if (wChatLoginManager == null) {
			wChatLoginManager = new WChatLoginManager(activity);
		}
		wChatLoginManager.activity = activity;
		return wChatLoginManager;
	}

	public void setLoginResultService(ILoginResultService loginResultService) {
		this.loginResultService = loginResultService;
	}

	public void login() {
		// No answer will come without WeChat, so the waiting dialog the caller opened is closed
		// here.
		if (!api.isWXAppInstalled()) {
			OpenUtil.dismissDialog();
			Toast.makeText(activity, R.string.not_support_wchat_login, Toast.LENGTH_SHORT).show();
			return;
		}
		api.registerApp(OpenConstant.WCHAT_APP_ID);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "techdash_login";
		api.sendReq(req);
	}

	public void unLogin() {
		api.unregisterApp();
	}

	/**
	 * 微信授权的答复：成功时用 code 换 openid，再取用户资料。
	 */
	public void onAuthResp(SendAuth.Resp resp) {
		// Every non-OK code, whether canceled or denied, closes the dialog and shows the same
		// canceled toast.
		if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
			OpenUtil.dismissDialog();
			Toast.makeText(activity, R.string.toast_auth_canceled, Toast.LENGTH_SHORT).show();
			return;
		}
		// The base URL must end with a slash, because the endpoint paths are appended to it
		// directly.
		final String server = System.getProperty("techdash.wechat.server", "https://api.weixin.qq.com/");
		get(server + "sns/oauth2/access_token?appid=" + OpenConstant.WCHAT_APP_ID + "&secret="
				+ OpenConstant.WCHAT_APP_SECRET + "&code=" + resp.code + "&grant_type=authorization_code",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject token = new JSONObject(response);
							// openId is final so that the inner listener can pass it on together
							// with the profile.
							final String openId = token.getString("openid");
							get(server + "sns/userinfo?access_token=" + token.getString("access_token")
									+ "&openid=" + openId, new Response.Listener<String>() {
										@Override
										public void onResponse(String userInfo) {
											// With no service set, the profile is still fetched
											// but then dropped.
											if (loginResultService != null) {
												loginResultService.loginResultData(userInfo, OpenType.WCHAT, openId);
											}
										}
									});
						} catch (JSONException e) {
							// A token answer without openid or access_token ends here: the
							// response is logged and no second request is sent.
							Log.e("WChatLoginManager", "微信换取 openid 失败：" + response);
						}
					}
				});
	}

	private void get(String url, Response.Listener<String> listener) {
		// The queue is fetched from the application on first use and cached.
		if (requestQueue == null) {
			requestQueue = ((MlzApplication) activity.getApplication()).getRequestQueue();
		}
		requestQueue.add(new StringRequest(url, listener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failure of either request closes the dialog and shows the network-failure
				// toast.
				OpenUtil.dismissDialog();
				Toast.makeText(activity, R.string.net_connected_failure, Toast.LENGTH_SHORT).show();
			}
		}));
	}
}
