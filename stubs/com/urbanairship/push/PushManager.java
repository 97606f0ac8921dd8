package com.urbanairship.push;

import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for Urban Airship's push manager: enabling push registers the device with the stand-in
 * push service, which gives it an APID (a random UUID) for as long as the process lives.
 */
public class PushManager
{
	private static final PushManager instance = new PushManager();
	private String apid;

	public static PushManager shared()
	{
		return instance;
	}

	public static synchronized void enablePush()
	{
		if (instance.apid == null)
		{
			// Random per process; Urban Airship persists the APID it issues.
			instance.apid = UUID.randomUUID().toString();
		}
		Log.i("PushManager", "enablePush apid:" + instance.apid);
	}

	public synchronized String getAPID()
	{
		return apid;
	}
}
