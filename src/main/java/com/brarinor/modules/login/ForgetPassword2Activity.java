/*
 * The second step of password recovery. It shows the mobile number stored under "mobile" in the
 * application's global variables. On submit it posts that number, the typed SMS code, the company
 * id and a timestamp-based key to the reset-password code-check endpoint. If the response header
 * code is the success code, it opens ResetPasswordActivity; otherwise it toasts the server's error
 * text. onCreate must run first, since it binds the views and the application reference that
 * checkCode and its request use.
 */
package com.brarinor.modules.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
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
import com.brarinor.modules.spec.util.JsonUtil;
import com.brarinor.techdash.R;
import com.brarinor.utils.Constants;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ForgetPassword2Activity extends Activity {

	private Context mContext;

	private Session mSession;

	private TextView userPhoneTextView;
	private EditText validCodeEditText;

	public static final int LOGIN_SUCCESS = 1;
	public static final int LOGIN_FAILURE = 2;

	private MlzApplication mlzApplication = null;

	/**
	 * Filled by checkCode just before the request is queued and read later by getParams, so the
	 * body carries whatever the field held at the moment of submit.
	 */
	private String codeInput = "";
	private RequestQueue mRequestQueue;
	private static final String TAG = ForgetPassword2Activity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		mSession = Session.get(getApplicationContext());
		mlzApplication = (MlzApplication) this.getApplication();

		setContentView(R.layout.activity_login_forget_password2);
		MobclickAgent.updateOnlineConfig(mContext);
		AnalyticsConfig.enableEncrypt(true);

		validCodeEditText = (EditText) findViewById(R.id.user_fpd_valid_code);
		userPhoneTextView = (TextView) findViewById(R.id.user_fpd_phone);
		// Prefixes the stored number with the +86 country code for display only; the request sends
		// the bare value read again from the same "mobile" key.
		userPhoneTextView.setText("+86 "+mlzApplication.getGlobalVariable("mobile"));

		// Joins the application's activity list, the same list Regist2Activity clears with
		// removeActivities after a successful registration.
		mlzApplication.addActivity(this);
	}

	/**
	 * Click handler shared by the back and submit views, dispatched by view id: back finishes this
	 * screen, submit runs checkCode, and any other id does nothing.
	 */
	public void validCodeBack2Main(View view) {
		switch (view.getId()) {
		case R.id.valid_code_back:
			finish();

			break;
		case R.id.valid_code_submit_btn:
			checkCode();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ForgetPassword2Activity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ForgetPassword2Activity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * 验证短信验证码，通过后进入重置密码页面
	 * 
	 */
	private void checkCode() {

		// Captured here rather than inside getParams because Volley calls getParams later, on its
		// own thread, when it builds the POST body.
		codeInput = validCodeEditText.getText().toString();

		// When offline no request is built at all; only the net_connected_failure toast appears.
		boolean netUsable = NetWorkManager.getNewInstance().isNetworkConnected(mContext);
		if (netUsable) {
			mRequestQueue = ((MlzApplication) getApplication()).getRequestQueue();
			StringRequest checkCodeRequest = new StringRequest(Request.Method.POST, Constants.URL_RESET_PASSWORD_CHECK_CODE,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Success is decided solely by the header code matching
							// RESULT_JSON_HEADER_CODE_SUCCESS. This screen is not finished on
							// success, so pressing back on the reset page returns here.
							String code = JsonUtil.getHeaderCode(response);
							if(Constants.RESULT_JSON_HEADER_CODE_SUCCESS.equals(code)){
								Intent resetPasswordIntent = new Intent(mContext, ResetPasswordActivity.class);
								startActivity(resetPasswordIntent);
							}else{
								Toast.makeText(mContext, JsonUtil.getHeaderErrorInfo(response), Toast.LENGTH_SHORT).show();
							}						
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Covers transport and HTTP-level failures; the toast shows the
							// error's message text.
							Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}) {

				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// One timestamp feeds both checkKey and key (SecurityUtil.getMd5String of that
					// same value), so the two always describe the same instant; taking them from
					// separate calls could make them disagree.
					String timeStamp = SecurityUtil.getTimestamp();
					Map<String, String> params = new HashMap<String, String>();
					params.put("mobile", mlzApplication.getGlobalVariable("mobile"));
					params.put("sms", codeInput);
					params.put("companyId", Constants.COMPANY_ID);
					params.put("checkKey", timeStamp);
					params.put("key", SecurityUtil.getMd5String(timeStamp));
					return params;
				}

			};

			// Tagged with the class name so the request can be cancelled by tag through the
			// application-wide queue.
			checkCodeRequest.setTag(TAG);
			mRequestQueue.add(checkCodeRequest);
			mRequestQueue.start();

		} else {
			Toast.makeText(mContext, R.string.net_connected_failure, Toast.LENGTH_SHORT).show();
		}
	}
}
