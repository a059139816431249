/*
 * Stand-in for the analytics SDK's MobclickAgent (the served version lacks updateOnlineConfig):
 * the members the app calls, keeping each call in a list instead of reporting it.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

	public static final List<String> calls = new ArrayList<String>();

	public static void onEvent(Context context, String eventId) { calls.add("event:" + eventId); }
	public static void onResume(Context context) { calls.add("resume:" + context.getClass().getSimpleName()); }
	public static void onPause(Context context) { calls.add("pause:" + context.getClass().getSimpleName()); }
	public static void onPageStart(String page) { calls.add("pageStart:" + page); }
	public static void onPageEnd(String page) { calls.add("pageEnd:" + page); }
	public static void updateOnlineConfig(Context context) { calls.add("updateOnlineConfig"); }
}
