/*
 * Captures the activity's whole window into a bitmap and saves it as a PNG for sharing.
 */
package com.brarinor.base.open.sdk.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class OpenScreenShotUtil {

	/**
	 * 把当前窗口画成 PNG，写到 SHARE_LOCAL_PATH/SHARE_IMAGE_NAME；写成功才返回 true。
	 */
	public static boolean shotBitmap(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// The decor view has no size before its first layout, so nothing is captured then.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return false;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File(OpenConstant.SHARE_LOCAL_PATH);
		// The result of mkdirs is ignored; a directory that can't be created shows up as the
		// IOException below.
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, OpenConstant.SHARE_IMAGE_NAME));
			try {
				// PNG is lossless, so the quality argument of 100 has no effect.
				return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
				bitmap.recycle();
			}
		} catch (IOException e) {
			return false;
		}
	}
}
