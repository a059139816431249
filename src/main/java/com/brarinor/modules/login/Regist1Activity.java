/*
 * The first registration step. Pressing the code button captures the phone number and checks it
 * locally, then asks the server whether it is free; a success reply triggers getValidCode, which
 * requests an SMS code. A background thread then drives a 75-second lock and countdown on the
 * button through mHandler. The next button verifies the typed code against the number captured
 * earlier. On success it stores that number through Session.setAccount for Regist2Activity and
 * opens that screen. phoneNumberInput and codeInput are shared between the click handlers and the
 * getParams overrides that Volley calls later.
 */
package com.brarinor.modules.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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
import com.brarinor.utils.Utils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class Regist1Activity extends Activity {

	private Context mContext;

	private Session mSession;

	private EditText phoneNoEditText;
	private EditText validCodeEditText;

	private MlzApplication mlzApplication;

	/**
	 * Set only when the code button is pressed. checkCode and all three getParams overrides read
	 * this field, so editing the phone field afterwards without pressing the button again still
	 * sends the earlier number.
	 */
	private String phoneNumberInput = "";
	/**
	 * Acts as the code button; mHandler disables it and relabels it with the remaining seconds
	 * during the countdown.
	 */
	private TextView validCodeBtn = null;
	private String codeInput = "";

	private RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_login_regist1);

		mlzApplication = (MlzApplication) getApplication();
		mlzApplication.addActivity(this);
		mSession = Session.get(getApplicationContext());

		MobclickAgent.updateOnlineConfig(mContext);
		AnalyticsConfig.enableEncrypt(true);

		phoneNoEditText = (EditText) findViewById(R.id.user_info_phone_number);

		validCodeEditText = (EditText) findViewById(R.id.user_valid_code_edit);

		validCodeBtn = (TextView) findViewById(R.id.user_valid_code_btn);

	}

	/**
	 * Dispatches by view id: back finishes, the code button captures the number and starts
	 * checkMobileExist, next runs checkCode, and other ids are ignored.
	 */
	public void onRegist1Click(View view) {
		switch (view.getId()) {
		case R.id.regist1_password_back:
			finish();
			break;
		case R.id.user_valid_code_btn:
			phoneNumberInput = phoneNoEditText.getText().toString();
			checkMobileExist();
			break;
		case R.id.id_regist1_next:
			checkCode();
			break;
		default:
			break;
		}
	}

	/**
	 * 判断手机号是否已注册
	 */
	private void checkMobileExist() {
		// Local checks run before any network use: an empty string gets the "cannot be empty"
		// toast, and text that Utils.matchPhoneNumber rejects gets the "enter a phone number"
		// toast.
		if ("".equals(phoneNumberInput) || phoneNumberInput == null) {
			Toast.makeText(mContext, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (!Utils.matchPhoneNumber(phoneNumberInput)) {
			Toast.makeText(mContext, "请输入手机号！", Toast.LENGTH_SHORT).show();
		} else {
			boolean netUsable = NetWorkManager.getNewInstance().isNetworkConnected(mContext);
			if (netUsable) {
				mRequestQueue = ((MlzApplication) getApplication()).getRequestQueue();
				StringRequest checkMobileRequest = new StringRequest(Request.Method.POST, Constants.URL_CHECK_MOBILE_URL,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								String code = JsonUtil.getHeaderCode(response);
								// A success header code is taken to mean the number is available
								// and chains straight into getValidCode. Any other code shows the
								// fixed already-registered toast rather than the server's error
								// text.
								if (Constants.RESULT_JSON_HEADER_CODE_SUCCESS.equals(code)) {
									getValidCode();
								} else {
									Toast.makeText(mContext, "该手机号码已注册！", Toast.LENGTH_SHORT).show();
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
						params.put("companyId", Constants.COMPANY_ID);
						params.put("mobile", phoneNumberInput);
						params.put("checkKey", timeStamp);
						params.put("key", SecurityUtil.getMd5String(timeStamp));
						return params;
					}

				};

				mRequestQueue.add(checkMobileRequest);
				mRequestQueue.start();

			} else {
				Toast.makeText(mContext, R.string.net_connected_failure, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 获取验证码
	 */
	private void getValidCode() {
		// Repeats checkMobileExist's checks on the current phoneNumberInput, which pass again
		// whenever this is reached from that method's success callback.
		if ("".equals(phoneNumberInput) || phoneNumberInput == null) {
			Toast.makeText(mContext, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (!Utils.matchPhoneNumber(phoneNumberInput)) {
			Toast.makeText(mContext, "请输入手机号！", Toast.LENGTH_SHORT).show();
		} else {
			boolean netUsable = NetWorkManager.getNewInstance().isNetworkConnected(mContext);
			if (netUsable) {
				mRequestQueue = ((MlzApplication) getApplication()).getRequestQueue();
				StringRequest validCodeRequest = new StringRequest(Request.Method.POST, Constants.URL_POST_GET_VALID_CODE,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {

								String code = JsonUtil.getHeaderCode(response);
								if (Constants.RESULT_JSON_HEADER_CODE_SUCCESS.equals(code)) {
									// Message 0 disables the button before the countdown starts,
									// so no second code request can be made until message 2
									// re-enables it.
									Message msg = mHandler.obtainMessage();
									msg.what = 0;
									mHandler.sendMessage(msg);

									// 75 秒倒计时，每秒刷新一次按钮文字
									new Thread() {
										int second = 75;

										@Override
										public void run() {
											while (second > 0) {
												Message msg = mHandler.obtainMessage();
												msg.what = 1;
												// Sends the current value, then decrements, so the
												// messages read "75" down to "1": 75 updates, about
												// one second apart.
												msg.obj = String.valueOf(second--);
												mHandler.sendMessage(msg);
												try {
													// An interrupt is only printed; the loop continues,
													// so it shortens at most the current one-second
													// wait.
													Thread.sleep(1000);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}
											// Sent once after the count reaches 0, to unlock the
											// button and restore its label.
											Message msg = mHandler.obtainMessage();
											msg.what = 2;
											mHandler.sendMessage(msg);
										}
									}.start();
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
						params.put("companyId", Constants.COMPANY_ID);
						params.put("mobile", phoneNumberInput);
						params.put("checkKey", timeStamp);
						params.put("key", SecurityUtil.getMd5String(timeStamp));
						return params;
					}

				};

				mRequestQueue.add(validCodeRequest);
				mRequestQueue.start();
			} else {
				Toast.makeText(mContext, R.string.net_connected_failure, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 验证验证码情况
	 */
	private void checkCode() {

		// Relies on the number captured by the code button; if that button was never pressed,
		// phoneNumberInput is still "" and the method stops here.
		if ("".equals(phoneNumberInput) || phoneNumberInput == null) {
			Toast.makeText(mContext, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		codeInput = validCodeEditText.getText().toString();
		// An empty code is rejected locally, with no request sent.
		if ("".equals(codeInput) || codeInput == null) {
			Toast.makeText(mContext, "请输入验证码！", Toast.LENGTH_SHORT).show();
		} else {
			boolean netUsable = NetWorkManager.getNewInstance().isNetworkConnected(mContext);
			if (netUsable) {
				mRequestQueue = ((MlzApplication) getApplication()).getRequestQueue();
				StringRequest checkCodeRequest = new StringRequest(Request.Method.POST, Constants.URL_POST_CHECK_CODE,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								String code = JsonUtil.getHeaderCode(response);
								if (Constants.RESULT_JSON_HEADER_CODE_SUCCESS.equals(code)) {
									// Only a verified number is saved as the account;
									// Regist2Activity sends it back as "mobile" through
									// Session.getAccount. This screen stays on the back stack
									// beneath the next one.
									mSession.setAccount(phoneNumberInput);
									startActivity(new Intent(Regist1Activity.this, Regist2Activity.class));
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
						// checkKey and key come from one timestamp, as in the other requests, so
						// they always match.
						String timeStamp = SecurityUtil.getTimestamp();
						Map<String, String> params = new HashMap<String, String>();
						params.put("mobile", phoneNumberInput);
						params.put("sms", codeInput);
						params.put("companyId", Constants.COMPANY_ID);
						params.put("checkKey", timeStamp);
						params.put("key", SecurityUtil.getMd5String(timeStamp));
						return params;
					}
				};
				mRequestQueue.add(checkCodeRequest);
				mRequestQueue.start();
			} else {
				Toast.makeText(mContext, R.string.net_connected_failure, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Regist1Activity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Regist1Activity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Created during field initialisation on the thread that constructs the activity, so
	 * handleMessage runs on the main thread and may update validCodeBtn.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// 0 locks the button, 1 shows the remaining seconds passed as a String in obj, and 2
			// unlocks it and restores the get_valid_code label.
			switch (msg.what) {
			case 0:
				validCodeBtn.setClickable(false);
				break;
			case 1:
				String second = (String) msg.obj;
				// For obj "75" the button reads 剩余(75)秒, with the bracketed number in gray and a
				// larger size.
				validCodeBtn.setText(Html.fromHtml("剩余<font color=gray>(<big>" + second + "</big>)</font>秒"));
				break;
			case 2:
				validCodeBtn.setClickable(true);
				validCodeBtn.setText(R.string.get_valid_code);
				break;
			default:
				break;
			}
		}
	};

}
