/*
 * Stores the running Application in a static field during onCreate, for code that has no Context
 * of its own. registerUrbanAirship starts Urban Airship and turns on push, but only when it is
 * called.
 */
package com.norlazo.starwarsccg_goo;

import android.app.Application;
import android.util.Log;

import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

/**
 * The game's Application: the running instance, and push registration through Urban Airship.
 */
public class MyApplication extends Application
{
	private static final String DEBUG_TAG = "MyApplication";
	public static MyApplication _applicationInstance;

	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.i(DEBUG_TAG, "onCreate");
		_applicationInstance = this;
	}

	public void registerUrbanAirship()
	{
		Log.i(DEBUG_TAG, "registerUrbanAirship");
		UAirship.takeOff(this);
		PushManager.enablePush();
	}
}
