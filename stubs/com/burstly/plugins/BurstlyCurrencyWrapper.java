/*
 * Only logs each call under the tag Burstly.
 */
package com.burstly.plugins;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Burstly currency service: each call is logged with tag "Burstly".
 */
public class BurstlyCurrencyWrapper
{
	public static void init(Activity activity)
	{
		Log.i(BurstlyAdWrapper.TAG, "BurstlyCurrencyWrapper.init");
	}

	public static void updateBalancesFromServer()
	{
		Log.i(BurstlyAdWrapper.TAG, "BurstlyCurrencyWrapper.updateBalancesFromServer");
	}
}
