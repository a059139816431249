/*
 * Shows a help page of common questions in a WebView, choosing a bundled HTML asset from the
 * "specPageIndex" extra and reporting page resume and pause to the analytics agent.
 */
package com.brarinor.modules.spec.detect;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.brarinor.techdash.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 常见问题异常页面
 */
public class CommonQuestionActivity extends Activity {

	private WebView mWebView;// 页面加载url
	// 返回按钮
	private ImageView backImg = null;
	private int specPageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_white_common_question);

		backImg = (ImageView) findViewById(R.id.id_white_question_view_title_back);
		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// A missing extra defaults to the water page; a value other than the micro or water type
		// loads nothing, leaving the WebView blank.
		specPageIndex = getIntent().getIntExtra("specPageIndex", SpecDetectFragment.VIEW_TYPE_WATER);

		mWebView = (WebView) findViewById(R.id.id_white_question_webview);
		// Transparent so the layout's own background shows behind the HTML page.
		mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色

		// 根据页面索引加载不同的常见问题
		if (specPageIndex == SpecDetectFragment.VIEW_TYPE_MICRO) {
			mWebView.loadUrl("file:///android_asset/detect_env_common_question.html");// 加载url
		} else if (specPageIndex == SpecDetectFragment.VIEW_TYPE_WATER) {
			mWebView.loadUrl("file:///android_asset/detect_water_common_question.html");// 加载url
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
