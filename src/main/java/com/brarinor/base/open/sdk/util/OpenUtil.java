/*
 * UI helpers for third-party login and sharing: a toast that runs on the UI thread, one shared
 * progress dialog, and a resolver from a picked image's Uri to a file path.
 */
package com.brarinor.base.open.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.Toast;

public class OpenUtil {

	public static final int Build_VERSION_KITKAT = Build.VERSION_CODES.KITKAT;
	public static final String ACTION_OPEN_DOCUMENT = Intent.ACTION_OPEN_DOCUMENT;

	/**
	 * Only one dialog exists at a time, because showDialog closes any earlier one first.
	 */
	private static ProgressDialog dialog;

	public static void toastMessage(final Activity activity, final String message) {
		// Posting to the UI thread lets background callbacks call this method.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 等待第三方登录时显示（可按返回键取消），dismissDialog 关闭。
	 */
	public static void showDialog(Activity activity, String message) {
		dismissDialog();
		dialog = ProgressDialog.show(activity, null, message, true, true);
	}

	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The field is cleared even when the dialog was already dismissed, so a repeated call does
		// nothing.
		dialog = null;
	}

	/**
	 * 选中图片的文件路径：file 地址直接取路径，媒体库的 document 或 content 地址查 _data 列。
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String selection = null;
		String[] args = null;
		// Before KitKat, or for a plain content Uri, the Uri is queried as given with no
		// selection.
		if (Build.VERSION.SDK_INT >= Build_VERSION_KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			if (!"com.android.providers.media.documents".equals(uri.getAuthority())) {
				return null;
			}
			// document id 形如 image:123
			args = new String[] {DocumentsContract.getDocumentId(uri).split(":")[1]};
			selection = MediaStore.Images.Media._ID + "=?";
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] {MediaStore.Images.Media.DATA}, selection, args, null);
		if (cursor == null) {
			return null;
		}
		try {
			// The projection has one column, so index 0 is _data; an empty result gives null.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
