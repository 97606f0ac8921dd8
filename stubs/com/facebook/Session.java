package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's session. Opening it, or asking for new permissions, starts the
 * login screen for a result; RESULT_OK signs in the stand-in GraphServer's user. An opened
 * session's user and permissions are cached in the app's SharedPreferences.
 */
public class Session
{
	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest
	{
		private final Activity activity;
		private StatusCallback callback;

		public OpenRequest(Activity activity)
		{
			this.activity = activity;
		}

		public OpenRequest setCallback(StatusCallback callback)
		{
			this.callback = callback;
			return this;
		}
	}

	public static class NewPermissionsRequest
	{
		private final Activity activity;
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions)
		{
			this.activity = activity;
			this.permissions = permissions;
		}
	}

	public static final String ACTION_LOGIN = "com.facebook.LOGIN";
	public static final String EXTRA_PERMISSIONS = "permissions";
	public static final int LOGIN_REQUEST_CODE = 0xface;
	private static final String TAG = "Session";
	private static final String CACHE = "com.facebook.TokenCache";
	private static final String KEY_STATE = "com.facebook.Session.state";
	private static final String KEY_USER = "user";
	private static final String KEY_PERMISSIONS = "permissions";
	private static Session activeSession;

	private final Context context;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private List<String> permissions = new ArrayList<String>();
	private List<String> pendingPermissions;
	private SessionState state = SessionState.CREATED;
	private String userId;

	public Session(Context context)
	{
		this.context = context.getApplicationContext();
		SharedPreferences cache = cache();
		if (cache.contains(KEY_USER))
		{
			userId = cache.getString(KEY_USER, null);
			permissions = split(cache.getString(KEY_PERMISSIONS, ""));
			state = SessionState.CREATED_TOKEN_LOADED;
		}
	}

	public static Session getActiveSession()
	{
		return activeSession;
	}

	public static void setActiveSession(Session session)
	{
		activeSession = session;
	}

	/**
	 * allowLoginUI is ignored here: the Facebook SDK returns null, without setting the active
	 * session, when it is false and no token is cached, whereas this stub always opens and so
	 * starts the login screen.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback)
	{
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public static void saveSession(Session session, Bundle bundle)
	{
		if (session != null)
		{
			bundle.putString(KEY_STATE, session.state.name());
			bundle.putString(KEY_USER, session.userId);
			bundle.putString(KEY_PERMISSIONS, TextUtils.join(",", session.permissions));
		}
	}

	/**
	 * tokenCachingStrategy is ignored, unlike in the Facebook SDK; the cache is always this
	 * class's SharedPreferences file.
	 */
	public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback, Bundle bundle)
	{
		if (bundle == null || !bundle.containsKey(KEY_STATE))
		{
			return null;
		}
		Session session = new Session(context);
		session.state = SessionState.valueOf(bundle.getString(KEY_STATE));
		session.userId = bundle.getString(KEY_USER);
		session.permissions = split(bundle.getString(KEY_PERMISSIONS));
		session.addCallback(callback);
		return session;
	}

	public void openForRead(OpenRequest request)
	{
		addCallback(request.callback);
		if (state == SessionState.CREATED_TOKEN_LOADED)
		{
			setState(SessionState.OPENED, null);
			return;
		}
		pendingPermissions = null;
		setState(SessionState.OPENING, null);
		startLogin(request.activity, new ArrayList<String>());
	}

	/**
	 * There is no check that the session is open or that no other request is pending; the Facebook
	 * SDK throws UnsupportedOperationException in those cases.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest request)
	{
		pendingPermissions = request.permissions;
		startLogin(request.activity, request.permissions);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		if (requestCode != LOGIN_REQUEST_CODE)
		{
			return false;
		}
		boolean granted = resultCode == Activity.RESULT_OK;
		if (pendingPermissions != null)
		{
			if (granted)
			{
				permissions.addAll(pendingPermissions);
			}
			pendingPermissions = null;
			cacheToken();
			setState(granted ? SessionState.OPENED_TOKEN_UPDATED : state, granted ? null : new Exception("New permissions request was cancelled"));
		}
		else if (granted)
		{
			userId = GraphServer.signedInUserId();
			permissions = new ArrayList<String>(Arrays.asList("basic_info"));
			cacheToken();
			setState(SessionState.OPENED, null);
		}
		else
		{
			setState(SessionState.CLOSED_LOGIN_FAILED, new Exception("Log in attempt was cancelled"));
		}
		return true;
	}

	public void closeAndClearTokenInformation()
	{
		cache().edit().clear().commit();
		permissions = new ArrayList<String>();
		setState(SessionState.CLOSED, null);
	}

	public void addCallback(StatusCallback callback)
	{
		if (callback != null && !callbacks.contains(callback))
		{
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback)
	{
		callbacks.remove(callback);
	}

	public SessionState getState()
	{
		return state;
	}

	public boolean isOpened()
	{
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed()
	{
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public List<String> getPermissions()
	{
		return new ArrayList<String>(permissions);
	}

	String getUserId()
	{
		return userId;
	}

	@Override
	public String toString()
	{
		return "{Session state:" + state + ", user:" + userId + ", permissions:" + permissions + "}";
	}

	private void startLogin(Activity activity, List<String> asked)
	{
		Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(asked));
		activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
	}

	private void setState(SessionState newState, Exception exception)
	{
		Log.i(TAG, state + " -> " + newState);
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks))
		{
			callback.call(this, newState, exception);
		}
	}

	private void cacheToken()
	{
		cache().edit().putString(KEY_USER, userId).putString(KEY_PERMISSIONS, TextUtils.join(",", permissions)).commit();
	}

	private SharedPreferences cache()
	{
		return context.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
	}

	private static List<String> split(String joined)
	{
		return TextUtils.isEmpty(joined) ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(joined.split(",")));
	}
}
