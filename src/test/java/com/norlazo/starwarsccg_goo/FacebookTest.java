/*
 * Drives the activity's FacebookWrapper methods under Robolectric and checks what they send to
 * Unity's FacebookCallback. AsyncTasks run inline, so a Graph request has answered before the next
 * line. Each test drops the in-memory session before init, so only a token in the app's storage
 * can reopen one. answerLoginScreen plays the user's answer to the login screen that the activity
 * started for a result.
 */
package com.norlazo.starwarsccg_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.facebook.Session;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest
{
	private ApplicationActivity activity;

	@Before
	public void launch()
	{
		// With this executor, execute() runs the task's work on the calling thread, so callbacks
		// are ready without waiting.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(ApplicationActivity.class).setup().get();
		// A new run of the game: no session in memory, only what the app's storage holds.
		Session.setActiveSession(null);
		activity.FacebookWrapper_init();
	}

	@After
	public void reset()
	{
		// Restored so later test classes get the default executor again.
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	private ShadowActivity.IntentForResult answerLoginScreen(int resultCode)
	{
		// Called with no callback name only to idle the main looper, so a screen posted by earlier
		// work has started before it is read.
		UnityLog.messages("");
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Session.ACTION_LOGIN, screen.intent.getAction());
		// Hands the answer back to the activity, as the system would deliver it to
		// onActivityResult.
		shadowOf(activity).receiveResult(screen.intent, resultCode, null);
		UnityLog.messages("");
		return screen;
	}

	@Test
	public void loginGivesTheUserIdAndLogoutClosesTheSession()
	{
		activity.FacebookWrapper_login();
		answerLoginScreen(Activity.RESULT_OK);
		activity.FacebookWrapper_logout();
		// Login answers twice, did_login and then get_id with the signed-in user's id; logout adds
		// did_logout.
		assertEquals(Arrays.asList("did_login", "get_id;100001", "did_logout"), UnityLog.messages("FacebookCallback"));
	}

	@Test
	public void cancelledLoginFails()
	{
		activity.FacebookWrapper_login();
		answerLoginScreen(Activity.RESULT_CANCELED);
		assertEquals(Arrays.asList("authorize_fail;java.lang.Exception: Log in attempt was cancelled"), UnityLog.messages("FacebookCallback"));
	}

	@Test
	public void cachedTokenOpensAtInitWithoutTheScreen()
	{
		activity.FacebookWrapper_login();
		answerLoginScreen(Activity.RESULT_OK);
		Session.setActiveSession(null);
		activity.FacebookWrapper_init();
		// Null means init opened the stored token without starting any login screen.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		// The log holds both logins, since messages gathers every matching entry from the start of
		// the test.
		assertEquals(Arrays.asList("did_login", "get_id;100001", "did_login", "get_id;100001"), UnityLog.messages("FacebookCallback"));
	}

	@Test
	public void friendsAreOnlyTheFriendsWhoPlayAndNothingBeforeLogin() throws Exception
	{
		activity.FacebookWrapper_requestMyFacebookFriends();
		// Before login the request sends nothing at all, neither data nor an error.
		assertEquals(0, UnityLog.messages("FacebookCallback").size());
		activity.FacebookWrapper_login();
		answerLoginScreen(Activity.RESULT_OK);
		activity.FacebookWrapper_requestMyFacebookFriends();
		// Index 2, because did_login and get_id from the login come first.
		String friends = UnityLog.messages("FacebookCallback").get(2);
		assertTrue(friends.startsWith("friends_with_game;"));
		JSONArray data = new JSONObject(friends.substring("friends_with_game;".length())).getJSONArray("data");
		assertEquals(2, data.length());
		assertEquals("Mon Mothma", data.getJSONObject(0).getString("name"));
		assertEquals("100004", data.getJSONObject(1).getString("uid"));
		assertTrue(data.getJSONObject(1).has("pic_square"));
	}

	@Test
	public void publishAsksForPermissionFirstThenPosts()
	{
		activity.FacebookWrapper_login();
		answerLoginScreen(Activity.RESULT_OK);
		activity.FacebookWrapper_publishStream("Won a match", null, null, null, null, null);
		// The first publish starts a second login screen asking for more permission instead of
		// posting.
		ShadowActivity.IntentForResult screen = answerLoginScreen(Activity.RESULT_OK);
		assertEquals(Arrays.asList("publish_actions"), screen.intent.getStringArrayListExtra(Session.EXTRA_PERMISSIONS));
		activity.FacebookWrapper_publishStream("Won a match", null, null, null, null, null);
		// An empty message and link fails on the server, so perform_error follows the earlier
		// perform_sucess.
		activity.FacebookWrapper_publishStream("", null, null, "", null, null);
		assertEquals(Arrays.asList("did_login", "get_id;100001", "did_login", "get_id;100001", "perform_sucess", "perform_error"), UnityLog.messages("FacebookCallback"));
	}
}
