package com.brarinor.modules.login;

import static com.brarinor.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brarinor.base.Session;
import com.brarinor.modules.spec.SpecActivity;
import com.brarinor.standin.ApiServer;
import com.brarinor.techdash.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/**
	 * The counter is seeded from the clock modulo 1000000, so separate runs start at different
	 * numbers. For example, 123456 gives "13700123456".
	 */
	private static int nextMobile = (int) (System.currentTimeMillis() % 1000000);

	private ApiServer server;
	private Session session;

	@Before
	public void setUp() {
		server = ApiServer.get();
		session = Session.get(RuntimeEnvironment.getApplication());
		// An empty uid is how the app tells that nobody is logged in, so every test starts logged
		// out with no profile.
		session.setUid("");
		session.setAccount("");
		session.setPassword("");
		session.setUserName("");
		session.setUserSex("");
		session.setUserBriday("");
		session.setUserSkinType("");
	}

	@Test
	public void phoneLoginKeepsTheCustomerAndShowsTheMainScreen() {
		String mobile = newMobile();
		ApiServer.Customer customer = server.addCustomer(mobile, "pass123", "小红");
		// Profile fields are set on the server so the test can check that login copies them into
		// the Session.
		customer.sex = "0";
		customer.birthday = "1990-01-02";
		customer.skinType = "3";

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.user_info_login_username, mobile);
		type(login, R.id.user_info_login_password, "pass123");
		login.findViewById(R.id.login_submit_btn).performClick();

		// The login answer arrives asynchronously, so assertStarts waits for SpecActivity to be
		// started.
		assertStarts(SpecActivity.class, login);
		assertTrue(login.isFinishing());
		assertEquals(customer.id, session.getUid());
		assertEquals(mobile, session.getAccount());
		assertEquals("pass123", session.getPassword());
		assertEquals("小红", session.getUserName());
		assertEquals("0", session.getUserSex());
		assertEquals("1990-01-02", session.getUserBriday());
		assertEquals("3", session.getUserSkinType());
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() {
		String mobile = newMobile();
		server.addCustomer(mobile, "pass123", "小红");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		// The checks run in order: the empty mobile is refused first, then the empty password, and
		// only then does the wrong password reach the server.
		assertEquals("手机号码不能为空！", toastAfterClick(login, R.id.login_submit_btn));
		type(login, R.id.user_info_login_username, mobile);
		assertEquals("密码不能为空！", toastAfterClick(login, R.id.login_submit_btn));
		type(login, R.id.user_info_login_password, "wrong");
		assertEquals("手机号码或密码错误", toastAfterClick(login, R.id.login_submit_btn));

		// A refused login starts no screen, keeps the activity open and leaves the uid empty.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertEquals("", session.getUid());
	}

	@Test
	public void registrationChecksTheMobileAndCodeThenShowsTheMainScreen() {
		String mobile = newMobile();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.user_regist).performClick();
		Regist1Activity regist1 = start(Regist1Activity.class, login);

		type(regist1, R.id.user_info_phone_number, mobile);
		final TextView codeButton = (TextView) regist1.findViewById(R.id.user_valid_code_btn);
		codeButton.performClick();
		// During the countdown, the code button's text starts with "剩余" and the button cannot be
		// clicked.
		waitUntil(() -> codeButton.getText().toString().startsWith("剩余"));
		assertFalse(codeButton.isClickable());

		type(regist1, R.id.user_valid_code_edit, server.smsCode(mobile));
		regist1.findViewById(R.id.id_regist1_next).performClick();
		Regist2Activity regist2 = start(Regist2Activity.class, regist1);
		// Regist1Activity stores the mobile in the Session account before Regist2Activity opens,
		// and Regist2Activity reads it from there.
		assertEquals(mobile, session.getAccount());

		type(regist2, R.id.user_info_username, "小明");
		type(regist2, R.id.user_info_password, "abc123");
		type(regist2, R.id.user_info_repassword, "abc123");
		regist2.findViewById(R.id.regist2_submit_btn).performClick();

		assertStarts(SpecActivity.class, regist2);
		ApiServer.Customer customer = server.customer(mobile);
		assertEquals("abc123", customer.password);
		assertEquals("小明", customer.nikeName);
		assertEquals(customer.id, session.getUid());
		assertEquals("小明", session.getUserName());
		assertEquals("abc123", session.getPassword());
		// After success, the whole chain of screens is finishing, not only the last one.
		assertTrue(regist2.isFinishing() && regist1.isFinishing() && login.isFinishing());
	}

	@Test
	public void registrationRefusesARegisteredMobileAndMismatchedPasswords() {
		String registered = newMobile();
		server.addCustomer(registered, "pass123", "小红");
		Regist1Activity regist1 = Robolectric.buildActivity(Regist1Activity.class).setup().get();
		type(regist1, R.id.user_info_phone_number, registered);
		assertEquals("该手机号码已注册！", toastAfterClick(regist1, R.id.user_valid_code_btn));
		// A null code shows that no SMS was issued for the already registered mobile.
		assertNull(server.smsCode(registered));

		String mobile = newMobile();
		// The account is set by hand, as Regist1Activity would do, because Regist2Activity is
		// built directly here.
		session.setAccount(mobile);
		Regist2Activity regist2 = Robolectric.buildActivity(Regist2Activity.class).setup().get();
		type(regist2, R.id.user_info_username, "小明");
		type(regist2, R.id.user_info_password, "abc123");
		type(regist2, R.id.user_info_repassword, "abc124");
		assertEquals("两次密码不一致！", toastAfterClick(regist2, R.id.regist2_submit_btn));
		assertNull(server.customer(mobile));
	}

	@Test
	public void forgottenPasswordIsResetThroughTheCodeAndEndsOnTheLoginScreen() {
		String mobile = newMobile();
		server.addCustomer(mobile, "old123", "小红");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.user_forget_password).performClick();
		ForgetPassword1Activity forget1 = start(ForgetPassword1Activity.class, login);

		type(forget1, R.id.user_info_phone_number, mobile);
		forget1.findViewById(R.id.forget_password_next).performClick();
		ForgetPassword2Activity forget2 = start(ForgetPassword2Activity.class, forget1);
		// The second screen shows the mobile with a "+86 " prefix.
		assertEquals("+86 " + mobile, ((TextView) forget2.findViewById(R.id.user_fpd_phone)).getText().toString());

		type(forget2, R.id.user_fpd_valid_code, server.smsCode(mobile));
		forget2.findViewById(R.id.valid_code_submit_btn).performClick();
		ResetPasswordActivity reset = start(ResetPasswordActivity.class, forget2);

		type(reset, R.id.user_reset_new_password, "new123");
		type(reset, R.id.user_reset_new_repassword, "new123");
		reset.findViewById(R.id.user_reset_new_password_submit).performClick();

		assertStarts(LoginActivity.class, reset);
		assertEquals("new123", server.customer(mobile).password);
		assertTrue(login.isFinishing() && forget1.isFinishing() && forget2.isFinishing() && reset.isFinishing());
	}

	@Test
	public void forgottenPasswordRefusesAnUnknownMobileAWrongCodeAndMismatchedPasswords() {
		ForgetPassword1Activity forget1 = Robolectric.buildActivity(ForgetPassword1Activity.class).setup().get();
		type(forget1, R.id.user_info_phone_number, newMobile());
		assertEquals("该手机号码未注册", toastAfterClick(forget1, R.id.forget_password_next));
		assertNull(shadowOf(forget1).getNextStartedActivity());

		String mobile = newMobile();
		server.addCustomer(mobile, "old123", "小红");
		type(forget1, R.id.user_info_phone_number, mobile);
		forget1.findViewById(R.id.forget_password_next).performClick();
		ForgetPassword2Activity forget2 = start(ForgetPassword2Activity.class, forget1);
		type(forget2, R.id.user_fpd_valid_code, "000000".equals(server.smsCode(mobile)) ? "111111" : "000000");
		assertEquals("验证码错误", toastAfterClick(forget2, R.id.valid_code_submit_btn));
		assertNull(shadowOf(forget2).getNextStartedActivity());

		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		type(reset, R.id.user_reset_new_password, "new123");
		type(reset, R.id.user_reset_new_repassword, "new124");
		assertEquals("两次输入的密码不一致！", toastAfterClick(reset, R.id.user_reset_new_password_submit));
		// The mismatch is refused without the server changing the password.
		assertEquals("old123", server.customer(mobile).password);
	}

	@Test
	public void changePasswordUpdatesServerAndSessionAndGoesBack() {
		String mobile = newMobile();
		// logIn writes the Session fields a finished login would, so UpdatePasswordActivity sees a
		// logged-in user.
		logIn(server.addCustomer(mobile, "old123", "小红"), "old123");
		UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		type(update, R.id.user_update_new_password, "new123");
		type(update, R.id.user_update_new_repassword, "new123");

		assertEquals("密码修改成功！", toastAfterClick(update, R.id.user_update_new_password_submit));
		assertTrue(update.isFinishing());
		assertEquals("new123", server.customer(mobile).password);
		assertEquals("new123", session.getPassword());
	}

	@Test
	public void changePasswordRefusesAWrongOldPassword() {
		String mobile = newMobile();
		// The Session holds "stale1" while the server holds "old123", so the server refuses the
		// change. Both passwords stay as they were.
		logIn(server.addCustomer(mobile, "old123", "小红"), "stale1");
		UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		type(update, R.id.user_update_new_password, "new123");
		type(update, R.id.user_update_new_repassword, "new123");

		assertEquals("原密码错误", toastAfterClick(update, R.id.user_update_new_password_submit));
		assertFalse(update.isFinishing());
		assertEquals("old123", server.customer(mobile).password);
		assertEquals("stale1", session.getPassword());
	}

	private static String newMobile() {
		// "137" plus eight zero-padded digits gives an 11-digit mobile. Each call moves the
		// counter on by one.
		return String.format("137%08d", nextMobile++);
	}

	private void logIn(ApiServer.Customer customer, String password) {
		session.setUid(customer.id);
		session.setAccount(customer.mobile);
		session.setPassword(password);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks the view and waits for the toast it brings. */
	private static String toastAfterClick(Activity activity, int id) {
		// The toast count is taken before the click, so a toast from an earlier step is not
		// mistaken for this one.
		final int shown = ShadowToast.shownToastCount();
		activity.findViewById(id).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the activity to start the next screen and returns it, as the system would. */
	private static Intent assertStarts(Class<? extends Activity> type, Activity from) {
		// peekNextStartedActivity leaves the intent queued, and getNextStartedActivity then
		// removes it, so the next assertStarts on the same activity sees the following start.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static <T extends Activity> T start(Class<T> type, Activity from) {
		// The new activity is built from the intent that the previous screen started, so its
		// extras arrive as they would in the app.
		return Robolectric.buildActivity(type, assertStarts(type, from)).setup().get();
	}
}
