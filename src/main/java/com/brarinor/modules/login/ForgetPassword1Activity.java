package com.brarinor.modules.login;
// SKELETON
import com.brarinor.base.BaseActivity;
import com.brarinor.techdash.R;
public class ForgetPassword1Activity extends BaseActivity {
	@Override
	protected int getLayoutResourceId() { return R.layout.activity_login_forget_password1; }
}
