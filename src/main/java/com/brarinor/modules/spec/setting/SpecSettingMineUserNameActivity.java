/*
 * Edits the user's nickname in an EditText prefilled from the Session. mineName2Main handles the
 * back and save views; save rejects empty text and otherwise calls updateUserNickName, which posts
 * the name to the profile-update URL. Only a success code from the server writes the new name to
 * the Session and closes the screen; on failure the screen stays open with RESULT_CANCELED. This
 * screen has no local-only save path.
 */
package com.brarinor.modules.spec.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
 * @description  我的名字设置界面
 */
public class SpecSettingMineUserNameActivity extends Activity {

	private Context mContext;
	private RequestQueue mRequestQueue;
	private Session mSession;
	private EditText nickName;
	private String userNickName;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = SpecSettingMineUserNameActivity.this;
		mSession = Session.get(getApplicationContext());
		setContentView(R.layout.activity_spec_setting_mine_name);

		// um update
		MobclickAgent.updateOnlineConfig(mContext);
		AnalyticsConfig.enableEncrypt(true);

		nickName = (EditText)findViewById(R.id.user_info_name_label);
		nickName.setText(mSession.getUserName());

	}

	/**
	 * Public with a single View parameter, the shape Android uses for onClick handlers declared in
	 * a layout; it picks its action by the clicked view's id.
	 */
	public void mineName2Main(View v) {
		switch (v.getId()) {
			case R.id.setting_mine_name_back:
				finish();
				break;
			case R.id.setting_mine_name_save_tv:
				// The text captured at click time is what the Session receives after a successful
				// save.
				userNickName = nickName.getText().toString();
                if (userNickName == null || "".equals(userNickName)) {
                    Toast.makeText(mContext, "昵称不能为空！", Toast.LENGTH_SHORT).show();
                } else {
					updateUserNickName();
				}
				break;
		}
	}

	public void updateUserNickName() {
		boolean netUsable = NetWorkManager.getNewInstance().isNetworkConnected(mContext);
		if (netUsable) {
			mRequestQueue = ((MlzApplication) getApplication()).getRequestQueue();

			StringRequest stringRequest = new StringRequest(Method.POST, Constants.URL_POST_UPDATE_INFO, listener, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On a network error the screen stays open so the user can press save again.
					setResult(RESULT_CANCELED);
					Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Volley calls getParams when it builds the body, so the timestamp and its
					// derived key are fresh for each send.
					final String checkKey = SecurityUtil.getTimestamp();

					// 参数网络请求
					Map<String, String> params = new HashMap<String, String>();
					params.put("id", mSession.getUid());
					// The value sent is read from the EditText again at send time, while the
					// Session later stores userNickName, captured at click time.
					params.put("nikeName", String.valueOf(nickName.getText()));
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
			// Only the success header code updates the Session and closes the screen.
			if (Constants.RESULT_JSON_HEADER_CODE_SUCCESS.equals(code)) {
				setResult(RESULT_OK);
				mSession.setUserName(userNickName);

				Toast.makeText(mContext, "昵称修改成功！", Toast.LENGTH_SHORT).show();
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
		// Page start and page end share a name in onResume and onPause so MobclickAgent can pair
		// them.
		MobclickAgent.onPageStart("SpecSettingMineUserNameActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SpecSettingMineUserNameActivity");
		MobclickAgent.onPause(this);
	}

}
