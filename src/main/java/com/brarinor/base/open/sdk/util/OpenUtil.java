package com.brarinor.base.open.sdk.util;
// SKELETON
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
public class OpenUtil {
	public static final int Build_VERSION_KITKAT = 19;
	public static final String ACTION_OPEN_DOCUMENT = "android.intent.action.OPEN_DOCUMENT";
	public static void toastMessage(Activity activity, String message) {}
	public static void dismissDialog() {}
	public static String getPath(Context context, Uri uri) { return null; }
}
