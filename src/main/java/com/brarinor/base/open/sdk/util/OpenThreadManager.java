/*
 * Hands out one lazily created Handler bound to the main looper; synchronized so that concurrent
 * first callers share it.
 */
package com.brarinor.base.open.sdk.util;

import android.os.Handler;
import android.os.Looper;

public class OpenThreadManager {

	private static Handler mainHandler;

	public static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}
}
