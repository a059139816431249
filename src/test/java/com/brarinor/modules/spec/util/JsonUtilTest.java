/*
 * Checks that JsonUtil returns the header code as a string whether the JSON holds it as "0" or as
 * the number 1. It also checks that JsonUtil reads the error message and the body object, and
 * gives null rather than throwing for a non-JSON page or null input.
 */
package com.brarinor.modules.spec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

	@Test
	public void readsSuccessErrorAndOtherAnswers() throws Exception {
		String ok = "{\"header\":{\"code\":\"0\",\"message\":\"\"},\"body\":{\"customer\":{\"id\":\"7\"}}}";
		assertEquals("0", JsonUtil.getHeaderCode(ok));
		assertEquals("7", JsonUtil.getBodyJsonObject(ok).getJSONObject("customer").getString("id"));

		String error = "{\"header\":{\"code\":1,\"message\":\"验证码错误\"},\"body\":{}}";
		assertEquals("1", JsonUtil.getHeaderCode(error));
		assertEquals("验证码错误", JsonUtil.getHeaderErrorInfo(error));

		assertNull(JsonUtil.getHeaderCode("<html>502</html>"));
		assertNull(JsonUtil.getHeaderErrorInfo(null));
	}
}
