package com.tencent.tauth;
// SKELETON
public interface IUiListener {
	void onComplete(Object response);
	void onError(UiError e);
	void onCancel();
}
