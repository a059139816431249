package com.brarinor.base.open.sdk.util;

import android.os.Environment;

/**
 * Where the shared screenshot is written, and the WeChat app's registration.
 */
public class OpenConstant {
	// 外部存储上的目录，分享时其他应用可以读取截图
	public static final String SHARE_LOCAL_PATH = Environment.getExternalStorageDirectory().getPath() + "/TechDash";
	public static final String SHARE_IMAGE_NAME = "share.png";

	public static final String WCHAT_APP_ID = "YOUR_WCHAT_APP_ID";
	public static final String WCHAT_APP_SECRET = "YOUR_WCHAT_APP_SECRET";
}
