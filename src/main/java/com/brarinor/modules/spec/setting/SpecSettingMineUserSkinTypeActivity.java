/*
 * Shows five skin-type radio buttons in a bottom-anchored window and maps each button to a
 * skin-type constant. onCreate checks the button that matches the Session value, reads the
 * NO_SAVE_FLAG extra, and then attaches a listener that acts on every change of selection. A
 * selection is either stored in the Session and the screen closed at once, when the flag is
 * non-empty, or posted through updateUserSkinType. In the posted case the Session changes and the
 * screen closes only on the server's success code.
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
 * @description  我的肤质设置界面
 */
public class SpecSettingMineUserSkinTypeActivity extends Activity {
	
	/**
	 * The two-step chain is shared by the three other profile screens: network save, then Session
	 * update.
	 */
	private Context mContext;
	private RequestQueue mRequestQueue;
	private Session mSession;
	private String skinType;
	private RadioGroup skinTypeGroup;
	/**
	 * A non-empty NO_SAVE_FLAG extra skips the server; getStringExtra yields null when the extra
	 * is absent, hence the null check.
	 */
	private String noNetSave = "";
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = SpecSettingMineUserSkinTypeActivity.this;
		mSession = Session.get(getApplicationContext());
		setContentView(R.layout.activity_spec_setting_mine_skin_type);
		
		// um update
		MobclickAgent.updateOnlineConfig(mContext);
		AnalyticsConfig.enableEncrypt(true);
		
		// 设置Activity为底部弹出
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);

		skinTypeGroup = (RadioGroup) findViewById(R.id.user_setting_skin_type_group);
		// 初始化皮肤信息
		if (Constants.USER_SKIN_TYPE_DRY.equals(mSession.getUserSkinType())) {
			skinTypeGroup.check(R.id.user_setting_skin_type_dry);
		} else if(Constants.USER_SKIN_TYPE_OILY.equals(mSession.getUserSkinType())) {
			skinTypeGroup.check(R.id.user_setting_skin_type_oil);
		} else if(Constants.USER_SKIN_TYPE_SENSITIVE.equals(mSession.getUserSkinType())) {
			skinTypeGroup.check(R.id.user_setting_skin_type_sensitive);
		} else if(Constants.USER_SKIN_TYPE_HYBRID.equals(mSession.getUserSkinType())) {
			skinTypeGroup.check(R.id.user_setting_skin_type_hybird);
		} else if(Constants.USER_SKIN_TYPE_UNKNOW.equals(mSession.getUserSkinType())) {
			skinTypeGroup.check(R.id.user_setting_skin_type_unknow);
		}
		// Read before the listener is attached, because the listener consults it on the very first
		// selection.
		noNetSave = getIntent().getStringExtra(Constants.NO_SAVE_FLAG);
		
		// Attached after the preselection so the initial check() does not trigger a save.
		skinTypeGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				switch (checkedId) {
				case R.id.user_setting_skin_type_dry:
					skinType = Constants.USER_SKIN_TYPE_DRY;
					break;

				case R.id.user_setting_skin_type_oil:
					skinType = Constants.USER_SKIN_TYPE_OILY;
					break;

				case R.id.user_setting_skin_type_sensitive:
					skinType = Constants.USER_SKIN_TYPE_SENSITIVE;
					break;

				case R.id.user_setting_skin_type_hybird:
					skinType = Constants.USER_SKIN_TYPE_HYBRID;
					break;

				case R.id.user_setting_skin_type_unknow:
					skinType = Constants.USER_SKIN_TYPE_UNKNOW;
					break;

				default:
					// An unlisted id leaves skinType at its previous value, which is null before
					// any listed button has been chosen.
					break;
				}
				
				if (noNetSave != null && !"".equals(noNetSave)) { // 省略网络保存
					
					// Local-only path: RESULT_OK is set before finish so the caller receives it,
					// and no request is sent.
					setResult(RESULT_OK);
					mSession.setUserSkinType(skinType);
					finish();
					
				} else { // 未省略网络保存
					
					updateUserSkinType();
				}
			}
		});
	}
	
	/**
	 * 发送请求，网络保存
	 */
	public void updateUserSkinType() {
		// Without connectivity only a toast appears; the screen stays open and the choice is not
		// stored.
		boolean netUsable = NetWorkManager.getNewInstance().isNetworkConnected(mContext);
		if (netUsable) {
			mRequestQueue = ((MlzApplication) getApplication()).getRequestQueue();
			
			StringRequest stringRequest = new StringRequest(Method.POST, Constants.URL_POST_UPDATE_INFO, listener, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A network error leaves the screen open with RESULT_CANCELED, so picking
					// again retries.
					setResult(RESULT_CANCELED);
					Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Volley builds these parameters at send time, so the timestamp, its derived
					// key and skinType reflect that moment.
					final String checkKey = SecurityUtil.getTimestamp();

					// 参数网络请求
					Map<String, String> params = new HashMap<String, String>();
					params.put("id", mSession.getUid());
					params.put("skinType", skinType);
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
	 * Success is decided only by the header code that JsonUtil extracts; any other code keeps the
	 * screen open and leaves the Session unchanged.
	 */
	Response.Listener<String> listener = new Response.Listener<String>() {
		
		@Override
		public void onResponse(String response) {
			String code = JsonUtil.getHeaderCode(response);
			if (Constants.RESULT_JSON_HEADER_CODE_SUCCESS.equals(code)) {
				
				setResult(RESULT_OK);
				mSession.setUserSkinType(skinType);
				Toast.makeText(mContext, "肤质类型修改成功！", Toast.LENGTH_SHORT).show();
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
		// Page start and page end share a name across onResume and onPause so MobclickAgent can
		// pair them.
		MobclickAgent.onPageStart("SpecSettingMineUserSkinTypeActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SpecSettingMineUserSkinTypeActivity");
		MobclickAgent.onPause(this);
	}
	
}
