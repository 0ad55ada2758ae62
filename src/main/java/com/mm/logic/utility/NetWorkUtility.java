package com.mm.logic.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public class NetWorkUtility {

	/**
	 * True when the mobile or the wifi network is connected or connecting. A missing mobile or
	 * wifi network counts as not connected.
	 */
	public static boolean checkNetworkInfo(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMan == null) {
			return false;
		}
		return isUp(conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE))
				|| isUp(conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
	}

	private static boolean isUp(NetworkInfo info) {
		if (info == null) {
			return false;
		}
		NetworkInfo.State state = info.getState();
		return state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING;
	}
}
