/*
 * Forwards headset plug changes to Unity: each broadcast after the first reads the integer "state"
 * extra and sends "plugged" or "unplugged" to AudioDeviceCallback on the __InfoManager__ object.
 */
package com.norlazo.starwarsccg_goo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

public class HeadsetConnectionReceiver extends BroadcastReceiver {

	private final String TAG = "HeadsetConnectionReceiver";
	private boolean _firstRun = true;
	public HeadsetConnectionReceiver() {

	}

	@Override
	public void onReceive(Context context, Intent intent) {
	
		// The first broadcast is the sticky initial state, not a change
		if(_firstRun)
		{
			_firstRun = false;	
		}
		else
		{
			int state = intent.getIntExtra("state", 0);
			// A missing extra defaults to 0, so anything but 1 reads as unplugged.
			boolean connected = state == 1;
			UnityPlayer.UnitySendMessage("__InfoManager__", "AudioDeviceCallback", connected ? "plugged":"unplugged");
		}
	}
		
	

}
