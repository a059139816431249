package com.brarinor.modules.login;
// SKELETON
import com.brarinor.base.BaseActivity;
import com.brarinor.techdash.R;
public class LoginActivity extends BaseActivity {
	@Override
	protected int getLayoutResourceId() { return R.layout.activity_login_login; }
}
