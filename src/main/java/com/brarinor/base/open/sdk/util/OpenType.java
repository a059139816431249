/*
 * The five third-party platforms that login results and open-platform calls are tagged with.
 */
package com.brarinor.base.open.sdk.util;

public enum OpenType {
	QQ, QQ_ZONE, WCHAT, WCHAT_CIRCLE, SINA
}
