/*
 * Connects a Unity game to native Android services: Facebook login and Graph requests, Google Play
 * game services through a GameHelper, Burstly ads and currency, and platform queries such as app
 * version, locale and native dialogs. Unity code calls the public wrapper methods. Results come
 * back later through UnitySendMessage to the object "__InfoManager__", on a callback method chosen
 * per service. Each payload is an event name, sometimes followed by ";" and data. Each init method
 * sets a static flag or helper, and the lifecycle overrides check it, so a service gets lifecycle
 * calls only after its init has run.
 */
package com.norlazo.starwarsccg_goo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.burstly.plugins.BurstlyAdWrapper;
import com.burstly.plugins.BurstlyCurrencyWrapper;
import com.comscore.analytics.comScore;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.facebook.model.GraphUser;
import com.google.android.gms.games.GamesClient;
import com.mobilenetwork.referralstore.DMNReferralStoreActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.urbanairship.push.PushManager;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static wrapper methods and posted runnables reach the activity through mInstance, so onCreate
 * must run before them.
 */
public class ApplicationActivity extends UnityPlayerActivity implements GameHelper.GameHelperListener
{
	// begin Game services part of class -------------------------------------------------------------------------------------------------------------------------------------------
	public static final int CLIENT_GAMES = 1;
	/**
	 * The client constants are powers of two so they can be OR-ed into one mask; GAMES | PLUS
	 * gives 3.
	 */
	public static final int CLIENT_PLUS = 2;
	public static final int CLIENT_APPSTATE = 4;
	/**
	 * These are bit flags; CLIENT_ALL is all three.
	 */
	public static final int CLIENT_ALL = CLIENT_GAMES | CLIENT_PLUS | CLIENT_APPSTATE;

	/**
	 * This is the client mask passed to GameHelper.setup in GameServiceWrapper_init; the default
	 * value 1 requests only the games client.
	 */
	protected int mRequestedClients = CLIENT_GAMES;
	private String[] mAdditionalScopes;
	/**
	 * Stays null until the runnable posted by GameServiceWrapper_init runs. The lifecycle
	 * overrides check for null, but the static GameServiceWrapper_* methods use it directly, so
	 * they must be called after init.
	 */
	private static GameHelper mGameServiceHelper;
	/**
	 * Game-service events go to their own callback method. That method is what tells the Unity
	 * side a game-service "did_login" apart from the Facebook one with the same text.
	 */
	private String UNITY_GS_CALLBACK_METHOD = "GameCenterCallback";
	private String EVENT_GS_DID_LOGIN = "did_login";
	private String EVENT_GS_AUTHORIZE_FAIL = "authorize_fail";

	// end Game services part of class -------------------------------------------------------------------------------------------------------------------------------------------
	private static ApplicationActivity mInstance;
	private static Context mContext;
	/**
	 * Passed to GameHelper.enableDebugLog together with DEBUG_TAG.
	 */
	private static final boolean DEBUG_LOGS = true;
	private static String DEBUG_TAG = "ApplicationActivity";
	/**
	 * Kept from onCreate so that FacebookWrapper_init, which Unity calls later, can restore a
	 * session that onSaveInstanceState saved.
	 */
	private Bundle mSavedInstanceState;
	/**
	 * Every UnitySendMessage in this class targets this GameObject name.
	 */
	private String UNITY_MESSAGE_OBJECT = "__InfoManager__";
	private String UNITY_FB_CALLBACK_METHOD = "FacebookCallback";
	private String UNITY_BURSTLY_CALLBACK_METHOD = "BurstlyCallback";
	private String UNITY_NATIVE_DIALOG_CALLBACK_METHOD = "NativeDialogCallback";
	/**
	 * Joins an event name to its payload; for example, a user id reply is "get_id" then ";" then
	 * the id.
	 */
	private String PARAMETER_DELIMETR = ";";

	private String EVENT_DID_LOGIN = "did_login";

	private String EVENT_DID_LOGOUT = "did_logout";
	private String EVENT_GET_ID = "get_id";
	private String EVENT_PERFORM_ERROR = "perform_error";
	private String EVENT_AUTHORIZE_FAIL = "authorize_fail";
	/**
	 * This exact string is sent to Unity, so the receiving side must compare against the same
	 * spelling.
	 */
	private String EVENT_PERFORM_SUCCESS = "perform_sucess";

	/**
	 * Prefix for the friend-list reply built in requestMyFacebookFriendsByFQL.
	 */
	private String RESULT_FRIENDS_WITH_GAME = "friends_with_game";

	/**
	 * Set to true by FacebookWrapper_init and by the runnable in BurstlyWrapper_init. No shown
	 * code sets them back to false. They decide whether the lifecycle callbacks forward to those
	 * libraries.
	 */
	private static boolean mFacebookInicialised = false;
	private static boolean mBurstlyInicialised = false;

	/**
	 * Incremented before each use, so the first dialog gets id 1.
	 */
	private int _dialogId;
	/**
	 * Holds the dialogs shown by PlatformWrapper_showDialog, keyed by id. An entry is removed once
	 * its dialog reports ok or cancel.
	 */
	private SparseArray<AlertDialog> _dialogs;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private HeadsetConnectionReceiver _headsetReceiver = new HeadsetConnectionReceiver();
	public ApplicationActivity()
	{
		super();
		Log.i(DEBUG_TAG, "constructor");
		// Created here rather than in onCreate, so the map exists even for an instance made by
		// getInstance.
		_dialogs = new SparseArray<AlertDialog>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.i(DEBUG_TAG, "onCreate");
		try
		{
			// Stored first, so wrapper calls and runnables that use mInstance see this activity.
			mInstance = this;
			mContext = getApplicationContext();
			mSavedInstanceState = savedInstanceState;
			// Headset plug broadcasts go to _headsetReceiver for as long as the activity lives, up
			// to onDestroy.
			registerReceiver(_headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
			comScore.setAppContext(this.getApplicationContext());
			comScore.setAppName("StarWars_CCG");
			comScore.setCustomerC2("YOUR_COMSCORE_C2");
			comScore.setPublisherSecret("YOUR_COMSCORE_PUBLISHER_SECRET");
		} catch (Exception e)
		{
			// Any exception during setup is logged and swallowed so the activity still starts;
			// steps after the failing one are skipped.
			Log.e(DEBUG_TAG, "OnCreate caused exception " + e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// The Facebook session needs the results of its login and permission activities. The flag
		// ensures FacebookWrapper_init has already installed an active session.
		if (mFacebookInicialised)
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);

		// Lets the helper finish sign-in resolutions and handle the activities started with
		// request code 1234 below.
		if (mGameServiceHelper != null)
			mGameServiceHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume()
	{
		// Balances are refreshed and ads resumed before super.onResume, and only once Burstly init
		// has succeeded.
		if (mBurstlyInicialised)
		{
			Log.i(DEBUG_TAG, "Burstly onResume");
			BurstlyCurrencyWrapper.updateBalancesFromServer();
			BurstlyAdWrapper.onResumeActivity(this);
		}
		super.onResume();
		comScore.onEnterForeground();

	}

	@Override
	public void onPause()
	{
		if (mBurstlyInicialised)
		{
			Log.i(DEBUG_TAG, "Burstly onPause");
			BurstlyCurrencyWrapper.updateBalancesFromServer();
			BurstlyAdWrapper.onPauseActivity(this);
		}
		super.onPause();
		comScore.onExitForeground();
	}

	@Override
	public void onDestroy()
	{
		if (mBurstlyInicialised)
		{
			Log.i(DEBUG_TAG, "Burstly onDeatroy");
			BurstlyCurrencyWrapper.updateBalancesFromServer();
			BurstlyAdWrapper.onDestroyActivity(this);
		}
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(_headsetReceiver);
		super.onDestroy();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Log.i(DEBUG_TAG, "onStart");
		// Re-attaches the status callback that onStop removed, so session changes reach Unity only
		// while the activity is started.
		if (mFacebookInicialised)
			Session.getActiveSession().addCallback(statusCallback);

		// Before GameServiceWrapper_init there is no helper, so nothing is started here.
		if (mGameServiceHelper != null)
			mGameServiceHelper.onStart(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();

		if (mFacebookInicialised)
			Session.getActiveSession().removeCallback(statusCallback);

		if (mGameServiceHelper != null)
			mGameServiceHelper.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// The saved session comes back as mSavedInstanceState in onCreate, and
		// FacebookWrapper_init passes it to restoreSession.
		if (mFacebookInicialised)
		{
			Session session = Session.getActiveSession();
			Session.saveSession(session, outState);
		}
	}

	/**
	 * Returns the activity stored by onCreate. Only when none is stored does it create one with
	 * the plain constructor.
	 */
	public static ApplicationActivity getInstance()
	{
		if (null == mInstance)
		{
			mInstance = new ApplicationActivity();
		}
		Log.i("ApplicationActivity", "Get instance called");
		return mInstance;
	}

	/**
	 * Starts the referral store activity with the user id and this package name as extras. It
	 * needs mInstance to be set.
	 */
	public static void showReferralStore(String dmo_id)
	{
		Bundle bundle = new Bundle();
		bundle.putString("dmo_user_id", dmo_id);
		bundle.putString("app_id", "com.norlazo.starwarsccg_goo");
		Intent intent = new Intent(mInstance.getApplicationContext(), DMNReferralStoreActivity.class);
		intent.putExtras(bundle);
		mInstance.startActivity(intent);
	}

	// begin Facebook part of class -------------------------------------------------------------------------------------------------------------------------------------------
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	/**
	 * publish_actions is the permission FacebookWrapper_performAction checks before any post.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	private Request.Callback requestCallback = new RequestCallback();

	/**
	 * Returns true when every element of subset is in superset; an empty subset gives true.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset)
	{
		for (String string : subset)
		{
			if (!superset.contains(string))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Reuses an existing active session. Otherwise it restores one from saved state, or else
	 * creates a new one. A session whose token was loaded from cache is opened for read at once,
	 * with no login UI. The callback is then attached, and the flag set, whichever path was taken.
	 */
	public void FacebookWrapper_init()
	{
		Log.i(DEBUG_TAG, "FacebookWrapper_init");
		Session session = Session.getActiveSession();
		if (session == null)
		{

			if (mSavedInstanceState != null)
			{
				session = Session.restoreSession(this, null, statusCallback, mSavedInstanceState);
			}
			if (session == null)
			{
				session = new Session(this);
			}
			Session.setActiveSession(session);

			// CREATED_TOKEN_LOADED means a cached token exists, so opening needs no user
			// interaction.
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED))
			{
				session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
			}
		}

		Session.getActiveSession().addCallback(statusCallback);
		mFacebookInicialised = true;
	}

	/**
	 * Runs on the UI thread. A session that is neither opened nor closed, such as a freshly
	 * created one, is opened in place. Otherwise openActiveSession with allowLoginUI true opens a
	 * new active session. In both cases the outcome reaches Unity through SessionStatusCallback.
	 */
	public void FacebookWrapper_login()
	{
		Log.i(DEBUG_TAG, "FacebookWrapper_login");
		final Activity activity = this;
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Session session = Session.getActiveSession();
				if (!session.isOpened() && !session.isClosed())
				{
					Log.i(DEBUG_TAG, "FacebookWrapper_login - session not opened");
					session.openForRead(new Session.OpenRequest(mInstance).setCallback(statusCallback));
				} else
				{
					Log.i(DEBUG_TAG, "FacebookWrapper_login - session opened");
					Session.openActiveSession(activity, true, statusCallback);
				}
			}
		});
	}

	/**
	 * Closes the session and clears its cached token, so the next init cannot reopen it silently.
	 */
	public void FacebookWrapper_logout()
	{
		Log.i(DEBUG_TAG, "FacebookWrapper_logout");
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Session session = Session.getActiveSession();
				if (!session.isClosed())
				{
					session.closeAndClearTokenInformation();
				}
			}
		});
	}

	/**
	 * Builds the feed post fields and sends them to me/feed through the permission check in
	 * FacebookWrapper_performAction.
	 */
	public void FacebookWrapper_publishStream(String message, String picture, String name, String link, String caption, String description)
	{
		Log.i(DEBUG_TAG, "FacebookWrapper_publishStream");
		Bundle postParams = new Bundle();
		postParams.putString("link", link);
		postParams.putString("picture", picture);
		postParams.putString("name", name);
		postParams.putString("caption", caption);
		postParams.putString("description", description);
		postParams.putString("message", message);

		// If publish_actions is missing, this call only asks for it and posts nothing; the caller
		// must publish again after the grant.
		FacebookWrapper_performAction("me/feed", postParams);
	}

	public void FacebookWrapper_requestMyFacebookFriends()
	{
		Log.i(DEBUG_TAG, "FacebookWrapper_requestMyAppFacebookFriends");
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				requestMyFacebookFriendsByFQL();
			}
		});
	}

	/**
	 * Runs an FQL query for friends who also use the app, then sends "friends_with_game;" plus the
	 * whole response JSON to Unity. If there is no graph object, the error is logged and Unity
	 * gets no message.
	 */
	private void requestMyFacebookFriendsByFQL()
	{
		Log.i(DEBUG_TAG, "requestMyFacebookFriendsByFQL");

		final String fqlQuery = "SELECT uid, name, pic_square FROM user WHERE is_app_user=1 and uid IN (SELECT uid2 FROM friend WHERE uid1 = me())";
		Bundle params = new Bundle();
		params.putString("q", fqlQuery);
		Session session = Session.getActiveSession();
		Request request = new Request(session, "/fql", params, HttpMethod.GET,

			new Request.Callback()
			{
				public void onCompleted(Response response)
				{
					Log.i(DEBUG_TAG, "Result: " + response.toString());
					try
					{
						GraphObject go = response.getGraphObject();
						if (go == null)
						{
							Log.i(DEBUG_TAG, "requestMyFacebookFriendsByFQL error:" + response.getError());
							return;
						}
						JSONObject jso = go.getInnerJSONObject();
						Log.d("data", jso.toString(0));
						JSONArray friendsArray = jso.getJSONArray("data");
						// The loop only logs. If any friend lacks uid, name or pic_square,
						// getString throws, the catch below runs, and the message to Unity is
						// skipped.
						for (int i = 0; i < friendsArray.length(); i++)
						{
							JSONObject friend = friendsArray.getJSONObject(i);
							Log.d(DEBUG_TAG, "uid:" + friend.getString("uid"));
							Log.d(DEBUG_TAG, "name:" + friend.getString("name"));
							Log.d(DEBUG_TAG, "pic_square:" + friend.getString("pic_square"));
						}

						UnityPlayer.UnitySendMessage(UNITY_MESSAGE_OBJECT, UNITY_FB_CALLBACK_METHOD, RESULT_FRIENDS_WITH_GAME + PARAMETER_DELIMETR + jso.toString(0));

					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			});
		Request.executeBatchAsync(request);
	}

	/**
	 * Reads me/friends with the installed field and logs the friends who have the app. It sends
	 * nothing to Unity.
	 */
	private void requestMyAppFacebookFriends()
	{
		Log.i(DEBUG_TAG, "requestMyAppFacebookFriends");
		Session session = Session.getActiveSession();
		Request friendsRequest = createRequest(session);
		friendsRequest.setCallback(new Request.Callback()
		{
			public void onCompleted(Response response)
			{
				List<GraphUser> results = getResults(response);
				int friendCount = results.size();
				for (int i = 0; i < friendCount; ++i)
				{
					GraphUser friend = results.get(i);
					// if property exist
					if (friend.getProperty("installed") != null)
					{
						// Read only after the null check above, because casting a missing property
						// to boolean would throw.
						boolean isInstalled = (Boolean) friend.getProperty("installed");
						if (isInstalled)
						{
							Log.i(DEBUG_TAG, "  friend:" + friend.getName());
						}
					}
				}
			}
		});
		friendsRequest.executeAsync();
	}

	private List<GraphUser> getResults(Response response)
	{
		GraphMultiResult multiResult = response.getGraphObjectAs(GraphMultiResult.class);
		GraphObjectList<GraphObject> data = multiResult.getData();
		return data.castToListOf(GraphUser.class);
	}

	/**
	 * Adds a fields parameter so the response includes installed. The set is joined with commas in
	 * its iteration order.
	 */
	private Request createRequest(Session session)
	{
		Request request = Request.newGraphPathRequest(session, "me/friends", null);

		Set<String> fields = new HashSet<String>();
		String[] requiredFields = new String[]
			{
				"id", "name", "picture", "installed"
			};
		fields.addAll(Arrays.asList(requiredFields));

		Bundle parameters = request.getParameters();
		parameters.putString("fields", TextUtils.join(",", fields));
		request.setParameters(parameters);

		return request;
	}

	/**
	 * With no active session, nothing happens and Unity gets no callback. Without publish_actions,
	 * it requests publish permission and returns. Otherwise it posts.
	 */
	private void FacebookWrapper_performAction(String action, Bundle parameters)
	{
		Log.i(DEBUG_TAG, "FacebookWrapper_performAction:" + action);
		Session session = Session.getActiveSession();
		if (session != null)
		{
			List<String> permissions = session.getPermissions();
			if (!isSubsetOf(PERMISSIONS, permissions))
			{
				Log.i(DEBUG_TAG, "FacebookWrapper_performAction - request permission");
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, PERMISSIONS);
				session.requestNewPublishPermissions(newPermissionsRequest);
				return;
			} else
			{
				FacebookWrapper_publishAction(action, parameters);
			}
		}
	}

	/**
	 * Builds a POST to the given Graph path. The async task is started from the UI thread, and
	 * RequestCallback turns the response into perform_sucess or perform_error.
	 */
	private void FacebookWrapper_publishAction(String action, Bundle parameters)
	{
		Session session = Session.getActiveSession();
		Log.i(DEBUG_TAG, "FacebookWrapper_publishAction:" + session + " requestCallback:" + requestCallback);
		final Request request = new Request(session, action, parameters, HttpMethod.POST, requestCallback);
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				RequestAsyncTask task = new RequestAsyncTask(request);
				task.execute();
			}
		});

	}

	/**
	 * Only an opened session gets a request; otherwise Unity receives nothing. A null user in the
	 * response is also ignored. On success Unity gets "get_id;" followed by the user id.
	 */
	public void FacebookWrapper_getUserId()
	{
		Log.i(DEBUG_TAG, "FacebookWrapper_getUserId opened:" + Session.getActiveSession().isOpened());
		if (Session.getActiveSession().isOpened())
		{
			Request.executeMeRequestAsync(Session.getActiveSession(), new Request.GraphUserCallback()
			{
				@Override
				public void onCompleted(GraphUser user, Response response)
				{
					Log.i(DEBUG_TAG, "FacebookWrapper_getUserId 1");
					if (user != null)
					{
						Log.i(DEBUG_TAG, "FacebookWrapper_getUserId2");
						UnityPlayer.UnitySendMessage(UNITY_MESSAGE_OBJECT, UNITY_FB_CALLBACK_METHOD, EVENT_GET_ID + PARAMETER_DELIMETR + user.getId());
					}
				}
			});
		}
	}

	/**
	 * Maps session state changes to Unity events. OPENED and OPENED_TOKEN_UPDATED send did_login,
	 * CLOSED sends did_logout, and CLOSED_LOGIN_FAILED sends authorize_fail. Other states send
	 * nothing.
	 */
	private class SessionStatusCallback implements Session.StatusCallback
	{
		@Override
		public void call(Session session, SessionState state, Exception exception)
		{
			Log.i(DEBUG_TAG, "SessionStatusCallback:" + state);
			if (exception != null)
			{
				exception.printStackTrace();
			}

			switch (state)
			{
				case OPENED:
				case OPENED_TOKEN_UPDATED:
					// The me request is asynchronous, so get_id reaches Unity after the did_login
					// sent on the next line.
					FacebookWrapper_getUserId();
					UnityPlayer.UnitySendMessage(UNITY_MESSAGE_OBJECT, UNITY_FB_CALLBACK_METHOD, EVENT_DID_LOGIN);
					break;
				case CLOSED:
					UnityPlayer.UnitySendMessage(UNITY_MESSAGE_OBJECT, UNITY_FB_CALLBACK_METHOD, EVENT_DID_LOGOUT);
					break;
				case CLOSED_LOGIN_FAILED:
					String result = EVENT_AUTHORIZE_FAIL;
					if (exception != null)
					{
						// With an exception, the payload becomes "authorize_fail;" followed by the
						// exception's toString.
						result += PARAMETER_DELIMETR + exception.toString();
					}
					UnityPlayer.UnitySendMessage(UNITY_MESSAGE_OBJECT, UNITY_FB_CALLBACK_METHOD, result);
					break;
			}
		}
	}

	/**
	 * Reports only whether a publish request failed. No response data is sent on, just
	 * perform_error or perform_sucess.
	 */
	private class RequestCallback implements Request.Callback
	{
		@Override
		public void onCompleted(Response response)
		{
			String result = "";
			Log.i("ApplicationActivity", "RequestCallback:" + response);
			FacebookRequestError error = response.getError();
			if (error != null)
			{
				Log.i("ApplicationActivity", "RequestCallback error:" + error);
				result = EVENT_PERFORM_ERROR;
				UnityPlayer.UnitySendMessage(UNITY_MESSAGE_OBJECT, UNITY_FB_CALLBACK_METHOD, result);
			} else
			{
				result = EVENT_PERFORM_SUCCESS;
				UnityPlayer.UnitySendMessage(UNITY_MESSAGE_OBJECT, UNITY_FB_CALLBACK_METHOD, result);
			}
		}
	}

	//end facebook part of class ------------------------------------------------------------ End of Facebook ------------------------------------------------------------------

	//start of Game Service part --------------------------- Start Game Service ----------------------------------------------------------------------------------------

	public static GamesClient getGameServiceClient()
	{
		Log.i(DEBUG_TAG, "getGameService:" + mGameServiceHelper);
		// Needs GameServiceWrapper_init to have run, since the helper is null before that.
		return mGameServiceHelper.getGamesClient();
	}

	/**
	 * The helper is built and set up on the UI thread.
	 */
	public void GameServiceWrapper_init()
	{
		Log.i(DEBUG_TAG, "GameServiceWrapper_init");
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mGameServiceHelper = new GameHelper(mInstance);
				mGameServiceHelper.enableDebugLog(DEBUG_LOGS, DEBUG_TAG);
				mGameServiceHelper.setup(mInstance, mRequestedClients, mAdditionalScopes);
				// The activity's onStart has already passed without a helper, so the helper is
				// started by hand here.
				mGameServiceHelper.onStart(mInstance);
			}
		});
	}

	public static void GameServiceWrapper_signIn()
	{
		Log.i(DEBUG_TAG, "GameServiceWrapper_signIn");
		// Both sign-in results come back through onSignInSucceeded and onSignInFailed.
		mGameServiceHelper.beginUserInitiatedSignIn();
	}

	public static void GameServiceWrapper_signOut()
	{
		Log.i(DEBUG_TAG, "GameServiceWrapper_signOut");
		mGameServiceHelper.signOut();
	}

	public static void GameServiceWrapper_unlockAchievements(String achievementId)
	{
		Log.i(DEBUG_TAG, "GameServiceWrapper_unlockAchievements:" + achievementId);
		mGameServiceHelper.getGamesClient().unlockAchievement(achievementId);
	}

	public static void GameServiceWrapper_showAchievements()
	{
		Log.i(DEBUG_TAG, "GameServiceWrapper_showAchievements");
		// The request code brings the result back through onActivityResult to the helper.
		mInstance.startActivityForResult(mGameServiceHelper.getGamesClient().getAchievementsIntent(), 1234);
	}

	public static void GameServiceWrapper_addScoreToLeaderboard(int score, String leaderboardId)
	{
		Log.i(DEBUG_TAG, "GameServiceWrapper_addScoreToLeaderboard:" + score + " leaderboardId:" + leaderboardId);
		// The games client takes the leaderboard id first and the score second, the reverse of
		// this wrapper's parameters.
		mGameServiceHelper.getGamesClient().submitScore(leaderboardId, score);
	}

	public static void GameServiceWrapper_showLeaderboard(String leaderboardId)
	{
		Log.i(DEBUG_TAG, "GameServiceWrapper_showLeaderboard");
		mInstance.startActivityForResult(mGameServiceHelper.getGamesClient().getLeaderboardIntent(leaderboardId), 1234);
	}

	@Override
	public void onSignInFailed()
	{
		Log.i(DEBUG_TAG, "Game service onSignInFailed");
		// Unity receives authorize_fail on the game-service callback method.
		UnityPlayer.UnitySendMessage(UNITY_MESSAGE_OBJECT, UNITY_GS_CALLBACK_METHOD, EVENT_GS_AUTHORIZE_FAIL);
	}

	@Override
	public void onSignInSucceeded()
	{
		Log.i(DEBUG_TAG, "Game service onSignInSucceeded");
		UnityPlayer.UnitySendMessage(UNITY_MESSAGE_OBJECT, UNITY_GS_CALLBACK_METHOD, EVENT_GS_DID_LOGIN);
	}

	//end of Game Service part --------------------------- End Game Service ---------------------------------------------------------------------------------------------------

	// Platform Wrapper  ----------------------------------------- Start Platform Wrapper -----------------------------------------------------------------------------------

	public String PlatformWrapper_getVersion()
	{
		// Falls back to "1.0" if the package info cannot be found.
		String version = "1.0";
		try
		{
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return version;
	}

	public String PlatformWrapper_getBuildVersion()
	{
		// Returns versionCode as a decimal string, for example "12", or "1" if the package cannot
		// be found.
		String version = "1";
		try
		{
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = Integer.toString(pInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * The check runs only on API 18 and above. It reports true when the DISALLOW_MODIFY_ACCOUNTS
	 * user restriction is set. Older devices and any exception give false.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public boolean PlatformWrapper_isRestrictedProfile()
	{
		boolean value = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			try
			{
				UserManager mgr = (UserManager) getSystemService(Context.USER_SERVICE);
				Bundle restrictions = mgr.getUserRestrictions();
				Log.d(DEBUG_TAG, "restrictions = " + restrictions.size());
				value = restrictions.getBoolean(UserManager.DISALLOW_MODIFY_ACCOUNTS, false);
				if (value)
				{
					Log.d(DEBUG_TAG, " no_modify_accounts ");
				}

			}
			catch (Exception e1)
			{}
		}
		return value;
	}

	public String PlatformWrapper_getRegion()
	{
		// Country code of the default locale, for example "US"; it can be empty when the locale
		// has no country.
		return Locale.getDefault().getCountry();
	}

	public String PlatformWrapper_getLocale()
	{
		// Full locale string such as "en_US".
		return Locale.getDefault().toString();

	}

	public String PlatformWrapper_getLanguage()
	{
		// Language code of the default locale, for example "en".
		return Locale.getDefault().getLanguage();
	}

	public String PlatformWrapper_getAPID()
	{
		Log.i(DEBUG_TAG, "PlatformWrapper_getAPID");

		// A null APID becomes an empty string, so Unity never receives null from this method.
		String result = PushManager.shared().getAPID();

		if (result == null)
		{
			result = "";
		}

		return result;
	}

	public void PlatformWrapper_registerUrbanAirship()
	{
		Log.i(DEBUG_TAG, "PlatformWrapper_registerUrbanAirship");

		// Registration is delegated to the application object on the UI thread. It is skipped if
		// that object is not set.
		runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (MyApplication._applicationInstance != null)
					{
						MyApplication._applicationInstance.registerUrbanAirship();
					}
				}
			});
	}

	/**
	 * The id is assigned on the calling thread and returned at once, before the dialog is shown.
	 * For example, a third call returns 3. Pressing the right button then sends "ok;3", and the
	 * left button or a back-key cancel sends "cancel;3".
	 */
	public int PlatformWrapper_showDialog(final String title, final String body, final String leftButton, final String rightButton)
	{
		_dialogId++;
		Log.i(DEBUG_TAG, "PlatformWrapper_showDialog:"+_dialogId);
		final int dialogId = _dialogId;
		runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
                    DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Log.i(DEBUG_TAG, "   confirm:"+_dialogId + " body:" + body);
                            String result = "ok" + PARAMETER_DELIMETR + String.valueOf(dialogId);
                            UnityPlayer.UnitySendMessage(UNITY_MESSAGE_OBJECT, UNITY_NATIVE_DIALOG_CALLBACK_METHOD, result);
                            // Each listener removes its own dialog from the map after reporting,
                            // using the captured dialogId.
                            _dialogs.delete(dialogId);
                        }
                    };
                    final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Log.i(DEBUG_TAG, "   cancel:"+_dialogId + " body:" + body);

                            String result = "cancel" + PARAMETER_DELIMETR + String.valueOf(dialogId);
                            UnityPlayer.UnitySendMessage(UNITY_MESSAGE_OBJECT, UNITY_NATIVE_DIALOG_CALLBACK_METHOD, result);
                            _dialogs.delete(dialogId);
                        }
                    };
                    AlertDialog alertDialog = new AlertDialog.Builder(mInstance).
                                    setTitle(title).
                                    setMessage(body).
                                    setNegativeButton(leftButton, cancelListener).
                                    setPositiveButton(rightButton, confirmListener).
                                    setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        public void onCancel(DialogInterface dialog) {
                                            // A cancel by back key or outside touch goes through
                                            // the same path as the left button, so Unity also gets
                                            // "cancel;id".
                                            cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                        }
                                    }).
                                    show();
                    // Stored after show(), on the UI thread, the same thread the listeners run on.
                    _dialogs.put(dialogId, alertDialog);
                }
            });
        return dialogId;
    }

	// Platform Wrapper  ----------------------------------------- End Platform Wrapper -----------------------------------------------------------------------------------

	// Burstly Wrapper  ----------------------------------------- Start Burstly Wrapper -----------------------------------------------------------------------------------
	public void BurstlyWrapper_init()
	{
        // Runs the Burstly setup on the UI thread. The flag is set only when all three calls
        // succeed. "initialized" is sent from finally, so Unity receives it even after a failure.
        Log.i(DEBUG_TAG, "BurstlyWrapper_init");
        mInstance.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        BurstlyAdWrapper.init(mInstance);
                        BurstlyCurrencyWrapper.init(mInstance);
                        BurstlyAdWrapper.createViewLayout();

                        mBurstlyInicialised = true;
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    } finally
                    {
                        UnityPlayer.UnitySendMessage(UNITY_MESSAGE_OBJECT, UNITY_BURSTLY_CALLBACK_METHOD, "initialized");
                    }
                }
            });
   }
}
