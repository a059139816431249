/*
 * Shared holder that sends third-party login and logout requests, by OpenType, to the QQ, Sina and
 * WChat login managers. getNewInstance keeps one static instance but rebinds it to the latest
 * activity, and each login or logout call fetches its manager for that activity. The result
 * service must be set with setLoginResultService before openLogin, because openLogin passes the
 * current value to the manager. For SINA, the manager stored by the last openLogin or openUnLogin
 * is the one that onLoginActivityResult forwards to.
 */
package com.brarinor.base.open.sdk;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.brarinor.base.open.sdk.login.ILoginResultService;
import com.brarinor.base.open.sdk.login.QQLoginManager;
import com.brarinor.base.open.sdk.login.SinaLoginManager;
import com.brarinor.base.open.sdk.login.WChatLoginManager;
import com.brarinor.base.open.sdk.util.OpenType;
import com.brarinor.base.sina.weibo.sdk.widget.LoginButton;

public class OpenContext {
    private static OpenContext openContext;
    private Activity activity;
    private OpenContext(Activity activity) {
        this.activity = activity;
    }
    /**
     * One instance; each call hands it the calling activity, which the logins then use.
     */
    public static OpenContext getNewInstance(Activity activity) {
        if(openContext == null) {
            openContext = new OpenContext(activity);
        }
        openContext.activity = activity;
        return openContext;
    }

    //获取第三方登录相关的用户信息
    private QQLoginManager qqLoginManager = null;
    private SinaLoginManager sinaLoginManager = null;
    private WChatLoginManager wChatLoginManager = null;
    private ILoginResultService loginResultService;

    /**
     * WCHAT and QQ call login at once; SINA only gives its manager the result service and the
     * LoginButton, without calling login. Other types do nothing.
     */
    public void openLogin(OpenType openType, LoginButton mLoginBtn) {
        if (OpenType.WCHAT == openType) {
            wChatLoginManager = WChatLoginManager.getNewInstance(activity);
            wChatLoginManager.setLoginResultService(this.loginResultService);
            wChatLoginManager.login();
        } else if (OpenType.QQ == openType) {
            qqLoginManager = QQLoginManager.getNewInstance(activity);
            qqLoginManager.setLoginResultService(loginResultService);
            qqLoginManager.setTencent();
            qqLoginManager.login();
        } else if (OpenType.SINA == openType) {
            sinaLoginManager = SinaLoginManager.getNewInstance(activity);
            sinaLoginManager.setLoginResultService(loginResultService);
            sinaLoginManager.setLoginBtn(mLoginBtn);
        }
    }

    /**
     * Only WCHAT, SINA and QQ are handled; other types fall through with no effect.
     */
    public void openUnLogin(OpenType openType, Button button) {
        if (OpenType.WCHAT == openType) {
            wChatLoginManager = WChatLoginManager.getNewInstance(activity);
            wChatLoginManager.unLogin();
        } else if (OpenType.SINA == openType) {
            sinaLoginManager = SinaLoginManager.getNewInstance(activity);
            // A null button makes the Sina manager use its no-argument logout setup instead of one
            // tied to a button.
            if (button == null) {
                sinaLoginManager.setLogoutBtn();
            } else {
                sinaLoginManager.setLogoutBtn(button);
            }
        } else if (OpenType.QQ == openType) {
            qqLoginManager = QQLoginManager.getNewInstance(activity);
            qqLoginManager.setTencent();
            qqLoginManager.unLogin();
        }
    }
    /**
     * Only SINA results are forwarded; results for other types are ignored.
     */
    public void onLoginActivityResult(OpenType openType, int requestCode, int resultCode, Intent data) {
        if(OpenType.SINA == openType) {
            sinaLoginManager.onLoginActivityResult(requestCode, resultCode, data);
        }
    }

    public ILoginResultService getLoginResultService() {
        return loginResultService;
    }

    public void setLoginResultService(ILoginResultService loginResultService) {
        this.loginResultService = loginResultService;
    }

}
