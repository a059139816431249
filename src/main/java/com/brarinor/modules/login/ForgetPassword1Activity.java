/*
 * Collects a phone number, checks it and the network, and POSTs a verification-code request
 * through the application's Volley queue. On a success header code it stores the number in the
 * application's global variables under "mobile" and opens ForgetPassword2Activity. Otherwise it
 * toasts the server's error text.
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
import com.brarinor.modules.spec.util.JsonUtil;
import com.brarinor.techdash.R;
import com.brarinor.utils.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码第一步：向手机号发送验证码
 */
public class ForgetPassword1Activity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private MlzApplication mlzApplication;
	private RequestQueue mRequestQueue;

	private EditText phoneNoEditText;
	/**
	 * getParams reads this field when the request is sent, so it holds the number captured at the
	 * last click.
	 */
	private String phoneNumberInput = "";

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_login_forget_password1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mlzApplication = (MlzApplication) getApplication();
		// Registered in the application's activity list so that removeActivities can close this
		// screen when the flow ends.
		mlzApplication.addActivity(this);

		phoneNoEditText = (EditText) findViewById(R.id.user_info_phone_number);
		findViewById(R.id.forget_password1_back).setOnClickListener(this);
		findViewById(R.id.forget_password_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.forget_password1_back:
			finish();
			break;
		case R.id.forget_password_next:
			getValidCode();
			break;
		default:
			break;
		}
	}

	/**
	 * 发送找回密码的验证码，成功后进入验证页面
	 */
	private void getValidCode() {
		phoneNumberInput = phoneNoEditText.getText().toString();
		// Only an empty string is rejected; the number isn't otherwise validated here.
		if ("".equals(phoneNumberInput)) {
			Toast.makeText(mContext, R.string.phone_no_null, Toast.LENGTH_SHORT).show();
		} else if (!NetWorkManager.getNewInstance().isNetworkConnected(mContext)) {
			Toast.makeText(mContext, R.string.net_connected_failure, Toast.LENGTH_SHORT).show();
		} else {
			mRequestQueue = ((MlzApplication) getApplication()).getRequestQueue();
			StringRequest codeRequest = new StringRequest(Request.Method.POST, Constants.URL_POST_GET_FORGET_VALID_CODE,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// JsonUtil pulls the header code from the response text; any code
							// other than success shows the header's error info.
							if (Constants.RESULT_JSON_HEADER_CODE_SUCCESS.equals(JsonUtil.getHeaderCode(response))) {
								// Stored before the next screen starts, so it is already in place
								// when ForgetPassword2Activity begins.
								mlzApplication.putGlobalVariable("mobile", phoneNumberInput);
								startActivity(new Intent(mContext, ForgetPassword2Activity.class));
							} else {
								Toast.makeText(mContext, JsonUtil.getHeaderErrorInfo(response), Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Network and HTTP failures show Volley's error message.
							Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// The timestamp and its MD5 are computed when Volley builds the request body,
					// so they match the time of sending.
					String timeStamp = SecurityUtil.getTimestamp();
					Map<String, String> params = new HashMap<String, String>();
					params.put("mobile", phoneNumberInput);
					params.put("companyId", Constants.COMPANY_ID);
					params.put("checkKey", timeStamp);
					params.put("key", SecurityUtil.getMd5String(timeStamp));
					return params;
				}
			};
			mRequestQueue.add(codeRequest);
			mRequestQueue.start();
		}
	}
}
