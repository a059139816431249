/*
 * Collects a feedback or suggestion text and posts it to the server. The back and save views call
 * settingFeedBack2Main. On save, the edit box text is read into feedbackStr and checked to be
 * non-empty, and the session must hold a user id. Then updateFeedBack queues a Volley POST, whose
 * form fields are built from feedbackStr and the session id. The listener field handles the reply
 * and closes the screen only when the reply carries the success header code. onResume and onPause
 * report page start, page end and timing to the analytics agent.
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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brarinor.base.MlzApplication;
import com.brarinor.base.DateUtils;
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
 * 意见或建议
 *
 */
public class SpecSettingListFeedBackAskActivity extends Activity {
    private EditText feedbackEdit = null;
    /**
     * Set on each save tap and read later by getParams, so it must hold the text before
     * updateFeedBack queues the request.
     */
    private String feedbackStr;
    private Session mSession;
    private Context mContext;
    private RequestQueue mRequestQueue;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mSession = Session.get(getApplicationContext());
        setContentView(R.layout.activity_spec_setting_list_feed_back);
        // Looked up after setContentView, because the view only exists once the layout is
        // inflated.
        feedbackEdit = (EditText) findViewById(R.id.user_info_feed_back_label);
        MobclickAgent.updateOnlineConfig(mContext);
        // Asks the analytics agent to encrypt the data it sends.
        AnalyticsConfig.enableEncrypt(true);
    }


    /**
     * 意见或建议处理事件
     *
     * @param view
     */
    public void settingFeedBack2Main(View view) {
        // Any view id other than the two handled below falls through and does nothing.
        switch (view.getId()) {
            case R.id.setting_list_feed_back_back://返回按钮
                finish();
                break;
            case R.id.setting_list_feed_back_save_tv://保存按钮
                //意见或者建议
                feedbackStr = String.valueOf(feedbackEdit.getText());
                // Only the empty string counts as no input, so text of two spaces passes and is
                // sent.
                if (feedbackStr != null && !"".equals(feedbackStr)) {
                    if (mSession.getUid() == null || "".equals(mSession.getUid())) {
                        Toast.makeText(mContext, "请登录后再提交您的意见或建议！", Toast.LENGTH_SHORT).show();
                    } else {
                        updateFeedBack();
                    }
                } else {
                    Toast.makeText(mContext, "您没有提供意见或建议哦！", Toast.LENGTH_SHORT).show();
                    // Empty input shows a hint and also closes the screen.
                    finish();
                }
                break;
        }
    }

    /**
     * 保存 意见或者建议
     */
    public void updateFeedBack() {
        boolean netUsable = NetWorkManager.getNewInstance().isNetworkConnected(mContext);
        if (netUsable) {
            // The queue is taken from the application object rather than created per request.
            mRequestQueue = ((MlzApplication) getApplication()).getRequestQueue();
            //请求的URL
            String url = Constants.URL_POST_SAVE_FEEDBACK;
            //向服务器请求意见和建议
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, listener,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // The error message is shown, and the screen stays open with the text
                            // intact so the user can tap save again.
                            Toast.makeText(mContext, volleyError.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    // checkKey is the timestamp, and key is its MD5 hash, so each request sends a
                    // matching pair.
                    String checkKey = SecurityUtil.getTimestamp();
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("customerId", mSession.getUid());
                    map.put("content", feedbackStr);
                    // The insert time is taken when Volley builds the body, not when save was
                    // tapped.
                    map.put("insertTime", DateUtils.getNowDateString());
                    map.put("companyId", Constants.COMPANY_ID);
                    map.put("checkKey", checkKey);
                    map.put("key", SecurityUtil.getMd5String(checkKey));
                    return map;
                }

            };
            mRequestQueue.add(stringRequest);
            // Starting the queue after adding makes sure it is dispatching.
            mRequestQueue.start();
        } else {
            Toast.makeText(mContext, R.string.net_connected_failure, Toast.LENGTH_SHORT).show();
        }
    }

    // 意见或者建议 回调函数
    Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            String code = JsonUtil.getHeaderCode(response);
            // Calling equals on the constant means a null code from getHeaderCode takes the
            // failure branch instead of throwing.
            if (Constants.RESULT_JSON_HEADER_CODE_SUCCESS.equals(code)) {
                Toast.makeText(mContext, "提问成功！", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(mContext, "保存失败，请重新提交！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The page name is paired with onPageEnd in onPause so the agent can time each visit.
        MobclickAgent.onPageStart("SpecSettingListFeedBackAskActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SpecSettingListFeedBackAskActivity");
        MobclickAgent.onPause(this);
    }

}
