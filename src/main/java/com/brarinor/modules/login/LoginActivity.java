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
import com.android.volley.toolbox.Volley;
import com.brarinor.base.BaseActivity;
import com.brarinor.base.MlzApplication;
import com.brarinor.base.NetWorkManager;
import com.brarinor.base.SecurityUtil;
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
 * 手机号登录，并通往注册和找回密码
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private Session mSession;
	private RequestQueue mRequestQueue;

	private EditText userNameEditText;
	private EditText passwordEditText;
	private String userName = "";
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
		if ("".equals(userName)) {
			Toast.makeText(mContext, R.string.phone_no_null, Toast.LENGTH_SHORT).show();
		} else if ("".equals(password)) {
			Toast.makeText(mContext, R.string.user_password_null, Toast.LENGTH_SHORT).show();
		} else if (!NetWorkManager.getNewInstance().isNetworkConnected(mContext)) {
			Toast.makeText(mContext, R.string.net_connected_failure, Toast.LENGTH_SHORT).show();
		} else {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
			StringRequest loginRequest = new StringRequest(Request.Method.POST, Constants.URL_USER_LOGIN_URL,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							if (!Constants.RESULT_JSON_HEADER_CODE_SUCCESS.equals(JsonUtil.getHeaderCode(response))) {
								Toast.makeText(mContext, JsonUtil.getHeaderErrorInfo(response), Toast.LENGTH_SHORT).show();
								return;
							}
							try {
								JSONObject customerObj = JsonUtil.getBodyJsonObject(response).getJSONObject("customer");
								mSession.setUid(customerObj.getString("id"));
								mSession.setAccount(customerObj.optString("mobile"));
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
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							finish();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					String timeStamp = SecurityUtil.getTimestamp();
					Map<String, String> params = new HashMap<String, String>();
					params.put("mobile", userName);
					params.put("password", password);
					params.put("companyId", Constants.COMPANY_ID);
					params.put("checkKey", timeStamp);
					params.put("key", SecurityUtil.getMd5String(timeStamp));
					return params;
				}
			};
			mRequestQueue.add(loginRequest);
			mRequestQueue.start();
		}
	}
}
