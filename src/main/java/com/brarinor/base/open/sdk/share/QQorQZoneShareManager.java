/*
 * Builds Bundle requests for sharing to QQ and QZone through the Tencent SDK. Each share is posted
 * to the main thread through OpenThreadManager's handler, and results are reported as toasts.
 * shareQQType and shareQZoneType start at 1; they set req_type and decide which keys a bundle
 * carries. setTencent must run first, or every share is dropped silently. onQQActivityResult and
 * onQZoneActivityResult pass the SDK's results to the matching listener. They also resolve image
 * picks started by startPickLocaleImage.
 */
package com.brarinor.base.open.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.brarinor.base.open.sdk.util.OpenThreadManager;
import com.brarinor.base.open.sdk.util.OpenUtil;
import com.brarinor.techdash.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQorQZoneShareManager {

	private Activity activity;

	private Tencent mTencent;

	/**
	 * Sent as req_type for QQ. A value of 5 sends only a local image and turns off the cancel
	 * toast and the missing-image toast.
	 */
	private int shareQQType = 1;
	/**
	 * Sent as req_type for QZone; a value of 6 leaves out targetUrl.
	 */
	private int shareQZoneType = 1;
	private int mExtarFlag = 0x00;

	public QQorQZoneShareManager(Activity activity) {
		this.activity = activity;
		// The flag starts at 0 and the OR makes it 2, which every QQ share sends as cflag.
		mExtarFlag |= 2;
	}

	public void shareToQQ(final String title, String imageUrl,
			final String targetUrl, final String summary, String audioUrl) {

		Bundle toQQbundle = new Bundle();
		// With the default type 1 the bundle holds title, targetUrl, summary, imageUrl, appName,
		// req_type and cflag; type 5 holds imageLocalUrl, appName, req_type and cflag.
		if (shareQQType != 5) {
			toQQbundle.putString("title", title);
			toQQbundle.putString("targetUrl", targetUrl);
			toQQbundle.putString("summary", summary);
		}
		if (shareQQType == 5) {
			toQQbundle.putString("imageLocalUrl", imageUrl);
		} else {
			toQQbundle.putString("imageUrl", imageUrl);
		}
		toQQbundle
				.putString(
						shareQQType == 5 ? "imageLocalUrl"
								: "imageUrl", imageUrl);
		toQQbundle.putString("appName",
				activity.getString(R.string.app_name));
		toQQbundle.putInt("req_type", shareQQType);
		toQQbundle.putInt("cflag", mExtarFlag);
		// audioUrl is only sent for type 2 and is ignored otherwise.
		if (shareQQType == 2) {
			toQQbundle.putString("audio_url",
					audioUrl);
		}
		doShareToQQ(toQQbundle);

	}

	public void shareImgToQQ(String localPath) {
		Bundle params = new Bundle();
		params.putString("imageLocalUrl", localPath);
		params.putString("appName",
				activity.getString(R.string.app_name));
		// Always req_type 5, whatever shareQQType is. The cancel toast still depends on
		// shareQQType, so with the default type it shows.
		params.putInt("req_type",
				5);
		params.putInt("cflag", mExtarFlag);
		doShareToQQ(params);
	}

	public final static void startPickLocaleImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// Newer versions use the open-document action; older ones keep GET_CONTENT. Request code 0
		// matches the picker case in onQQActivityResult.
		if (Build.VERSION.SDK_INT >= OpenUtil.Build_VERSION_KITKAT) {
			intent.setAction(OpenUtil.ACTION_OPEN_DOCUMENT);
		} else {
			intent.setAction(Intent.ACTION_GET_CONTENT);
		}
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		Intent createChooser = Intent.createChooser(intent,
				activity.getString(R.string.str_image_local));
		activity.startActivityForResult(createChooser, 0);
	}

	private void doShareToQQ(final Bundle params) {

		// Posting lets callers use any thread. The share runs later, when the activity may already
		// be finishing, which is why it is checked here.
		OpenThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					// If mTencent is null or the activity is finishing, the share is dropped with
					// no callback.
					if (mTencent != null && !activity.isFinishing()) {
						mTencent.shareToQQ(activity, params, qqShareListener);
					}
				} catch (Exception e) {
					// Failures are only printed and give the user no toast.
					e.printStackTrace();
				}
			}
		});
	}

	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			if (shareQQType != 5) {
				OpenUtil.toastMessage(activity,
						activity.getString(R.string.toast_share_canceled));
			}
		}

		@Override
		public void onComplete(Object response) {
			OpenUtil.toastMessage(activity,
					activity.getString(R.string.toast_share_success));
		}

		@Override
		public void onError(UiError e) {
			OpenUtil.toastMessage(activity,
					activity.getString(R.string.toast_share_failed));
		}
	};

	// 获得发送返回信息
	public void onQQActivityResult(final int requestCode, final int resultCode,
			final Intent data, String imageUrl) {
		// Results with code 10103 and RESULT_OK go to handleResultData, which reports through
		// qqShareListener; other result codes are ignored.
		if (requestCode == 10103) {
			if (resultCode == Activity.RESULT_OK) {
				Tencent.handleResultData(data, qqShareListener);
			}
		} else {
			String path = null;
			if (resultCode == Activity.RESULT_OK) {
				// Other request codes count as picker results, and only code 0 resolves a file
				// path.
				switch (requestCode) {
				case 0:
					if (data != null && data.getData() != null) {
						Uri uri = data.getData();
						path = OpenUtil.getPath(activity, uri);
					}
					break;
				default:
					break;
				}
			}
			// A picker that was cancelled or returned no URI leads to a prompt to pick an image,
			// unless the type is 5.
			if ((path == null) && shareQQType != 5) {
				Toast.makeText(activity, R.string.select_img_file, Toast.LENGTH_SHORT).show();
			}
			

		}
	}

	public void share2QQZone(String title, String summary, String targetUrl,
			ArrayList<String> imageUrls) {
		Bundle params = new Bundle();
		params.putInt("req_type", shareQZoneType);
		params.putString("title", title);
		params.putString("summary", summary);
		if (shareQZoneType != 6) {
			params.putString("targetUrl", targetUrl);
		}
		// The list goes under imageUrl as it is, whether it holds remote URLs or local paths.
		params.putStringArrayList("imageUrl", imageUrls);
		doShareToQzone(params);
	}

	public void shareImg2QQZone(String title, String summary,
			ArrayList<String> localPaths) {
		Bundle params = new Bundle();
		params.putInt("req_type", shareQZoneType);
		params.putString("title", title);
		params.putString("summary", summary);
		// This fixed targetUrl is always sent, whatever shareQZoneType is.
		params.putString("targetUrl", "http://www.shareapp.example/");
		params.putStringArrayList("imageUrl", localPaths);
		doShareToQzone(params);
	}

	IUiListener qZoneShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			OpenUtil.toastMessage(activity,
					activity.getString(R.string.toast_share_canceled));
		}

		@Override
		public void onComplete(Object response) {
			OpenUtil.toastMessage(activity,
					activity.getString(R.string.toast_share_success));
		}

		@Override
		public void onError(UiError e) {
			OpenUtil.toastMessage(activity,
					activity.getString(R.string.toast_share_failed));
		}
	};

	public void onQZoneActivityResult(final int requestCode,
			final int resultCode, final Intent data,
			ArrayList<String> imageUrls) {
		// Results with code 10104 and RESULT_OK go to qZoneShareListener; other result codes are
		// ignored.
		if (requestCode == 10104) {
			if (resultCode == Activity.RESULT_OK) {
				Tencent.handleResultData(data, qZoneShareListener);
			}
		} else {
			String path = null;
			if (resultCode == Activity.RESULT_OK) {
				if (data != null && data.getData() != null) {
					Uri uri = data.getData();
					path = OpenUtil.getPath(activity, uri);
				}
			}
		
			// For other codes, a resolved pick is added to the caller's list, so imageUrls must
			// not be null when a path resolves.
			if (path != null) {
				imageUrls.add(path);
			}
		}
	}

	private void doShareToQzone(final Bundle params) {
		OpenThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					if (mTencent != null && !activity.isFinishing()) {
						// Same checks as the QQ path, so without setTencent nothing is shared.
						mTencent.shareToQzone(activity, params, qZoneShareListener);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	public void setTencent() {
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
		}
	}

	public void finishTencent() {
		if (mTencent != null) {
			mTencent.releaseResource();
		}
	}
}
