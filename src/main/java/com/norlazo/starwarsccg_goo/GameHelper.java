/*
 * Wraps one GamesClient and turns its connection callbacks into the listener's sign-in success or
 * failure. setup builds the client, so it must run before onStart, beginUserInitiatedSignIn,
 * signOut or onActivityResult use it. onStart connects silently. A failed connection opens the
 * resolution screen only when it followed beginUserInitiatedSignIn, and that screen's answer comes
 * back through onActivityResult.
 */
package com.norlazo.starwarsccg_goo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.GamesClient;

/**
 * Signs the player in to the games service: silently when the activity starts, and with the
 * resolution screen when the user asks for it.
 */
public class GameHelper implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener
{
	public interface GameHelperListener
	{
		void onSignInFailed();

		void onSignInSucceeded();
	}

	// Request code of the resolution screen, handed back through onActivityResult.
	static final int RC_RESOLVE = 9001;

	/**
	 * Replaced on every onStart, so the resolution screen always opens from the latest started
	 * activity.
	 */
	private Activity mActivity;
	private GameHelperListener mListener;
	private GamesClient mGamesClient;
	/**
	 * Set only by beginUserInitiatedSignIn, and cleared on the next connect or failure, so it
	 * covers exactly one connection attempt.
	 */
	private boolean mUserInitiatedSignIn = false;
	private boolean mDebugLog = false;
	private String mDebugTag = "GameHelper";

	public GameHelper(Activity activity)
	{
		mActivity = activity;
	}

	public void enableDebugLog(boolean enabled, String tag)
	{
		mDebugLog = enabled;
		mDebugTag = tag;
	}

	public void setup(GameHelperListener listener, int clientsToUse, String... additionalScopes)
	{
		debugLog("setup clients:" + clientsToUse);
		mListener = listener;
		mGamesClient = new GamesClient.Builder(mActivity, this, this).create();
	}

	public GamesClient getGamesClient()
	{
		return mGamesClient;
	}

	public void onStart(Activity activity)
	{
		mActivity = activity;
		debugLog("onStart: connecting");
		mGamesClient.connect();
	}

	public void onStop()
	{
		debugLog("onStop: disconnecting");
		mGamesClient.disconnect();
	}

	public void beginUserInitiatedSignIn()
	{
		// Already connected: success is reported at once, with no second connect and no callback
		// from the client.
		if (mGamesClient.isConnected())
		{
			mListener.onSignInSucceeded();
			return;
		}
		mUserInitiatedSignIn = true;
		mGamesClient.connect();
	}

	public void signOut()
	{
		debugLog("signOut");
		mGamesClient.signOut();
		mGamesClient.disconnect();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != RC_RESOLVE)
		{
			return;
		}
		debugLog("resolution result:" + resultCode);
		if (resultCode == Activity.RESULT_OK)
		{
			// The flag is already false here, so if this reconnect fails too, onConnectionFailed
			// reports failure instead of opening a second screen.
			mGamesClient.connect();
		}
		else
		{
			mListener.onSignInFailed();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint)
	{
		debugLog("onConnected");
		// Cleared so a later silent failure, for example from the next onStart, cannot open the
		// resolution screen.
		mUserInitiatedSignIn = false;
		mListener.onSignInSucceeded();
	}

	@Override
	public void onDisconnected()
	{
		debugLog("onDisconnected");
	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		debugLog("onConnectionFailed:" + result);
		// Only a sign-in that the user asked for may show the resolution screen, and only once.
		boolean userInitiated = mUserInitiatedSignIn;
		mUserInitiatedSignIn = false;
		if (userInitiated && result.hasResolution())
		{
			result.startResolutionForResult(mActivity, RC_RESOLVE);
		}
		else
		{
			mListener.onSignInFailed();
		}
	}

	private void debugLog(String message)
	{
		if (mDebugLog)
		{
			Log.d(mDebugTag, "GameHelper: " + message);
		}
	}
}
