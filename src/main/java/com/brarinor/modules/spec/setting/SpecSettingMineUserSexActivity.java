/*
 * Shows a bottom-anchored radio group for choosing sex, preselected from the Session. Each change
 * of the checked button sets userSex and posts it at once through updateUserSex, with no separate
 * confirm step; the "none" button closes the screen without saving. The response listener writes
 * userSex to the Session and finishes only when the server returns the success code; otherwise the
 * screen stays open with RESULT_CANCELED.
 */
package com.brarinor.modules.spec.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager.LayoutParams;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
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

import java.util.HashMap;
import java.util.Map;

/**
 * @description  我的性别设置界面
 */
public class SpecSettingMineUserSexActivity extends Activity {
	
	private Context mContext;
	private RequestQueue mRequestQueue;
	private Session mSession;
	private String userSex;
	private RadioGroup userSexGroup;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = SpecSettingMineUserSexActivity.this;
		mSession = Session.get(getApplicationContext());
		setContentView(R.layout.activity_spec_setting_mine_sex);
		
		// um update
		MobclickAgent.updateOnlineConfig(mContext);
		AnalyticsConfig.enableEncrypt(true);
		
		// 设置Activity为底部弹出
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);

		userSexGroup = (RadioGroup) findViewById(R.id.user_setting_sex_group);
		
		// 初始化 性别
		if (Constants.USER_SEX_FEMALE.equals(mSession.getUserSex())) {
			// A Session value matching neither constant leaves no button checked.
			userSexGroup.check(R.id.user_setting_sex_female);
		} else if (Constants.USER_SEX_MALE.equals(mSession.getUserSex())) {
			userSexGroup.check(R.id.user_setting_sex_male);
		}
		// 添加 性别监听
		userSexGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.user_setting_sex_male: // 男
					userSex = Constants.USER_SEX_MALE;
					break;

				case R.id.user_setting_sex_female: // 女
					userSex = Constants.USER_SEX_FEMALE;
					break;

				case R.id.user_setting_sex_none: // 取消设置
					// Leaves without calling setResult, so the caller gets the default
					// RESULT_CANCELED unless a result was set earlier.
					finish();
					return;

				default:
					// Any other id falls through to updateUserSex with userSex unchanged.
					break;
				}
				updateUserSex();
			}
		});
	}
	
	/**
	 * 发送请求，网络保存
	 */
	public void updateUserSex() {
		// With no connectivity only a toast is shown and the selection is not saved.
		boolean netUsable = NetWorkManager.getNewInstance().isNetworkConnected(mContext);
		if (netUsable) {
			mRequestQueue = ((MlzApplication) getApplication()).getRequestQueue();
			
			StringRequest stringRequest = new StringRequest(Method.POST, Constants.URL_POST_UPDATE_INFO, listener, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
					setResult(RESULT_CANCELED);
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// The timestamp and its derived key are made when Volley builds the body,
					// together with the userSex current at that moment.
					final String checkKey = SecurityUtil.getTimestamp();

					// 参数网络请求
					Map<String, String> params = new HashMap<String, String>();
					params.put("id", mSession.getUid());
					params.put("sex", userSex);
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
	
	Response.Listener<String> listener = new Response.Listener<String>() {
		
		@Override
		public void onResponse(String response) {
			String code = JsonUtil.getHeaderCode(response);
			// The Session takes the new sex only after the server reports the success code.
			if (Constants.RESULT_JSON_HEADER_CODE_SUCCESS.equals(code)) {
				setResult(RESULT_OK);
				mSession.setUserSex(userSex);
				Toast.makeText(mContext, "性别修改成功！", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(mContext, "保存失败，请重新提交！", Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and page end use the same name so MobclickAgent can pair them.
		MobclickAgent.onPageStart("SpecSettingMineUserSexActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SpecSettingMineUserSexActivity");
		MobclickAgent.onPause(this);
	}
	
}
