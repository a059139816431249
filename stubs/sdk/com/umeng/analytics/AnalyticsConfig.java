/*
 * Stand-in for the analytics SDK's AnalyticsConfig (the served version lacks enableEncrypt): it
 * keeps the setting it gets.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

	public static boolean encrypt;

	public static void enableEncrypt(boolean enable) { encrypt = enable; }
}
