/*
 * The second registration step. It reads a user name and a password entered twice, and checks them
 * locally in order. It then posts them together with the mobile number Regist1Activity saved in
 * Session and the sex and birthday values held in Session. On a success header code it stores the
 * name, password and the uid returned by the server in Session. It then opens SpecActivity,
 * finishes, and clears the application's activity list.
 */
package com.brarinor.modules.login;

import android.app.Activity;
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
import com.brarinor.base.MlzApplication;
import com.brarinor.base.NetWorkManager;
import com.brarinor.base.SecurityUtil;
import com.brarinor.base.Session;
import com.brarinor.modules.spec.SpecActivity;
import com.brarinor.modules.spec.util.JsonUtil;
import com.brarinor.techdash.R;
import com.brarinor.utils.Constants;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Regist2Activity extends Activity {

	private Context mContext;

	private Session mSession;

	private EditText userNameEditText;

	private EditText passwordEditText;

	private EditText rePasswordEditText;

	private MlzApplication mlzApplication;

	/**
	 * userName, password and repassword are filled by submitRegist and read later by getParams and
	 * by the success callback, on Volley's schedule.
	 */
	private String userName = "";

	private String password = "";

	private String repassword = "";

	private RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_login_regist2);

		mlzApplication = (MlzApplication) getApplication();
		mSession = Session.get(getApplicationContext());

		MobclickAgent.updateOnlineConfig(mContext);
		AnalyticsConfig.enableEncrypt(true);

		userNameEditText = (EditText) findViewById(R.id.user_info_username);
		passwordEditText = (EditText) findViewById(R.id.user_info_password);
		rePasswordEditText = (EditText) findViewById(R.id.user_info_repassword);
	}

	/**
	 * Dispatches by view id: back finishes, submit runs submitRegist, and other ids are ignored.
	 */
	public void onRegistClick(View view) {
		switch (view.getId()) {
		case R.id.regist_password2_back:
			finish();
			break;
		case R.id.regist2_submit_btn:
			submitRegist();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交注册信息
	 */
	private void submitRegist() {
		userName = userNameEditText.getText().toString();
		password = passwordEditText.getText().toString();
		repassword = rePasswordEditText.getText().toString();

		// Checks run in order and only the first failure is toasted. For example, name "a",
		// password "x" and repeat "y" pass the first two checks and fail on the mismatch; an empty
		// repeat with a non-empty password also fails there.
		if ("".equals(userName) || userName == null) {
			Toast.makeText(mContext, "用户名为空！", Toast.LENGTH_SHORT).show();
		} else if ("".equals(password) || password == null) {
			Toast.makeText(mContext, "密码为空！", Toast.LENGTH_SHORT).show();
		} else if (!password.equals(repassword)) {
			Toast.makeText(mContext, "两次密码不一致！", Toast.LENGTH_SHORT).show();
		} else {
			boolean netUsable = NetWorkManager.getNewInstance().isNetworkConnected(mContext);
			if (netUsable) {
				mRequestQueue = ((MlzApplication) getApplication()).getRequestQueue();
				StringRequest registRequest = new StringRequest(Request.Method.POST, Constants.URL_USER_REGIST_URL,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								String code = JsonUtil.getHeaderCode(response);
								if (Constants.RESULT_JSON_HEADER_CODE_SUCCESS.equals(code)) {
									// The name and password stored are the locally entered values,
									// not values taken from the response.
									mSession.setUserName(userName);
									mSession.setPassword(password);
									
									try {
										// The uid comes from the "id" field of the body's
										// "customer" object. A JSONException is only printed, so
										// navigation still happens with the uid left unset.
										JSONObject customerObj = JsonUtil.getBodyJsonObject(response).getJSONObject("customer");
										mSession.setUid(customerObj.getString("id"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									startActivity(new Intent(Regist2Activity.this, SpecActivity.class));
									
									// This screen finishes itself and then clears the activity
									// list. Regist1Activity and ForgetPassword2Activity added
									// themselves to that list; this activity never does.
									finish();
									mlzApplication.removeActivities();
								} else {
									Toast.makeText(mContext, JsonUtil.getHeaderErrorInfo(response), Toast.LENGTH_SHORT).show();
								}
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
						// "mobile" is the account that Regist1Activity.checkCode stored after the
						// code was verified. Sex and birthday are sent exactly as Session
						// currently holds them.
						params.put("mobile", mSession.getAccount());
						params.put("nikeName", userName);
						params.put("password", password);
						params.put("companyId", Constants.COMPANY_ID);
						params.put("sex", mSession.getUserSex());
						params.put("birthday", mSession.getUserBriday());
						// Both values derive from the single timestamp read at the top of
						// getParams.
						params.put("checkKey", timeStamp);
						params.put("key", SecurityUtil.getMd5String(timeStamp));
						return params;
					}
				};
				mRequestQueue.add(registRequest);
				mRequestQueue.start();
			} else {
				Toast.makeText(mContext, R.string.net_connected_failure, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Regist2Activity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Regist2Activity");
		MobclickAgent.onPause(this);
	}

}
