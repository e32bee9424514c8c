/*
 * Two guards before network work: one asks the connectivity service for a connected active
 * network, the other rejects the main thread.
 */
package com.km.photo.mixer.photocollagebuilder.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

/**
 * Checks made before the web backgrounds are fetched.
 */
public class DeviceChecks {
	/**
	 * True when the device has a connected network.
	 */
	public static boolean isAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True when the calling thread may do network work: Android forbids it on the main thread.
	 */
	public static boolean isAllowed() {
		// A worker thread with no looper has myLooper null, which also counts as allowed.
		return Looper.myLooper() != Looper.getMainLooper();
	}
}
