package com.brarinor.base.open.sdk.util;
// SKELETON
import android.os.Handler;
import android.os.Looper;
public class OpenThreadManager {
	public static Handler getMainHandler() { return new Handler(Looper.getMainLooper()); }
}
