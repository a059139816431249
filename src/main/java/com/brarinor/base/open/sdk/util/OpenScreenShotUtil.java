package com.brarinor.base.open.sdk.util;
// SKELETON
import android.app.Activity;
public class OpenScreenShotUtil {
	public static boolean shotBitmap(Activity activity) { return false; }
}
