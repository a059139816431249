package com.brarinor.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarinor.modules.spec.SpecActivity;
import com.brarinor.standin.ApiServer;
import com.brarinor.standin.DetectorStandIn;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app: the API server's stand-in on a free local port with the setting pointed at it,
 * and the detector's stand-in where the app's scan finds it, then the launcher activity in
 * Robolectric (the app's host here). Prints the texts on the main screen and writes a screenshot
 * to target/start-screen.png.
 */
public class AppStart {

	public static void main(String[] args) throws Exception {
		ApiServer server = ApiServer.startOnFreePort();
		System.out.println("API server stand-in at " + System.getProperty(ApiServer.SETTING));
		Result result = JUnitCore.runClasses(MainScreen.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class MainScreen {

		@Test
		public void show() throws Exception {
			DetectorStandIn.register();
			Activity activity = Robolectric.buildActivity(SpecActivity.class).setup().visible().get();
			View root = activity.getWindow().getDecorView();
			System.out.println("== " + activity.getClass().getSimpleName() + " ==");
			printTexts(root);
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File file = new File("target/start-screen.png");
			try (OutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: " + file.getPath());
		}

		private static void printTexts(View view) {
			if (!view.isShown()) {
				return;
			}
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				System.out.println(((TextView) view).getText());
			}
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					printTexts(group.getChildAt(i));
				}
			}
		}
	}
}
