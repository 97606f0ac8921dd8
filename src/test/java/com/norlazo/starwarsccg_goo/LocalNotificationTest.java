/*
 * Checks LocalNotificationWrapper against Robolectric's shadow alarm and notification managers.
 * Scheduling sets an RTC_WAKEUP alarm. Sending the alarm's PendingIntent plays it firing, and the
 * notification it shows is read back from its content view. boot writes a pending notification
 * straight into the wrapper's preferences and sends BOOT_COMPLETED, so the tests can cover a
 * future time, a past time and nothing saved.
 */
package com.norlazo.starwarsccg_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception
	{
		// Sends the PendingIntent as the alarm would, then idles the looper so the receiver's work
		// is done.
		alarm.operation.send();
		UnityLog.messages("");
	}

	private ShadowAlarmManager.ScheduledAlarm nextAlarmAround(long seconds)
	{
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// Allows 5 seconds of slack: for 60 the trigger must lie between 55 and 65 seconds from
		// now.
		assertTrue(Math.abs(alarm.getTriggerAtMs() - System.currentTimeMillis() - seconds * 1000) < 5000);
		return alarm;
	}

	private String shownMessage()
	{
		List<Notification> shown = shadowOf(notifications).getAllNotifications();
		// Exactly one notification may be showing when the message is read.
		assertEquals(1, shown.size());
		// The content is RemoteViews, so it is inflated into a throwaway FrameLayout to find the
		// TextView with id message.
		View content = shown.get(0).contentView.apply(app, new FrameLayout(app));
		return ((TextView) content.findViewById(app.getResources().getIdentifier("message", "id", app.getPackageName()))).getText().toString();
	}

	private void boot(long savedWhen)
	{
		// 0 means nothing saved; otherwise the keys message and when are written as the wrapper
		// would.
		if (savedWhen != 0)
		{
			app.getSharedPreferences(LocalNotificationWrapper.PREFS_NAME, Context.MODE_PRIVATE).edit().putString("message", "Energy is full").putLong("when", savedWhen).commit();
		}
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		UnityLog.messages("");
	}

	@Test
	public void scheduledAlarmShowsTheNotificationWhenItFires() throws Exception
	{
		LocalNotificationWrapper.LocalNotificationWrapper_sheduleLocalNotification(30, "Energy is full");
		LocalNotificationWrapper.LocalNotificationWrapper_sheduleLocalNotification(60, "Energy is full");
		// Scheduling twice leaves an alarm about 60 seconds out, so the second call replaced the
		// 30-second one.
		fire(nextAlarmAround(60));
		assertEquals("Energy is full", shownMessage());
		// Scheduling again adds no second runtime receiver beside the manifest's.
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(LocalNotificationWrapper.ALARM_ACTION)).size() <= 2);
	}

	@Test
	public void cancelAllRemovesShownNotificationsAndAlarms() throws Exception
	{
		LocalNotificationWrapper.LocalNotificationWrapper_sheduleLocalNotification(1, "Energy is full");
		fire(nextAlarmAround(1));
		LocalNotificationWrapper.LocalNotificationWrapper_sheduleLocalNotification(600, "Chest unlocked");
		LocalNotificationWrapper.LocalNotificationWrapper_cancelAllLocalNotification();
		// Cancelling removes both the notification already shown and the alarm still pending.
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		// A boot after cancelling finds nothing saved, so nothing comes back.
		boot(0);
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void bootReschedulesAPendingNotification()
	{
		// 120000 ms ahead gives an alarm about 120 seconds away and nothing shown yet.
		boot(System.currentTimeMillis() + 120000);
		nextAlarmAround(120);
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void bootShowsANotificationWhoseTimePassed()
	{
		// A time 1000 ms in the past is shown at once at boot instead of being scheduled.
		boot(System.currentTimeMillis() - 1000);
		assertEquals("Energy is full", shownMessage());
		// Shown, so no longer pending: a later boot brings nothing back.
		notifications.cancelAll();
		boot(0);
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void bootWithNothingSavedDoesNothing()
	{
		boot(0);
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
	}
}
