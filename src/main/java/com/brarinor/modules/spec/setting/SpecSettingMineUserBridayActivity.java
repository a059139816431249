/*
 * Lets the user pick a birthday in a DatePicker shown as a bottom-anchored window, then saves it
 * either straight into the Session or through a POST to the profile-update URL. onCreate seeds the
 * picker from the Session's "year-month-day" string, falling back to 1995-1-1, and the picker's
 * listener keeps userBriday in step with every change. The confirm button saves locally when the
 * NO_SAVE_FLAG extra is non-empty; otherwise it calls updateUserBirthday, and the Session is
 * written only when the server replies with the success code. The result code tells the caller
 * whether a new value was stored.
 */
package com.brarinor.modules.spec.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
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

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * @description  我的生日设置界面
 */
public class SpecSettingMineUserBridayActivity extends Activity {
	
	private Context mContext;
	private RequestQueue mRequestQueue;
	private Session mSession;
	/**
	 * Birthday as "year-month-day" with an unpadded 1-based month, e.g. "1990-3-7"; the Session
	 * and the request both receive this exact string.
	 */
	private String userBriday;
	private DatePicker birthdayPicker;
	/**
	 * A non-empty NO_SAVE_FLAG extra means the network step is skipped; getStringExtra returns
	 * null when the extra is absent, so the check tests for both null and empty.
	 */
	private String noNetSave = "";
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = SpecSettingMineUserBridayActivity.this;
		mSession = Session.get(getApplicationContext());
		setContentView(R.layout.activity_spec_setting_mine_briday);
		
		// um update
		MobclickAgent.updateOnlineConfig(mContext);
		AnalyticsConfig.enableEncrypt(true);
		
		// 设置Activity为底部弹出
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);

		birthdayPicker = (DatePicker) findViewById(R.id.user_setting_birthday);
		noNetSave = getIntent().getStringExtra(Constants.NO_SAVE_FLAG);
		
		// 初始化日历默认值
		Calendar cal =  Calendar.getInstance();
		userBriday = mSession.getUserBriday();
		if (userBriday != null && !"".equals(userBriday)) {
			try {
				// The string month is 1-based and Calendar's is 0-based, so "1990-3-7" becomes
				// cal.set(1990, 2, 7).
				int year = Integer.parseInt(userBriday.split("-")[0]);
				int month = Integer.parseInt(userBriday.split("-")[1]);
				int day = Integer.parseInt(userBriday.split("-")[2]);
				cal.set(year, month-1, day);
			} catch (Exception e) {
				// Any parse failure, such as fewer than three parts or a non-numeric part, resets
				// both the picker and userBriday to 1995-1-1, so confirming without touching the
				// picker still saves a well-formed date.
				cal.set(1995, Calendar.JANUARY, 1);
				userBriday = "1995-1-1";
			}
		} else {
			cal.set(1995, Calendar.JANUARY, 1);
			userBriday = "1995-1-1";
		}
		// 初始化日历选择
		birthdayPicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), new OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is 0-based, so picking 7 March 1990 yields "1990-3-7".
				userBriday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			}
		});
		
		findViewById(R.id.user_birthday_setting_certain).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (noNetSave != null && !"".equals(noNetSave)) { // 省略网络保存
					
					// Local-only path: the result is set before finish so the caller receives
					// RESULT_OK, and the Session is updated with no server call.
					setResult(RESULT_OK);
					mSession.setUserBriday(userBriday);
					finish();
					
				} else { // 未省略网络保存
					
					updateUserBirthday();
				}
			}
		});
	}
	
	/**
	 * 发送请求，网络保存
	 */
	public void updateUserBirthday() {
		// Without connectivity only a toast is shown; the activity stays open and no result is
		// set.
		boolean netUsable = NetWorkManager.getNewInstance().isNetworkConnected(mContext);
		if (netUsable) {
			mRequestQueue = ((MlzApplication) getApplication()).getRequestQueue();
			
			StringRequest stringRequest = new StringRequest(Method.POST, Constants.URL_POST_UPDATE_INFO, listener, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A failed request marks the result canceled but leaves the activity open so
					// the user can confirm again.
					Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
					setResult(RESULT_CANCELED);
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Volley calls getParams when it builds the body, so the timestamp and the key
					// derived from it are produced at send time, together with the current
					// userBriday.
					final String checkKey = SecurityUtil.getTimestamp();

					// 参数网络请求
					Map<String, String> params = new HashMap<String, String>();
					params.put("id", mSession.getUid());
					params.put("birthday", userBriday);
					params.put("checkKey", checkKey);
					params.put("key", SecurityUtil.getMd5String(checkKey));
					
					return params;
				}
			};
			mRequestQueue.add(stringRequest);
			// 启动请求
			mRequestQueue.start();
		} else {
			Toast.makeText(mContext, R.string.net_connected_failure, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Success is judged only by the header code that JsonUtil extracts; only then is the birthday
	 * written to the Session and the activity closed, otherwise it stays open with
	 * RESULT_CANCELED.
	 */
	Response.Listener<String> listener = new Response.Listener<String>() {
		
		@Override
		public void onResponse(String response) {
			String code = JsonUtil.getHeaderCode(response);
			if (Constants.RESULT_JSON_HEADER_CODE_SUCCESS.equals(code)) {
				
				setResult(RESULT_OK);
				mSession.setUserBriday(userBriday);
				Toast.makeText(mContext, "生日修改成功！", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				
				setResult(RESULT_CANCELED);
				Toast.makeText(mContext, "保存失败，请重新提交！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and page end use the same name in onResume and onPause so MobclickAgent can
		// pair them.
		MobclickAgent.onPageStart("SpecSettingMineUserBridayActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SpecSettingMineUserBridayActivity");
		MobclickAgent.onPause(this);
	}
	
}
