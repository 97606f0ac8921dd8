/*
 * Only logs each call under the tag Burstly; shows no ads.
 */
package com.burstly.plugins;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Burstly ad service: each call is logged with tag "Burstly".
 */
public class BurstlyAdWrapper
{
	static final String TAG = "Burstly";

	public static void init(Activity activity)
	{
		Log.i(TAG, "BurstlyAdWrapper.init");
	}

	public static void createViewLayout()
	{
		Log.i(TAG, "BurstlyAdWrapper.createViewLayout");
	}

	public static void onResumeActivity(Activity activity)
	{
		Log.i(TAG, "BurstlyAdWrapper.onResumeActivity");
	}

	public static void onPauseActivity(Activity activity)
	{
		Log.i(TAG, "BurstlyAdWrapper.onPauseActivity");
	}

	public static void onDestroyActivity(Activity activity)
	{
		Log.i(TAG, "BurstlyAdWrapper.onDestroyActivity");
	}
}
