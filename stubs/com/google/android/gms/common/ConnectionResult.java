package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for Google Play services' connection result: a failure with an error code and, where
 * the user can mend it, the screen that does (its resolution).
 */
public class ConnectionResult
{
	public static final int SIGN_IN_REQUIRED = 4;

	private final int errorCode;
	private final Intent resolution;

	public ConnectionResult(int errorCode, Intent resolution)
	{
		this.errorCode = errorCode;
		this.resolution = resolution;
	}

	public boolean hasResolution()
	{
		return resolution != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode)
	{
		// Starts a plain Intent; Play services sends a PendingIntent and can throw
		// SendIntentException.
		activity.startActivityForResult(resolution, requestCode);
	}

	@Override
	public String toString()
	{
		return "ConnectionResult{errorCode=" + errorCode + "}";
	}
}
