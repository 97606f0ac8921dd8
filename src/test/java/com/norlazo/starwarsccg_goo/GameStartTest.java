/*
 * Launches ApplicationActivity through a controller kept per test, so later lifecycle steps can be
 * driven, and checks what it reports at start-up. It covers comScore and Burstly lifecycle logs,
 * platform facts from the manifest, locale and user restrictions, the push id, native dialogs, the
 * referral store intent and headset broadcasts. Unity messages are read with UnityLog.messages,
 * which also idles the main looper.
 */
package com.norlazo.starwarsccg_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.os.UserManager;

import com.mobilenetwork.referralstore.DMNReferralStoreActivity;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest
{
	private final ActivityController<ApplicationActivity> controller = Robolectric.buildActivity(ApplicationActivity.class).setup();
	private final ApplicationActivity activity = controller.get();

	@Test
	public void launchRunsTheLifecycleAndTellsComScore()
	{
		// onCreate of MyApplication has run, so the static instance is Robolectric's application.
		assertEquals(RuntimeEnvironment.getApplication(), MyApplication._applicationInstance);
		assertEquals(activity, ApplicationActivity.getInstance());
		// Entry 0 is written by launch; entry 1 below appears only after pause, stop and destroy.
		assertTrue(UnityLog.logs("comScore").get(0).startsWith("onEnterForeground StarWars_CCG"));
		controller.pause().stop().destroy();
		assertTrue(UnityLog.logs("comScore").get(1).startsWith("onExitForeground"));
	}

	@Test
	public void platformInfoComesFromManifestLocaleAndUserRestrictions()
	{
		Locale before = Locale.getDefault();
		// With CANADA_FRENCH the region is CA, the locale fr_CA and the language fr.
		Locale.setDefault(Locale.CANADA_FRENCH);
		try
		{
			assertEquals("2.3.1", activity.PlatformWrapper_getVersion());
			assertEquals("27", activity.PlatformWrapper_getBuildVersion());
			assertEquals("CA", activity.PlatformWrapper_getRegion());
			assertEquals("fr_CA", activity.PlatformWrapper_getLocale());
			assertEquals("fr", activity.PlatformWrapper_getLanguage());
		} finally
		{
			// Restored in finally so a failing assertion cannot leave the French locale for later
			// tests.
			Locale.setDefault(before);
		}
		assertFalse(activity.PlatformWrapper_isRestrictedProfile());
		UserManager users = (UserManager) activity.getSystemService(Context.USER_SERVICE);
		// Setting DISALLOW_MODIFY_ACCOUNTS for this user is what turns isRestrictedProfile from
		// false to true.
		shadowOf(users).setUserRestriction(Process.myUserHandle(), UserManager.DISALLOW_MODIFY_ACCOUNTS, true);
		assertTrue(activity.PlatformWrapper_isRestrictedProfile());
	}

	@Test
	public void apidIsEmptyUntilPushIsRegistered()
	{
		assertEquals("", activity.PlatformWrapper_getAPID());
		activity.PlatformWrapper_registerUrbanAirship();
		// Idles the main looper so registration work has finished before the id is read.
		UnityLog.messages("");
		// Thirty-six characters of lower-case hex and dashes, the text form of a UUID.
		assertTrue(activity.PlatformWrapper_getAPID().matches("[0-9a-f-]{36}"));
	}

	@Test
	public void dialogButtonsAnswerWithTheirDialogsId()
	{
		// Each dialog returns the next id, counting from 1, so the three dialogs get 1, 2 and 3.
		assertEquals(1, activity.PlatformWrapper_showDialog("Quit?", "Leave the match?", "No", "Yes"));
		UnityLog.messages("");
		// The positive button answers ok with the dialog's id, giving ok;1.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(2, activity.PlatformWrapper_showDialog("Buy?", "Spend 5 credits?", "No", "Yes"));
		UnityLog.messages("");
		// The negative button answers cancel;2.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Back or a tap outside cancels the dialog, which answers as its cancel button.
		assertEquals(3, activity.PlatformWrapper_showDialog("Quit?", "Leave the match?", "No", "Yes"));
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		assertEquals(Arrays.asList("ok;1", "cancel;2", "cancel;3"), UnityLog.messages("NativeDialogCallback"));
	}

	@Test
	public void burstlyInitAnswersAndThenFollowsTheLifecycle()
	{
		long start = System.currentTimeMillis();
		activity.BurstlyWrapper_init();
		// The init runs on the UI thread, so it must not hold it.
		assertTrue(System.currentTimeMillis() - start < 3000);
		assertEquals(Arrays.asList("initialized"), UnityLog.messages("BurstlyCallback"));
		// Each of pause, resume and destroy must have reached the ad wrapper at least once.
		controller.pause().resume().pause().stop().destroy();
		assertTrue(UnityLog.logs("Burstly").containsAll(Arrays.asList("BurstlyAdWrapper.onPauseActivity", "BurstlyAdWrapper.onResumeActivity", "BurstlyAdWrapper.onDestroyActivity")));
	}

	@Test
	public void referralStoreStartsWithTheUsersIds()
	{
		ApplicationActivity.showReferralStore("dmo-7");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(DMNReferralStoreActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("dmo-7", started.getStringExtra("dmo_user_id"));
		// app_id carries the application's package name.
		assertEquals("com.norlazo.starwarsccg_goo", started.getStringExtra("app_id"));
	}

	@Test
	public void headsetChangesAfterTheFirstBroadcastReachUnity()
	{
		// States 1, 0, 1 give three broadcasts but only two messages: the first, plugged, sends
		// nothing.
		for (int state : new int[] { 1, 0, 1 })
		{
			activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
		}
		assertEquals(Arrays.asList("unplugged", "plugged"), UnityLog.messages("AudioDeviceCallback"));
	}
}
