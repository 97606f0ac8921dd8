package com.google.android.gms.games;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the old Play games client: connect() succeeds when the device has a Google account
 * and otherwise fails with SIGN_IN_REQUIRED, whose resolution is the system's add-account screen.
 * Unlocked achievements and the best score per leaderboard are kept in memory.
 */
public class GamesClient
{
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	public static final String EXTRA_UNLOCKED = "unlocked";
	public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";
	public static final String EXTRA_SCORE = "score";

	private final Context context;
	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;
	/**
	 * Scores and achievements live only in this object; Play services stores them on its servers.
	 */
	private final ArrayList<String> unlocked = new ArrayList<String>();
	private final Map<String, Long> bestScores = new HashMap<String, Long>();
	private boolean connected;

	public static class Builder
	{
		private final Context context;
		private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
		private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;

		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks, GooglePlayServicesClient.OnConnectionFailedListener failedListener)
		{
			this.context = context;
			this.callbacks = callbacks;
			this.failedListener = failedListener;
		}

		public GamesClient create()
		{
			return new GamesClient(context, callbacks, failedListener);
		}
	}

	private GamesClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks, GooglePlayServicesClient.OnConnectionFailedListener failedListener)
	{
		this.context = context;
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	public void connect()
	{
		// Answers at once, inside connect(); Play services connects asynchronously and calls back
		// later.
		if (AccountManager.get(context).getAccountsByType("com.google").length > 0)
		{
			connected = true;
			callbacks.onConnected(null);
		}
		else
		{
			Intent addAccount = new Intent(Settings.ACTION_ADD_ACCOUNT);
			addAccount.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] { "com.google" });
			failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, addAccount));
		}
	}

	public void disconnect()
	{
		if (connected)
		{
			connected = false;
			callbacks.onDisconnected();
		}
	}

	public boolean isConnected()
	{
		return connected;
	}

	public void signOut()
	{
		connected = false;
	}

	public void unlockAchievement(String id)
	{
		checkConnected();
		if (!unlocked.contains(id))
		{
			unlocked.add(id);
		}
	}

	public void submitScore(String leaderboardId, long score)
	{
		checkConnected();
		Long best = bestScores.get(leaderboardId);
		// Keeps the highest score only; Play services leaderboards can also rank lower scores as
		// better.
		if (best == null || score > best)
		{
			bestScores.put(leaderboardId, score);
		}
	}

	public Intent getAchievementsIntent()
	{
		return new Intent(ACTION_SHOW_ACHIEVEMENTS).putStringArrayListExtra(EXTRA_UNLOCKED, new ArrayList<String>(unlocked));
	}

	public Intent getLeaderboardIntent(String leaderboardId)
	{
		Intent intent = new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
		Long best = bestScores.get(leaderboardId);
		return best == null ? intent : intent.putExtra(EXTRA_SCORE, best.longValue());
	}

	private void checkConnected()
	{
		if (!connected)
		{
			throw new IllegalStateException("GamesClient is not connected");
		}
	}
}
