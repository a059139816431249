/*
 * Robolectric tests for the setting tab of SpecActivity and the screens its rows open. They check
 * that each edit reaches the in-process ApiServer's Customer and the Session, or the Session alone
 * when logged out. @Before registers a fresh customer on the shared server and copies its id,
 * mobile and name into the Session. settingTab builds the main activity on the setting tab; open
 * then taps a row, checks which activity was requested and builds it from that intent. Saves that
 * post to the server are awaited through waitFinished, and main.pause().resume() makes the tab
 * show the new values.
 */
package com.brarinor.modules.spec.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brarinor.TestSupport;
import com.brarinor.base.Session;
import com.brarinor.modules.login.LoginActivity;
import com.brarinor.modules.login.UpdatePasswordActivity;
import com.brarinor.modules.spec.SpecActivity;
import com.brarinor.standin.ApiServer;
import com.brarinor.techdash.R;
import com.brarinor.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SpecSettingTest {

	/**
	 * Static because ApiServer.get() keeps one server and its customers for the whole run. Each
	 * test gets a new mobile (13900000000, 13900000001 and so on), since the server's
	 * customer(mobile) returns the first match.
	 */
	private static int nextMobile = 0;
	private final Session session = Session.get(RuntimeEnvironment.getApplication());
	private ApiServer server;
	private ApiServer.Customer customer;
	private ActivityController<SpecActivity> main;

	@Before
	public void loggedIn() {
		// get() starts the server on first use and throws unless the techdash.server property
		// points at 127.0.0.1.
		server = ApiServer.get();
		String mobile = "1390000" + String.format("%04d", nextMobile++);
		customer = server.addCustomer(mobile, "pw", "老名字");
		session.setUid(customer.id);
		session.setAccount(mobile);
		session.setUserName("老名字");
		// Sex, birthday and skin type are blanked so each test starts from the same profile.
		session.setUserSex("");
		session.setUserBriday("");
		session.setUserSkinType("");
	}

	private SpecActivity settingTab() {
		// Keeps the controller in main so tests can pause and resume it later, and so open reuses
		// this activity.
		main = Robolectric.buildActivity(SpecActivity.class).setup();
		main.get().findViewById(R.id.id_nav_setting_btn).performClick();
		return main.get();
	}

	/** Taps the row on the setting tab and starts the activity it asks for. */
	private <T extends Activity> T open(int rowId, Class<T> type) {
		// Builds the setting tab only if no test step has built it yet.
		SpecActivity activity = main == null ? settingTab() : main.get();
		activity.findViewById(rowId).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building from the intent passes its extras, such as NO_SAVE_FLAG, on to the new screen.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private String tabValue(int id) {
		return ((TextView) main.get().findViewById(id)).getText().toString();
	}

	private static void waitFinished(final Activity activity) {
		// Blocks through TestSupport.waitUntil until the activity is finishing, which an edit
		// screen reaches once its save is done.
		TestSupport.waitUntil(() -> activity.isFinishing());
	}

	@Test
	public void nicknameSavedOnServerAndShownOnTheTab() {
		// Leaves and re-enters the setting tab, so the account and nickname checks run after a tab
		// switch.
		settingTab().findViewById(R.id.id_nav_record_btn).performClick();
		main.get().findViewById(R.id.id_nav_setting_btn).performClick();
		assertEquals(customer.mobile, tabValue(R.id.id_user_info_account_value));
		assertEquals("老名字", tabValue(R.id.id_user_info_nickname_value));
		SpecSettingMineUserNameActivity name = open(R.id.id_user_info_nickname_ly, SpecSettingMineUserNameActivity.class);
		((EditText) name.findViewById(R.id.user_info_name_label)).setText("新名字");
		name.findViewById(R.id.setting_mine_name_save_tv).performClick();
		waitFinished(name);

		// The new name must reach both the server's record and the Session.
		assertEquals("新名字", customer.nikeName);
		assertEquals("新名字", session.getUserName());
		main.pause().resume();
		assertEquals("新名字", tabValue(R.id.id_user_info_nickname_value));
		// the hidden record tab keeps its title to itself
		assertEquals("设置", tabValue(R.id.id_spec_title_tv));
	}

	@Test
	public void sexSavedOnServerAndInSession() {
		SpecSettingMineUserSexActivity sex = open(R.id.id_user_info_sex_ly, SpecSettingMineUserSexActivity.class);
		((RadioGroup) sex.findViewById(R.id.user_setting_sex_group)).check(R.id.user_setting_sex_female);
		waitFinished(sex);

		assertEquals(Constants.USER_SEX_FEMALE, customer.sex);
		assertEquals(Constants.USER_SEX_FEMALE, session.getUserSex());
		main.pause().resume();
		assertEquals("女", tabValue(R.id.id_user_info_sex_value));
	}

	@Test
	public void birthdaySavedOnServerAndInSession() {
		SpecSettingMineUserBridayActivity birthday = open(R.id.id_user_info_age_ly, SpecSettingMineUserBridayActivity.class);
		// A logged-in user gets no NO_SAVE_FLAG extra, so the birthday goes to the server.
		assertNull(birthday.getIntent().getStringExtra(Constants.NO_SAVE_FLAG));
		((DatePicker) birthday.findViewById(R.id.user_setting_birthday)).updateDate(1990, 4, 6);
		birthday.findViewById(R.id.user_birthday_setting_certain).performClick();
		waitFinished(birthday);

		assertEquals("1990-5-6", customer.birthday);
		assertEquals("1990-5-6", session.getUserBriday());
	}

	@Test
	public void birthdayLeftAtThePickersDefaultIsSaved() {
		SpecSettingMineUserBridayActivity birthday = open(R.id.id_user_info_age_ly, SpecSettingMineUserBridayActivity.class);
		birthday.findViewById(R.id.user_birthday_setting_certain).performClick();
		waitFinished(birthday);

		// Left untouched, the picker starts at 1 January 1995, and that date is saved as is.
		assertEquals("1995-1-1", customer.birthday);
		assertEquals("1995-1-1", session.getUserBriday());
	}

	@Test
	public void skinTypeSavedOnServerAndInSession() {
		SpecSettingMineUserSkinTypeActivity skin = open(R.id.id_user_info_skintype_ly, SpecSettingMineUserSkinTypeActivity.class);
		((RadioGroup) skin.findViewById(R.id.user_setting_skin_type_group)).check(R.id.user_setting_skin_type_oil);
		waitFinished(skin);

		assertEquals(Constants.USER_SKIN_TYPE_OILY, customer.skinType);
		assertEquals(Constants.USER_SKIN_TYPE_OILY, session.getUserSkinType());
		main.pause().resume();
		assertEquals("油性", tabValue(R.id.id_user_info_skintype_value));
	}

	@Test
	public void loggedOutBirthdayAndSkinTypeAreKeptInSessionOnly() {
		// Logging out empties the uid, and the account row then shows the not-logged-in text.
		settingTab().findViewById(R.id.id_user_logout_label).performClick();
		assertEquals("", session.getUid());
		assertEquals(main.get().getString(R.string.global_unlogin), tabValue(R.id.id_user_info_account_value));

		SpecSettingMineUserBridayActivity birthday = open(R.id.id_user_info_age_ly, SpecSettingMineUserBridayActivity.class);
		// Logged out, the row passes a non-empty NO_SAVE_FLAG, and the screen finishes at once
		// without waiting for the server.
		assertFalse(birthday.getIntent().getStringExtra(Constants.NO_SAVE_FLAG).isEmpty());
		((DatePicker) birthday.findViewById(R.id.user_setting_birthday)).updateDate(2001, 0, 2);
		birthday.findViewById(R.id.user_birthday_setting_certain).performClick();
		assertTrue(birthday.isFinishing());
		assertEquals("2001-1-2", session.getUserBriday());

		SpecSettingMineUserSkinTypeActivity skin = open(R.id.id_user_info_skintype_ly, SpecSettingMineUserSkinTypeActivity.class);
		((RadioGroup) skin.findViewById(R.id.user_setting_skin_type_group)).check(R.id.user_setting_skin_type_dry);
		assertTrue(skin.isFinishing());
		assertEquals(Constants.USER_SKIN_TYPE_DRY, session.getUserSkinType());
		// The customer still exists on the server, but its birthday and skin type stay empty
		// because nothing was posted.
		assertEquals("", customer.birthday);
		assertEquals("", customer.skinType);

		main.pause().resume();
		assertEquals("2001-1-2", tabValue(R.id.id_user_info_age_value));
		assertEquals("干性", tabValue(R.id.id_user_info_skintype_value));
		// While logged out, tapping the account value leads to LoginActivity.
		main.get().findViewById(R.id.id_user_info_account_value).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackStoredOnServer() {
		SpecSettingListFeedBackAskActivity feedback = open(R.id.id_setting_feedback_label, SpecSettingListFeedBackAskActivity.class);
		((EditText) feedback.findViewById(R.id.user_info_feed_back_label)).setText("希望增加夜间模式");
		feedback.findViewById(R.id.setting_list_feed_back_save_tv).performClick();
		waitFinished(feedback);

		// The server keeps each feedback as the params it received. The last entry is this test's,
		// because the list also holds earlier tests' entries.
		Map<String, String> stored = server.feedbacks.get(server.feedbacks.size() - 1);
		assertEquals("希望增加夜间模式", stored.get("content"));
		assertEquals(customer.id, stored.get("customerId"));
	}

	@Test
	public void feedbackRefusedWhenEmptyOrLoggedOut() {
		// Counted first because the shared server may already hold other tests' feedback; no new
		// entry may be added.
		int before = server.feedbacks.size();
		SpecSettingListFeedBackAskActivity empty = open(R.id.id_setting_feedback_label, SpecSettingListFeedBackAskActivity.class);
		empty.findViewById(R.id.setting_list_feed_back_save_tv).performClick();
		assertEquals("您没有提供意见或建议哦！", ShadowToast.getTextOfLatestToast());

		// Clearing only the uid logs out without going through the tab's logout row.
		session.setUid("");
		SpecSettingListFeedBackAskActivity loggedOut = open(R.id.id_setting_feedback_label, SpecSettingListFeedBackAskActivity.class);
		((EditText) loggedOut.findViewById(R.id.user_info_feed_back_label)).setText("没登录的意见");
		loggedOut.findViewById(R.id.setting_list_feed_back_save_tv).performClick();
		assertEquals("请登录后再提交您的意见或建议！", ShadowToast.getTextOfLatestToast());
		// A refused submission keeps the screen open.
		assertFalse(loggedOut.isFinishing());
		assertEquals(before, server.feedbacks.size());
	}

	@Test
	public void passwordRowOpensUpdatePassword() {
		settingTab().findViewById(R.id.id_user_info_password_label).performClick();
		assertEquals(UpdatePasswordActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
