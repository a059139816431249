package com.brarinor.base.open.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.brarinor.base.open.sdk.util.OpenConstant;
import com.brarinor.modules.spec.record.SpecRecordMicroEnvLinerDetailActivity;
import com.brarinor.standin.QQApp;
import com.brarinor.standin.WeChatApp;
import com.brarinor.standin.WeiboApp;
import com.brarinor.techdash.R;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ShareWebSiteorImageActivityTest {

	private QQApp qq;
	private WeChatApp weChat;
	private WeiboApp weibo;

	@Before
	public void installApps() throws Exception {
		// Installing before each test gives every test empty share lists.
		qq = QQApp.install();
		weChat = WeChatApp.install();
		weibo = WeiboApp.install();
	}

	@After
	public void uninstallApps() {
		QQApp.uninstall();
		WeChatApp.uninstall();
		WeiboApp.uninstall();
	}

	@Test
	public void sharesTheScreenshotToEachTarget() throws Exception {
		// 环境曲线的分享图标：截图后打开分享面板
		SpecRecordMicroEnvLinerDetailActivity chart = Robolectric.buildActivity(SpecRecordMicroEnvLinerDetailActivity.class)
				.setup().get();
		// Tapping the share icon writes a screenshot to the fixed share path, then starts the
		// panel with that path in localPath.
		chart.findViewById(R.id.id_spec_record_env_share_iv).performClick();
		Intent intent = shadowOf(chart).getNextStartedActivity();
		assertEquals(ShareWebSiteorImageActivity.class.getName(), intent.getComponent().getClassName());
		String path = intent.getStringExtra("localPath");
		assertEquals(OpenConstant.SHARE_LOCAL_PATH + File.separator + OpenConstant.SHARE_IMAGE_NAME, path);
		// A non-empty file shows that the screenshot was actually written before the panel opened.
		assertTrue(new File(path).length() > 0);

		// The panel finishes after a successful share to the first target.
		assertTrue(click(intent, 0).isFinishing());
		assertEquals(path, qq.shares.get(0).getStringExtra("imageLocalUrl"));
		assertEquals(5, qq.shares.get(0).getIntExtra("req_type", 0));
		assertEquals(string(R.string.toast_share_success), ShadowToast.getTextOfLatestToast());

		assertTrue(click(intent, 1).isFinishing());
		assertEquals(10104, qq.shares.get(1).getIntExtra("requestCode", 0));
		assertEquals(Collections.singletonList(path), qq.shares.get(1).getStringArrayListExtra("imageUrl"));

		click(intent, 2);
		weChat.answer();
		click(intent, 3);
		weChat.answer();
		// Position 2 shares to the WeChat session and position 3 to the timeline.
		assertEquals(SendMessageToWX.Req.WXSceneSession, weChat.shares.get(0).scene);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, weChat.shares.get(1).scene);
		assertEquals(path, ((WXImageObject) weChat.shares.get(1).message.mediaObject).imagePath);
		assertEquals(string(R.string.toast_share_success), ShadowToast.getTextOfLatestToast());

		assertTrue(click(intent, 4).isFinishing());
		assertEquals(path, weibo.shares.get(0).imageObject.imagePath);
	}

	@Test
	public void sharesAWebPageToEachTarget() throws Exception {
		String url = "http://www.shareapp.example/page";
		// Built by hand instead of from the chart: the website content type carries the page URL
		// and the icon URL in the extras.
		Intent intent = panelIntent("share.content.type.website").putExtra("webPageUrl", url)
				.putExtra("imageUrl", "http://www.shareapp.example/icon.png");

		click(intent, 0);
		assertEquals(url, qq.shares.get(0).getStringExtra("targetUrl"));
		assertEquals("标题", qq.shares.get(0).getStringExtra("title"));
		click(intent, 1);
		assertEquals(url, qq.shares.get(1).getStringExtra("targetUrl"));
		assertEquals("http://www.shareapp.example/icon.png", qq.shares.get(1).getStringArrayListExtra("imageUrl").get(0));

		click(intent, 2);
		weChat.answer();
		click(intent, 3);
		weChat.answer();
		// Both WeChat requests carry the page URL and the title from the intent.
		for (SendMessageToWX.Req req : weChat.shares) {
			assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
			assertEquals("标题", req.message.title);
		}
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, weChat.shares.get(1).scene);

		click(intent, 4);
		WeiboMultiMessage post = weibo.shares.get(0);
		// Weibo receives the page URL as actionUrl and the summary as the description.
		assertEquals(url, post.mediaObject.actionUrl);
		assertEquals("摘要", post.mediaObject.description);
	}

	@Test
	public void aCancelledWeiboShareKeepsThePanelOpen() {
		weibo.shareAnswer = WBConstants.ErrorCode.ERR_CANCEL;
		ShareWebSiteorImageActivity panel = click(panelIntent("share.content.type.image").putExtra("localPath", "/x.png"), 4);
		assertFalse(panel.isFinishing());
		assertEquals(string(R.string.toast_share_canceled), ShadowToast.getTextOfLatestToast());
	}

	private static Intent panelIntent(String type) {
		// The title "标题" and summary "摘要" set here are the values the web-page assertions look
		// for.
		return new Intent(RuntimeEnvironment.getApplication(), ShareWebSiteorImageActivity.class)
				.putExtra("share.content.type.flag", type).putExtra("title", "标题").putExtra("summary", "摘要");
	}

	/** Opens the panel, taps the target at position and lets the answers arrive. */
	private static ShareWebSiteorImageActivity click(Intent intent, int position) {
		// Each call builds a new panel, so one intent can be tapped at several positions in turn.
		ShareWebSiteorImageActivity panel = Robolectric.buildActivity(ShareWebSiteorImageActivity.class, intent)
				.setup().get();
		GridView grid = (GridView) panel.findViewById(R.id.share_item_gridview);
		// Clicking the adapter's own view simulates a real tap. Idling afterwards lets posted
		// answers and toasts run before the caller checks them.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, grid.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
		return panel;
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
