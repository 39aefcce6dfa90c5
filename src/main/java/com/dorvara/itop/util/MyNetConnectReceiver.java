/*
 * Broadcast receiver that, for each broadcast it gets, fetches the connectivity service and reads
 * the mobile, Wi-Fi and currently active network info into locals.
 */
package com.dorvara.itop.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MyNetConnectReceiver extends BroadcastReceiver  {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
			    .getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo for a type returns null on a device without that network type, so these
		// values must be null-checked before use.
		NetworkInfo mobNetInfo = connectivityManager
			    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectivityManager
			    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getActiveNetworkInfo returns null when no network is connected.
		NetworkInfo activeNetInfo = connectivityManager
			    .getActiveNetworkInfo();
	}

}
