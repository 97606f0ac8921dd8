package com.urbanairship;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the Urban Airship SDK's entry point: takeOff keeps the application.
 */
public class UAirship
{
	private static Application application;

	public static void takeOff(Application app)
	{
		Log.i("UAirship", "takeOff");
		// Only stores the app; no airship config is read.
		application = app;
	}
}
