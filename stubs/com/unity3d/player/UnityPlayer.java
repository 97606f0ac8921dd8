package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's player: a message to the game's scripts is logged with tag
 * "Unity" as object.method(message), where tests and the example read it.
 */
public class UnityPlayer
{
	public static void UnitySendMessage(String gameObject, String methodName, String message)
	{
		// Only logs; Unity delivers the message to the named object's script method.
		Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
	}
}
