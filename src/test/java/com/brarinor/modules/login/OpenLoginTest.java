/*
 * Drives QQ, WeChat and Weibo login end to end under Robolectric. Each test opens a SpecActivity,
 * switches to its setting tab and follows the intent from the account row to a LoginActivity. It
 * then taps a provider button and waits for that screen to finish. The before hook nulls the login
 * singletons and blanks the shared Session, so no test sees another test's screen or user. The
 * after hook uninstalls the apps. loggedInAs checks the Session and the return to SpecActivity;
 * the other tests cover logout, the Weibo token on each logout answer, a second login screen and
 * empty QQ answers.
 */
package com.brarinor.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brarinor.TestSupport;
import com.brarinor.base.Session;
import com.brarinor.base.open.sdk.OpenContext;
import com.brarinor.base.open.sdk.login.QQLoginManager;
import com.brarinor.base.open.sdk.login.SinaLoginManager;
import com.brarinor.base.open.sdk.login.WChatLoginManager;
import com.brarinor.base.open.sdk.util.SinaAccessTokenKeeper;
import com.brarinor.modules.spec.SpecActivity;
import com.brarinor.standin.ApiServer;
import com.brarinor.standin.QQApp;
import com.brarinor.standin.WeChatApp;
import com.brarinor.standin.WeiboApp;
import com.brarinor.techdash.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.tauth.QQService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OpenLoginTest {

	/**
	 * One Session object for the application; the tests blank it, the login screens fill it, and
	 * loggedInAs and the logout checks read it.
	 */
	private final Session session = Session.get(RuntimeEnvironment.getApplication());

	/**
	 * Runs before every test, so each one starts with no bound login screen and a logged-out
	 * session.
	 */
	@Before
	public void loggedOut() {
		// 每个测试都是新的进程：第三方登录的单例不留上一个测试的界面
		ReflectionHelpers.setStaticField(OpenContext.class, "openContext", null);
		// These private static fields are looked up by name through reflection, so renaming one in
		// its class makes this setup throw before any test runs.
		ReflectionHelpers.setStaticField(QQLoginManager.class, "qqLoginManager", null);
		ReflectionHelpers.setStaticField(SinaLoginManager.class, "sinaLoginManager", null);
		ReflectionHelpers.setStaticField(WChatLoginManager.class, "wChatLoginManager", null);
		// The returned server is not kept here; the call is made before any screen opens.
		ApiServer.get();
		// An empty uid is what these tests treat as logged out: the logout and refusal checks
		// assert "" and loggedInAs asserts a non-empty uid.
		session.setUid("");
		session.setUserName("");
	}

	/**
	 * Uninstalls all three apps after each test, so an app installed in one test is never present
	 * in the next.
	 */
	@After
	public void uninstallApps() {
		QQApp.uninstall();
		WeChatApp.uninstall();
		WeiboApp.uninstall();
	}

	@Test
	public void qqLoginSetsTheSessionAndTheSettingTabLogsOut() {
		// QQ needs no separate answer step: the click alone carries the login through to the
		// finished screen.
		QQApp.install();
		LoginActivity login = loginScreen();
		login.findViewById(R.id.qq_login_btn).performClick();
		loggedInAs(login, QQApp.NICKNAME);

		// The logout row is on a fresh SpecActivity's setting tab, and tapping it must clear the
		// uid the QQ login set.
		settingTab().findViewById(R.id.id_user_logout_label).performClick();
		assertEquals("", session.getUid());
	}

	@Test
	public void weChatLoginSetsTheSession() throws Exception {
		WeChatApp weChat = WeChatApp.install();
		LoginActivity login = loginScreen();
		login.findViewById(R.id.wchat_login_btn).performClick();
		// Unlike QQ and Weibo, the WeChat login only goes on once the app's answer is delivered
		// after the click.
		weChat.answer();
		loggedInAs(login, WeChatApp.NICKNAME);
	}

	@Test
	public void weiboLoginSetsTheSession() {
		WeiboApp.install();
		LoginActivity login = loginScreen();
		login.findViewById(R.id.sina_login_btn).performClick();
		loggedInAs(login, WeiboApp.SCREEN_NAME);
		// The token read back from storage must be the one the Weibo app handed over during login.
		assertEquals(WeiboApp.TOKEN, SinaAccessTokenKeeper.readAccessToken(login).getToken());
	}

	@Test
	public void theWeiboTokenIsClearedOnlyOnATrueLogoutAnswer() {
		WeiboApp weibo = WeiboApp.install();
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(WeiboApp.UID);
		token.setToken(WeiboApp.TOKEN);
		// The token is written as valid for one more hour (3,600,000 ms), so only the logout
		// answer decides whether it is cleared.
		token.setExpiresTime(System.currentTimeMillis() + 3600000);
		SinaAccessTokenKeeper.writeAccessToken(RuntimeEnvironment.getApplication(), token);
		SpecActivity main = settingTab();

		weibo.logoutAnswer = "{\"result\":\"false\"}";
		// Each tap starts from a non-empty uid, because the previous logout cleared it, as the QQ
		// test shows.
		session.setUid("1");
		main.findViewById(R.id.id_user_logout_label).performClick();
		// Runs the work the logout posted to the main looper before the token is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WeiboApp.TOKEN, SinaAccessTokenKeeper.readAccessToken(main).getToken());

		weibo.logoutAnswer = "{\"result\":\"true\"}";
		session.setUid("1");
		main.findViewById(R.id.id_user_logout_label).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A "true" answer empties the stored token, while the "false" answer above left it
		// unchanged.
		assertEquals("", SinaAccessTokenKeeper.readAccessToken(main).getToken());
	}

	@Test
	public void aSecondLoginScreenLogsInThroughItselfOnceTheFirstIsClosed() {
		QQApp.install();
		// The first screen is finished before the second is built; the singletons are reset only
		// in the before hook, so the second screen must rebind them itself.
		loginScreen().finish();
		LoginActivity second = loginScreen();
		second.findViewById(R.id.qq_login_btn).performClick();
		loggedInAs(second, QQApp.NICKNAME);
		// 单例用的是当前的登录界面，不是已关闭的那个
		assertSame(second, ReflectionHelpers.getField(ReflectionHelpers.getStaticField(OpenContext.class, "openContext"), "activity"));
		// Though only the QQ button was tapped, the context, QQ and Sina singletons all hold the
		// second screen.
		assertSame(second, ReflectionHelpers.getField(ReflectionHelpers.getStaticField(QQLoginManager.class, "qqLoginManager"), "activity"));
		assertSame(second, ReflectionHelpers.getField(ReflectionHelpers.getStaticField(SinaLoginManager.class, "sinaLoginManager"), "activity"));
	}

	@Test
	public void aNullOrEmptyQQAnswerIsRefused() {
		LoginActivity login = loginScreen();
		// Both a null answer and an empty JSON object must give the same toast, leave the uid
		// empty and keep the login screen open.
		for (final JSONObject answer : new JSONObject[] {null, new JSONObject()}) {
			// A new app object is registered on each pass, so its login method returns that pass's
			// answer.
			QQService.register(new QQApp() {
				@Override
				public JSONObject login(String appId, String scope) {
					return answer;
				}
			});
			// Clears earlier toasts, so the assertion below sees the toast from this pass.
			ShadowToast.reset();
			login.findViewById(R.id.qq_login_btn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("返回为空,登录失败", ShadowToast.getTextOfLatestToast());
			assertEquals("", session.getUid());
			assertFalse(login.isFinishing());
		}
	}

	/**
	 * Builds and sets up a new SpecActivity on each call, then taps the setting tab, so each
	 * caller gets its own activity.
	 */
	private static SpecActivity settingTab() {
		SpecActivity main = Robolectric.buildActivity(SpecActivity.class).setup().get();
		main.findViewById(R.id.id_nav_setting_btn).performClick();
		return main;
	}

	/** The login screen, as the setting tab's account row opens it. */
	private static LoginActivity loginScreen() {
		// The account row starts the login screen; its captured intent builds the LoginActivity,
		// so the screen gets whatever the row put in that intent.
		SpecActivity main = settingTab();
		main.findViewById(R.id.id_user_info_account_label).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	/**
	 * Waits until the login screen finishes, then checks that the nickname became the session user
	 * name, that a uid was set, and that SpecActivity was started from the login screen.
	 */
	private void loggedInAs(LoginActivity login, String nickname) {
		TestSupport.waitUntil(() -> login.isFinishing());
		assertEquals(nickname, session.getUserName());
		assertFalse(session.getUid().isEmpty());
		assertEquals(SpecActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
