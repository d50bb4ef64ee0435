package com.IGAWorks.AdPOPcorn.interfaces;

import android.content.Context;

import com.IGAWorks.AdPOPcorn.cores.AdPOPcornParameter;
import com.IGAWorks.AdPOPcorn.cores.AdPOPcornSDK;

/**
 * Makes the parameter and the SDK for an app, as both tutorials ask for them.
 */
public class AdPOPcornFactory
{
	public static IAdPOPcornParameter GetAdPOPcornParameter() {
		return new AdPOPcornParameter();
	}

	public static IAdPOPcornSDK GetAdPOPcornSDK(Context context, IAdPOPcornParameter parameter) {
		return new AdPOPcornSDK(context, parameter);
	}
}
