/*
 * Checks that the application answers a connectivity broadcast by showing the
 * net_connected_failure toast, and only when there is no active network. The broadcast is sent
 * twice: first with Robolectric's default connected state, then after the active network info has
 * been cleared.
 */
package com.brarinor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.brarinor.techdash.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetWorkBroadcastReceiverTest {

	@Test
	public void theApplicationHearsALostConnectionAndShowsTheToast() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling the main looper lets the receiver run before the toast is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("connected: no toast", ShadowToast.getTextOfLatestToast());

		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Setting the active network info to null is how the test simulates a lost connection.
		shadowOf(manager).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.net_connected_failure), ShadowToast.getTextOfLatestToast());
	}
}
