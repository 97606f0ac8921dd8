/*
 * Checks the GameServiceWrapper methods under Robolectric. With a Google account on the shadow
 * AccountManager, init signs in without a screen. With no account, each sign-in starts an
 * add-account screen, and the screen's answer decides between authorize_fail and did_login. Both
 * tests read GameCenterCallback messages from Unity's log.
 */
package com.norlazo.starwarsccg_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.provider.Settings;

import com.google.android.gms.games.GamesClient;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest
{
	/**
	 * JUnit makes a new instance for each test, so each test launches its own activity.
	 */
	private final ApplicationActivity activity = Robolectric.buildActivity(ApplicationActivity.class).setup().get();

	@Before
	public void forgetLaunch()
	{
		// The helper is static: one left by an earlier test answers this launch too.
		ShadowLog.clear();
	}

	private void addGoogleAccount()
	{
		// Only the type com.google matters for sign-in; the name is arbitrary.
		shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.google"));
	}

	@Test
	public void signedInPlayerUnlocksScoresAndSeesTheScreensThenSignsOut()
	{
		addGoogleAccount();
		activity.GameServiceWrapper_init();
		assertEquals(Arrays.asList("did_login"), UnityLog.messages("GameCenterCallback"));

		ApplicationActivity.GameServiceWrapper_unlockAchievements("ach_first_win");
		ApplicationActivity.GameServiceWrapper_showAchievements();
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		// The achievements and leaderboard screens both use request code 1234.
		assertEquals(1234, screen.requestCode);
		assertEquals(Arrays.asList("ach_first_win"), screen.intent.getStringArrayListExtra(GamesClient.EXTRA_UNLOCKED));

		ApplicationActivity.GameServiceWrapper_addScoreToLeaderboard(500, "lb_rank");
		ApplicationActivity.GameServiceWrapper_addScoreToLeaderboard(300, "lb_rank");
		ApplicationActivity.GameServiceWrapper_showLeaderboard("lb_rank");
		screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1234, screen.requestCode);
		assertEquals("lb_rank", screen.intent.getStringExtra(GamesClient.EXTRA_LEADERBOARD_ID));
		assertEquals(500L, screen.intent.getLongExtra(GamesClient.EXTRA_SCORE, 0));

		ApplicationActivity.GameServiceWrapper_signOut();
		// After signOut an unlock throws IllegalStateException, so this is reached only if it
		// does.
		try
		{
			ApplicationActivity.GameServiceWrapper_unlockAchievements("ach_second_win");
			fail("unlocked while signed out");
		} catch (IllegalStateException expected)
		{
		}
	}

	@Test
	public void signInWithoutAccountAsksForOneAndFollowsTheScreensAnswer()
	{
		// No account yet: init alone already sends the first authorize_fail.
		activity.GameServiceWrapper_init();
		ApplicationActivity.GameServiceWrapper_signIn();
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_ADD_ACCOUNT, screen.intent.getAction());
		// Cancelling the add-account screen sends the second authorize_fail.
		shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);

		ApplicationActivity.GameServiceWrapper_signIn();
		screen = shadowOf(activity).getNextStartedActivityForResult();
		// The account is added before the result arrives, so the reconnect that RESULT_OK triggers
		// finds it and sends did_login.
		addGoogleAccount();
		shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList("authorize_fail", "authorize_fail", "did_login"), UnityLog.messages("GameCenterCallback"));
		assertTrue(ApplicationActivity.getGameServiceClient().isConnected());
	}
}
