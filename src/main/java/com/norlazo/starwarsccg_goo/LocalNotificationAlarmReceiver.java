/*
 * Shows the scheduled local notification when its alarm fires, and on device boot restores the
 * schedule that LocalNotificationWrapper saved in shared preferences. For an alarm broadcast the
 * title and message come from the intent extras. On boot the saved message and time are read, and
 * a future time is handed back to LocalNotificationWrapper_sheduleLocalNotification for its
 * remaining seconds. When the shown message matches the saved one the preferences are cleared. A
 * custom RemoteViews layout, found by resource name, is then posted with a tap intent that opens
 * ApplicationActivity.
 */
package com.norlazo.starwarsccg_goo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

public class LocalNotificationAlarmReceiver extends BroadcastReceiver {
	private static final String DEBUG_TAG = "LNAlarmReceiver";
	private static final boolean DEBUG = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		if(DEBUG) Log.i(DEBUG_TAG, "onReceive");
		try
		{
			String title = "";
			String message = "";
			long when = 0;
			SharedPreferences settings = context.getSharedPreferences(LocalNotificationWrapper.PREFS_NAME, Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = settings.edit();
		    // On boot only the saved message and time are read; if that time has already passed,
		    // execution falls through and the notification is shown now.
		    if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
		    	if(DEBUG)  	Log.i(DEBUG_TAG, "Boot completed");
		    	message = settings.getString("message", "");
				when = settings.getLong("when", 0);
				// Nothing is saved when no notification is pending.
				if(when == 0)
					return;
				// Alarms are lost on reboot; reschedule a pending one for its remaining time
				if(when > System.currentTimeMillis())
				{
					// Example: a time 90 s ahead gives 90000 ms / 1000 = 90 seconds; integer
					// division drops any partial second.
					LocalNotificationWrapper.LocalNotificationWrapper_sheduleLocalNotification((int) ((when - System.currentTimeMillis()) / 1000), message);
					return;
				}
		    }
		    else
		    {
		    	if(DEBUG)  	Log.i(DEBUG_TAG, "Get infor from intent");
		    	Bundle bundle = intent.getExtras();
		    	title = bundle.getString("title");
		    	message = bundle.getString("message");
		    }
		    
		    // The saved schedule is kept only while its notification is pending.
		    if (message.equals(settings.getString("message", "")))
		    	editor.clear();
			editor.commit(); 
			
			// Create the notification in the statusbar
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	
			// Resource ids are looked up by name at run time; getIdentifier returns 0 when a name
			// is not found, which the debug logs below show.
			int notificationId = context.getResources().getIdentifier("notification", "layout", context.getPackageName() );
			int subID = context.getResources().getIdentifier("subject", "id", context.getPackageName());
		    int messageID = context.getResources().getIdentifier("message", "id", context.getPackageName() );
		    int iconID = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
		    
		   
		    if (DEBUG) Log.i(DEBUG_TAG, "   notificationId:" + notificationId);
			if (DEBUG) Log.i(DEBUG_TAG, "   titleId:" + subID);
			if (DEBUG) Log.i(DEBUG_TAG, "   messageId:" + messageID);
			if (DEBUG) Log.i(DEBUG_TAG, "   iconId:"+iconID);
			    
		    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		    final RemoteViews content = new RemoteViews(context.getPackageName(), notificationId);
		    content.setTextViewText(subID, "SW:Assault Team");
		    content.setTextViewText(messageID, message);
			mBuilder.setSmallIcon(iconID);
		    
		    Intent notificationIntent = new Intent(context, ApplicationActivity.class);
		    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			// From Honeycomb on, the builder carries the custom view and auto-cancel; older
			// releases set contentView and FLAG_AUTO_CANCEL on the built Notification directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		        mBuilder.setAutoCancel(true);
		        mBuilder.setContent(content);
		        mBuilder.setContentIntent(contentIntent);
		        // The notification id is the message's hash, matching the request code the wrapper
		        // gives its PendingIntent, so a repeated message replaces its earlier notification
		        // instead of stacking.
		        notificationManager.notify(message.hashCode(), mBuilder.build());
			}
			else
			{
				mBuilder.setContentIntent(contentIntent);
		        Notification mNotification = mBuilder.build();
		        mNotification.contentView = content;
		        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		        notificationManager.notify(message.hashCode(), mNotification );

			}
		}
		catch (Exception e)
		{
			// Any exception is only logged; the receiver does not retry.
			Log.e(DEBUG_TAG, e.toString());  
		}
	}	
}
