package com.brarinor.base.open.sdk.util;
// SKELETON
public class OpenConstant {
	public static String SHARE_LOCAL_PATH = "";
	public static final String SHARE_IMAGE_NAME = "share.png";
}
