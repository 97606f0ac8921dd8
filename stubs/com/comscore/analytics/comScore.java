/*
 * Only stores settings; the foreground calls log app name and c2 under comScore.
 */
package com.comscore.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the comScore analytics service: keeps what it is given and logs the foreground and
 * background calls, with tag "comScore".
 */
public class comScore
{
	private static final String TAG = "comScore";
	private static Context appContext;
	private static String appName;
	private static String customerC2;
	private static String publisherSecret;

	public static void setAppContext(Context context)
	{
		appContext = context;
	}

	public static void setAppName(String name)
	{
		appName = name;
	}

	public static void setCustomerC2(String c2)
	{
		customerC2 = c2;
	}

	public static void setPublisherSecret(String secret)
	{
		publisherSecret = secret;
	}

	public static void onEnterForeground()
	{
		Log.i(TAG, "onEnterForeground " + appName + " c2:" + customerC2);
	}

	public static void onExitForeground()
	{
		Log.i(TAG, "onExitForeground " + appName + " c2:" + customerC2);
	}
}
