/*
 * Progress dialog whose layout holds an ImageSwitcher. Half a second after creation, the
 * switcher's background AnimationDrawable is started through a Handler. dismiss cancels that
 * pending start and stops any animation already running.
 */
package com.brarinor.base;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageSwitcher;

import com.brarinor.techdash.R;

public class DialogProgress extends AlertDialog {
	AnimationDrawable anim;
	ImageSwitcher imageSwitcher;
	private Handler handler = new Handler();

	public DialogProgress(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_dialog_progress);
		imageSwitcher = (ImageSwitcher) findViewById(R.id.image);
		// Runs on the Handler's looper thread after 500 ms; the cast requires the switcher's
		// background to be an AnimationDrawable.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				anim = (AnimationDrawable) imageSwitcher.getBackground();
				anim.start();
			}
		}, 500);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// dismiss may come before the delayed start has run: the start is dropped, and anim is
		// still null.
		handler.removeCallbacksAndMessages(null);
		if (anim != null) {
			anim.stop();
		}
	}
}
