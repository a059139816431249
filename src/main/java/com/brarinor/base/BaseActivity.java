/*
 * Sets each subclass's content view from getLayoutResourceId during onCreate, so its views exist
 * once super.onCreate returns.
 */
package com.brarinor.base;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {
	public BaseActivity baseActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResourceId());
		baseActivity = this;

	}

	protected abstract int getLayoutResourceId();

}
