/*
 * Static helpers for the device values put into requests: both PUID forms come from a new
 * PopCodePUID on every call, and the network name comes from the system ConnectivityManager.
 */
package com.IGAWorks.AdPOPcorn.cores.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.IGAWorks.AdPOPcorn.cores.popcode.PopCodePUID;

public class APConfigHelper {

	public static String getAESPuid(Context context) {
		return new PopCodePUID().getAESPuid(context);
	}

	public static String getPUID(Context context) {
		return new PopCodePUID().getPUID(context);
	}

	/**
	 * @return the active network's type name (e.g. WIFI, MOBILE), or "" when none is active
	 */
	public static String getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the result is empty rather than null, so it still formats into a
		// query without a null.
		return info == null ? "" : info.getTypeName();
	}
}
