/*
 * Shows the user's profile settings and opens the screen that edits whichever row is tapped.
 * onCreateView reads the shared Session and routes every tappable row to onClick. onClick picks
 * the target activity from the view id, or clears the Session on logout. showUserInfo reads the
 * Session again whenever the fragment resumes or is shown, so edits made in the launched screens
 * appear on return. The host activity must implement ISpecInterface, because showTitle casts it.
 */
package com.brarinor.modules.spec.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarinor.base.Session;
import com.brarinor.base.open.sdk.OpenContext;
import com.brarinor.base.open.sdk.util.OpenType;
import com.brarinor.base.open.sdk.util.SinaAccessTokenKeeper;
import com.brarinor.modules.login.LoginActivity;
import com.brarinor.modules.login.UpdatePasswordActivity;
import com.brarinor.modules.spec.ISpecInterface;
import com.brarinor.techdash.R;
import com.brarinor.utils.Constants;

/**
 * 设置页：账号、昵称、性别、生日、肤质、修改密码、意见反馈、退出登录
 */
public class SpecSettingFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set in onCreateView, so onClick, onResume and showUserInfo depend on the view having been
	 * created first.
	 */
	private Session mSession;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mSession = Session.get(getActivity());
		rootView = inflater.inflate(R.layout.fragment_spec_setting, container, false);
		// Every id must exist in the layout, or findViewById returns null and the loop throws. The
		// account label and the account value lead to the same action.
		int[] ids = {R.id.id_user_info_account_label, R.id.id_user_info_account_value, R.id.id_user_info_nickname_ly,
				R.id.id_user_info_sex_ly, R.id.id_user_info_age_ly, R.id.id_user_info_skintype_ly,
				R.id.id_user_info_password_label, R.id.id_setting_feedback_label, R.id.id_user_logout_label};
		for (int id : ids) {
			rootView.findViewById(id).setOnClickListener(this);
		}
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Logged-in means a non-empty uid. logout sets the uid to "", so this test reads as logged
		// out right after it.
		boolean logined = !"".equals(mSession.getUid());
		Class<?> target = null;
		switch (v.getId()) {
		case R.id.id_user_info_account_label:
		case R.id.id_user_info_account_value:
			// A logged-in user tapping the account leaves target null, so nothing is started.
			if (!logined) {
				target = LoginActivity.class;
			}
			break;
		case R.id.id_user_info_nickname_ly:
			target = SpecSettingMineUserNameActivity.class;
			break;
		case R.id.id_user_info_sex_ly:
			target = SpecSettingMineUserSexActivity.class;
			break;
		case R.id.id_user_info_age_ly:
			target = SpecSettingMineUserBridayActivity.class;
			break;
		case R.id.id_user_info_skintype_ly:
			target = SpecSettingMineUserSkinTypeActivity.class;
			break;
		case R.id.id_user_info_password_label:
			target = UpdatePasswordActivity.class;
			break;
		case R.id.id_setting_feedback_label:
			target = SpecSettingListFeedBackAskActivity.class;
			break;
		case R.id.id_user_logout_label:
			// showUserInfo runs straight after logout, so the account shows the not-logged-in text
			// and the logout row disappears without waiting for onResume.
			logout();
			showUserInfo();
			break;
		default:
			break;
		}
		if (target != null) {
			Intent intent = new Intent(getActivity(), target);
			// 未登录时生日和肤质只保存在本地
			if (!logined && (target == SpecSettingMineUserBridayActivity.class || target == SpecSettingMineUserSkinTypeActivity.class)) {
				intent.putExtra(Constants.NO_SAVE_FLAG, Constants.NO_SAVE_FLAG);
			}
			// Every target is started with the same request code.
			startActivityForResult(intent, Constants.SPEC_SETTING_MINE_REQUEST_CODE);
		}
	}

	/**
	 * 退出登录：清空 Session，并退出仍有效的第三方账号
	 */
	private void logout() {
		mSession.setUid("");
		mSession.setAccount("");
		mSession.setPassword("");
		mSession.setUserName("");
		mSession.setUserSex("");
		mSession.setUserBriday("");
		mSession.setUserSkinType("");
		// QQ and WeChat are always logged out. Sina is logged out only while its stored access
		// token is still valid.
		OpenContext openContext = OpenContext.getNewInstance(getActivity());
		openContext.openUnLogin(OpenType.QQ, null);
		openContext.openUnLogin(OpenType.WCHAT, null);
		if (SinaAccessTokenKeeper.readAccessToken(getActivity()).isSessionValid()) {
			openContext.openUnLogin(OpenType.SINA, null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 从设置界面返回时刷新；隐藏时不抢标题
		if (!isHidden()) {
			showTitle();
			showUserInfo();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing a hidden fragment does not run onResume, so the title and values are refreshed
		// here as well.
		if (!hidden) {
			showTitle();
			showUserInfo();
		}
	}

	private void showTitle() {
		((ISpecInterface) getActivity()).setFragmentTitle(getString(R.string.user_info_setting));
	}

	private void showUserInfo() {
		boolean logined = !"".equals(mSession.getUid());
		// When logged out, the account row shows the global_unlogin text instead of the stored
		// account.
		setValue(R.id.id_user_info_account_value, logined ? mSession.getAccount() : getString(R.string.global_unlogin));
		setValue(R.id.id_user_info_nickname_value, mSession.getUserName());
		String sex = mSession.getUserSex();
		// Only the two known sex codes get a label. Any other value becomes "", which setValue
		// shows as the placeholder text.
		setValue(R.id.id_user_info_sex_value, Constants.USER_SEX_MALE.equals(sex) ? getString(R.string.user_info_sex_male)
				: Constants.USER_SEX_FEMALE.equals(sex) ? getString(R.string.user_info_sex_female) : "");
		setValue(R.id.id_user_info_age_value, mSession.getUserBriday());
		setValue(R.id.id_user_info_skintype_value, skinTypeLabel(mSession.getUserSkinType()));
		// The logout row exists only while logged in.
		rootView.findViewById(R.id.id_user_logout_label).setVisibility(logined ? View.VISIBLE : View.GONE);
	}

	/**
	 * An empty value is shown as global_null_text, so unset fields never display as blank.
	 */
	private void setValue(int id, String value) {
		((TextView) rootView.findViewById(id)).setText("".equals(value) ? getString(R.string.global_null_text) : value);
	}

	/**
	 * The stored skin type is an index into labels: "0" gives the neutral label and "3" the hybird
	 * label. Text that is not a number, null, or an index outside 0..5 (such as "6" or "-1") is
	 * caught and gives "".
	 */
	private String skinTypeLabel(String skinType) {
		int[] labels = {R.string.user_info_skin_type_neutral, R.string.user_pre_setting_skin_type_dry, R.string.user_pre_setting_skin_type_oil,
				R.string.user_pre_setting_skin_type_hybird, R.string.user_pre_setting_skin_type_sensitive, R.string.user_pre_setting_skin_type_unknow};
		try {
			return getString(labels[Integer.parseInt(skinType)]);
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			return "";
		}
	}
}
