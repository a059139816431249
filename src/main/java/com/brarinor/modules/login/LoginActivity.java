/*
 * Handles both password login and third-party login, and sends each into postLogin, so one server
 * call and one answer handler, onLoginAnswer, serve every path. Password login checks the two
 * fields and the network first. QQ and WeChat show the shared progress dialog and start login
 * through OpenContext, while the Weibo button starts its own authorization and gets its result
 * back via onActivityResult. Third-party profiles arrive in loginResultData. A successful answer
 * writes the customer record into Session, brings SpecActivity to the front and finishes this
 * screen.
 */
package com.brarinor.modules.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brarinor.base.BaseActivity;
import com.brarinor.base.MlzApplication;
import com.brarinor.base.NetWorkManager;
import com.brarinor.base.SecurityUtil;
import com.brarinor.base.open.sdk.OpenContext;
import com.brarinor.base.open.sdk.login.ILoginResultService;
import com.brarinor.base.open.sdk.util.OpenType;
import com.brarinor.base.open.sdk.util.OpenUtil;
import com.brarinor.base.sina.weibo.sdk.widget.LoginButton;
import com.brarinor.base.Session;
import com.brarinor.modules.spec.SpecActivity;
import com.brarinor.modules.spec.util.JsonUtil;
import com.brarinor.techdash.R;
import com.brarinor.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号登录，QQ、微信、微博登录，并通往注册和找回密码
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ILoginResultService {

	private Context mContext;
	private Session mSession;
	private RequestQueue mRequestQueue;
	private OpenContext mOpenContext;

	private EditText userNameEditText;
	private EditText passwordEditText;
	private String userName = "";
	/**
	 * Saved into Session on success; reset to empty for third-party logins, which have no
	 * password.
	 */
	private String password = "";

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_login_login;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mSession = Session.get(getApplicationContext());
		// 注册或重置密码结束时一并关闭
		((MlzApplication) getApplication()).addActivity(this);

		userNameEditText = (EditText) findViewById(R.id.user_info_login_username);
		passwordEditText = (EditText) findViewById(R.id.user_info_login_password);
		findViewById(R.id.id_login_back).setOnClickListener(this);
		findViewById(R.id.login_submit_btn).setOnClickListener(this);
		findViewById(R.id.user_regist).setOnClickListener(this);
		findViewById(R.id.user_forget_password).setOnClickListener(this);

		// QQ、微信点击时登录；微博由登录按钮自己发起授权
		mOpenContext = OpenContext.getNewInstance(this);
		// Set before any login starts, so QQ and WeChat results reach loginResultData.
		mOpenContext.setLoginResultService(this);
		findViewById(R.id.qq_login_btn).setOnClickListener(this);
		findViewById(R.id.wchat_login_btn).setOnClickListener(this);
		// The Weibo button is handed to OpenContext at creation, because it starts authorization
		// on its own click.
		mOpenContext.openLogin(OpenType.SINA, (LoginButton) findViewById(R.id.sina_login_btn));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.id_login_back:
			finish();
			break;
		case R.id.login_submit_btn:
			login();
			break;
		case R.id.user_regist:
			startActivity(new Intent(mContext, Regist1Activity.class));
			break;
		case R.id.user_forget_password:
			startActivity(new Intent(mContext, ForgetPassword1Activity.class));
			break;
		case R.id.qq_login_btn:
			// The dialog stays up until onLoginAnswer, the error listener or the open-platform
			// code dismisses it.
			OpenUtil.showDialog(this, getString(R.string.user_logining));
			mOpenContext.openLogin(OpenType.QQ, null);
			break;
		case R.id.wchat_login_btn:
			OpenUtil.showDialog(this, getString(R.string.user_logining));
			mOpenContext.openLogin(OpenType.WCHAT, null);
			break;
		default:
			break;
		}
	}

	/**
	 * 手机号和密码登录，成功后保存用户信息并回到主界面
	 */
	private void login() {
		userName = userNameEditText.getText().toString();
		password = passwordEditText.getText().toString();
		// Checks run in order and only the first failure is reported: phone, then password, then
		// network.
		if ("".equals(userName)) {
			Toast.makeText(mContext, R.string.phone_no_null, Toast.LENGTH_SHORT).show();
		} else if ("".equals(password)) {
			Toast.makeText(mContext, R.string.user_password_null, Toast.LENGTH_SHORT).show();
		} else if (!NetWorkManager.getNewInstance().isNetworkConnected(mContext)) {
			Toast.makeText(mContext, R.string.net_connected_failure, Toast.LENGTH_SHORT).show();
		} else {
			Map<String, String> fields = new HashMap<String, String>();
			fields.put("mobile", userName);
			fields.put("password", password);
			postLogin(Constants.URL_USER_LOGIN_URL, fields);
		}
	}

	/**
	 * 发送登录请求（带 companyId 和校验参数），答复交给 onLoginAnswer
	 */
	private void postLogin(String url, final Map<String, String> fields) {
		mRequestQueue = ((MlzApplication) getApplication()).getRequestQueue();
		mRequestQueue.add(new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						onLoginAnswer(response);
					}
				}, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				String timeStamp = SecurityUtil.getTimestamp();
				// Copying fields leaves the caller's map untouched, and the signing values are
				// fresh each time the body is built.
				Map<String, String> params = new HashMap<String, String>(fields);
				params.put("companyId", Constants.COMPANY_ID);
				params.put("checkKey", timeStamp);
				params.put("key", SecurityUtil.getMd5String(timeStamp));
				return params;
			}
		});
	}

	/**
	 * A field so that the anonymous request in postLogin can use it; mContext is read only when an
	 * error arrives, after onCreate has set it.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			OpenUtil.dismissDialog();
			Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 服务器的登录答复：成功时保存用户信息并回到主界面
	 */
	private void onLoginAnswer(String response) {
		// Dismissed first, so the dialog closes on every answer, whether it succeeded or not.
		OpenUtil.dismissDialog();
		if (!Constants.RESULT_JSON_HEADER_CODE_SUCCESS.equals(JsonUtil.getHeaderCode(response))) {
			Toast.makeText(mContext, JsonUtil.getHeaderErrorInfo(response), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// customer and its id are required: if either is missing, the JSONException returns
			// before any Session write and the user stays here; the other fields fall back to
			// empty strings.
			JSONObject customerObj = JsonUtil.getBodyJsonObject(response).getJSONObject("customer");
			mSession.setUid(customerObj.getString("id"));
			mSession.setAccount(customerObj.optString("mobile"));
			// The current value of the password field: the typed password for phone login, empty
			// for third-party login.
			mSession.setPassword(password);
			mSession.setUserName(customerObj.optString("nikeName"));
			mSession.setUserSex(customerObj.optString("sex"));
			mSession.setUserBriday(customerObj.optString("birthday"));
			mSession.setUserSkinType(customerObj.optString("skinType"));
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		Intent intent = new Intent(mContext, SpecActivity.class);
		// When SpecActivity is already in the task, CLEAR_TOP with SINGLE_TOP reuses that instance
		// and clears everything above it instead of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * 第三方登录的结果：用 openId 向服务器校验，昵称取自第三方资料；没有密码
	 */
	@Override
	public void loginResultData(String response, OpenType openType, String openId) {
		// Every type other than QQ and WCHAT maps to the Weibo login type, including QQ_ZONE and
		// WCHAT_CIRCLE.
		String type = openType == OpenType.QQ ? Constants.LOGIN_TYPE_QQ
				: openType == OpenType.WCHAT ? Constants.LOGIN_TYPE_WEIXIN : Constants.LOGIN_TYPE_SINA;
		String nickname = "";
		try {
			JSONObject profile = new JSONObject(response);
			// QQ and WeChat profiles carry nickname; otherwise screen_name is used, as in Weibo's
			// profile, and the nickname is empty when neither exists.
			nickname = profile.optString("nickname", profile.optString("screen_name"));
		} catch (JSONException e) {
			// Profile text that can't be parsed still logs in, with an empty nickname.
			e.printStackTrace();
		}
		password = "";
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("openId", openId);
		fields.put("type", type);
		fields.put("nikeName", nickname);
		postLogin(Constants.URL_USER_OPEN_LOGIN_URL, fields);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 微博授权的结果交回登录按钮
		mOpenContext.onLoginActivityResult(OpenType.SINA, requestCode, resultCode, data);
	}
}
