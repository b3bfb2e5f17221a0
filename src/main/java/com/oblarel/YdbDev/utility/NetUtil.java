/*
 * Answers questions about the ConnectivityManager's active network. Every method returns false
 * when there is no active network.
 */
package com.oblarel.YdbDev.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** 网络状态 */
public class NetUtil {

	/** 是否连着 Wi-Fi */
	public static boolean isWifiContected(Context context) {
		NetworkInfo info = manager(context).getActiveNetworkInfo();
		// Only a connected Wi-Fi network counts, so a connected mobile network gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 当前网络是否可用 */
	public static boolean detect(Context context) {
		NetworkInfo info = manager(context).getActiveNetworkInfo();
		// isAvailable can be true before a connection is made, so this can differ from
		// isNetworkConnected.
		return info != null && info.isAvailable();
	}

	/** 是否连着任一网络 */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = manager(context).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static ConnectivityManager manager(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
