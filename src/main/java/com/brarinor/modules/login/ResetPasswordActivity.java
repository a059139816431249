/*
 * Screen for setting a new password: the two fields are compared, and on a match with a live
 * network the password is POSTed through the shared Volley queue with the mobile number held in
 * the application's global variables. The header code in the server reply decides the outcome; on
 * success the new password goes into the Session, the login screen is opened and the application's
 * removeActivities is called. resetBack2Main dispatches taps to finish or to resetPassword, and
 * onCreate must have bound the fields first.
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
import com.brarinor.modules.spec.util.JsonUtil;
import com.brarinor.techdash.R;
import com.brarinor.utils.Constants;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends Activity{
	public static final int LOGIN_FAILURE = 2;
	public static final int LOGIN_SUCCESS = 1;
	/**
	 * Application object, cast in onCreate; it supplies the request queue, the "mobile" global
	 * read when the request body is built, and the activity list calls.
	 */
	private MlzApplication mlzApplication=null;
	// 打印名称
	private static final String TAG= ResetPasswordActivity.class.getName();
	
	private Context mContext;
	private Session mSession;
	private RequestQueue mRequestQueue;
	
	private EditText newPasswordEditText;
	private EditText newRePasswordEditText;
	/**
	 * Last submitted entry; kept as a field because the request's getParams and onResponse read it
	 * after resetPassword has returned.
	 */
	private String newPassword="";
	private String newRePassword="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context
		mContext = this;
		// Session
		mSession = Session.get(getApplicationContext());
		
		//设置全局变量
		mlzApplication = (MlzApplication) this.getApplication();
		this.setContentView(R.layout.activity_login_forget_password_reset);
		// 检测统计
		MobclickAgent.updateOnlineConfig(mContext);
		AnalyticsConfig.enableEncrypt(true);
		
		newPasswordEditText = (EditText)this.findViewById(R.id.user_reset_new_password);
		newRePasswordEditText = (EditText)this.findViewById(R.id.user_reset_new_repassword);
		
		// Adds this screen to the application's activity list; the success path later calls
		// removeActivities on that same object.
		mlzApplication.addActivity(this);
	}
	/**
     * 与Main交互
     */
    public void resetBack2Main(View view){
		// Dispatches on the clicked view's id; any id other than back or submit does nothing.
		switch (view.getId()) {
		//返回
		case R.id.reset_item_password_back:
			finish();
			break;
		//修改密码
		case R.id.user_reset_new_password_submit:
			resetPassword();
			break;

		default:
			break;
		}
    }
    
    @Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("ResetPasswordActivity"); //统计页面
	    MobclickAgent.onResume(this);          //统计时长
	}
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("ResetPasswordActivity"); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
	    MobclickAgent.onPause(this);
	}
	
	@Override 
	protected void onStop() { 
	    super.onStop();
	}
    
    /**
     * 修改密码
     */
    private void resetPassword(){
    	// Example: "abc" and "abd" fail the equals check below and show the mismatch toast without
    	// any request; an empty first field shows the empty-password toast before any comparison.
    	newPassword = this.newPasswordEditText.getText().toString();
    	newRePassword = this.newRePasswordEditText.getText().toString();
    	if("".equals(newPassword) || newPassword == null){
    		Toast.makeText(mContext, R.string.user_password_null, Toast.LENGTH_SHORT).show();
    	}else if(!newPassword.equals(newRePassword)){
			// 两次输入的密码不一致
			Toast.makeText(mContext, R.string.user_reset_password_twice_not_same, Toast.LENGTH_SHORT).show();
		}else{
			// 数据交互 修改密码
			// 检查网络
			boolean isConnected = NetWorkManager.getNewInstance().isNetworkConnected(mContext);
			// When offline, only a toast is shown and no request is built.
			if(isConnected){
				// 网络通畅，请求服务器数据
				mRequestQueue = ((MlzApplication) getApplication()).getRequestQueue();
				// 向服务器发送修改密码数据
				StringRequest stringRequest = new StringRequest(Request.Method.POST, 
						Constants.URL_POST_UPDATE_PASSWORD_URL, 
						new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Only an exact match with the success code counts; any other code,
						// including one JsonUtil cannot find, shows the server's error text.
						String code = JsonUtil.getHeaderCode(response);
						if(Constants.RESULT_JSON_HEADER_CODE_SUCCESS.equals(code)){
							// 修改成功
							mSession.setPassword(newPassword);
							// 重定向到登录页
							Intent intent = new Intent(mContext, LoginActivity.class);
							startActivity(intent);
							mlzApplication.removeActivities();
							
						}else{
							// 修改失败
							Toast.makeText(mContext, JsonUtil.getHeaderErrorInfo(response),Toast.LENGTH_SHORT).show();
						}
					}
						
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 上传失败
						// HTTP 返回的结果有错误代码(eg:500,401)时,以下的方法会被调动
												Toast.makeText(mContext, error.getMessage(),Toast.LENGTH_SHORT).show();
					}
				}){
					// Volley calls this when it builds the POST body on its network thread, so
					// newPassword is read at send time, not when the request is created.
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						// header
						String checkStr = SecurityUtil.getTimestamp();
						// key is SecurityUtil.getMd5String of the same timestamp sent as checkKey,
						// so both fields come from one getTimestamp call.
						String MD5Str = SecurityUtil.getMd5String(checkStr);
						
						Map<String, String> params = new HashMap<String, String>();
						params.put("password", newPassword);// 密码
						params.put("companyId", Constants.COMPANY_ID);// companyId默认为12
						params.put("mobile", mlzApplication.getGlobalVariable("mobile"));

						params.put("checkKey", checkStr);// 时间
						params.put("key",MD5Str);//校验码
						return params;
					}
						
				};
				stringRequest.setTag(TAG);
				// 请求加入队列
				mRequestQueue.add(stringRequest);
				mRequestQueue.start();
			}else{
				Toast.makeText(mContext, R.string.net_connected_failure, Toast.LENGTH_SHORT).show();
			}
		}
    }
}
