package com.brarinor.base.open.sdk.login;

import com.brarinor.base.open.sdk.util.OpenType;

/**
 * Receives a third-party login's answer: the user's profile as the platform sent it, the
 * platform, and the user's id there.
 */
public interface ILoginResultService {
	void loginResultData(String response, OpenType openType, String openId);
}
