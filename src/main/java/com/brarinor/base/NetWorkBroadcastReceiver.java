/*
 * On every broadcast it receives, asks NetWorkManager whether the network is connected and shows a
 * long toast only when it is not; a connected result shows nothing.
 */
package com.brarinor.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brarinor.techdash.R;

public class NetWorkBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NetWorkManager manager = NetWorkManager.getNewInstance();
		boolean connected = manager.isNetworkConnected(context);
		if (!connected) {
			Toast.makeText(context, R.string.net_connected_failure,
					Toast.LENGTH_LONG).show();
		}
	}

}
