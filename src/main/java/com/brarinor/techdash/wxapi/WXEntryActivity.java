/*
 * Receives WeChat's callbacks for this app. onCreate and onNewIntent pass the intent to the SDK,
 * which calls onReq or onResp. Login answers go to WChatLoginManager, share answers become a
 * toast, and every path ends in finish, so the activity never stays on screen.
 */
package com.brarinor.techdash.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brarinor.base.open.sdk.login.WChatLoginManager;
import com.brarinor.base.open.sdk.util.OpenConstant;
import com.brarinor.techdash.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信的回调界面：登录的答复交给 WChatLoginManager，分享的答复提示结果。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, OpenConstant.WCHAT_APP_ID, true);
		// If handleIntent returns false, the intent was not one the SDK could handle, so the
		// activity closes at once.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest callback rather than the one that created
		// the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			WChatLoginManager.getNewInstance(this).onAuthResp((SendAuth.Resp) resp);
		} else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
			// Failure is the default text; only ERR_OK and ERR_USER_CANCEL get their own messages.
			int text = R.string.toast_share_failed;
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				text = R.string.toast_share_success;
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				text = R.string.toast_share_canceled;
			}
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
