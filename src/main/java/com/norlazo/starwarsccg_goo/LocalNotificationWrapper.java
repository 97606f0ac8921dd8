/*
 * Schedules and cancels the game's local notifications through AlarmManager, using the application
 * context held in MyApplication._applicationInstance. Scheduling registers
 * LocalNotificationAlarmReceiver for ALARM_ACTION at run time and sets an RTC wakeup alarm whose
 * broadcast carries the message. It also saves the message and trigger time in shared preferences
 * for the receiver's boot handling, and keeps the PendingIntent in a static list. Cancelling
 * dismisses shown notifications, cancels every kept alarm and clears both the list and the
 * preferences.
 */
package com.norlazo.starwarsccg_goo;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class LocalNotificationWrapper
{
	private static final String DEBUG_TAG = "LNAlarmReceiver";
	private static final boolean DEBUG = true;
	private static Context _context;
	private static LocalNotificationAlarmReceiver _receiver;
	public static String ALARM_ACTION = "SW_ALARM_ACTION";
	public static String PREFS_NAME = "SW_LOCAL_NOTIFICATION";
	/**
	 * Static, so it lists only alarms scheduled since this process started.
	 */
	public static ArrayList<PendingIntent> pendingIntentArray = new ArrayList<PendingIntent>();
	
	
	
	
	public static void LocalNotificationWrapper_cancelAllLocalNotification()
	{
		if(DEBUG)
		Log.i(DEBUG_TAG, "LocalNotificationWrapper_cancelAllLocalNotification");
		_context = MyApplication._applicationInstance;
		try {
			NotificationManager nm = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE); // cancel all prev displayed notifications
	        nm.cancelAll();
	        if(pendingIntentArray.size() > 0)
	        {
	        	AlarmManager am = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);
	        	for(int i = 0; i < pendingIntentArray.size(); i++)
	        	{
	        		am.cancel(pendingIntentArray.get(i));
	        	}
	        }
	        pendingIntentArray.clear();		
	        // Clearing the saved message and time stops the boot handler from restoring a
	        // cancelled notification.
	        _context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
		} catch (Exception e) {
	        Log.e("LocalNotification cancelAll() ERROR", e.toString());  
	    }
	}
	
	public static void LocalNotificationWrapper_sheduleLocalNotification(int seconds, String appMessage)
	{
		// Example: seconds = 60 adds 60000 ms to the current time; the 1000L keeps the
		// multiplication in long arithmetic so large second counts do not overflow int.
		long start = System.currentTimeMillis() + seconds*1000L; 
		
		if(DEBUG)
		Log.i(DEBUG_TAG, "LocalNotificationWrapper_sheduleLocalNotification start:"+getDate(start, "dd.MM.yyyy HH:mm:ss")+" _appMessage:"+appMessage);
		_context = MyApplication._applicationInstance;
			
		try 
		{	
			// One runtime receiver for the custom action is registered per process.
			if(_receiver == null)
			{
				_receiver = new LocalNotificationAlarmReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction(ALARM_ACTION);
				_context.registerReceiver(_receiver, filter);
			}
			
			Intent intent = new Intent(ALARM_ACTION); 

			Bundle extra = new Bundle();
			extra.putString("title", "SW:Assault Team");
			extra.putString("message", appMessage);
			
			intent.putExtras(extra);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			// The message's hash is the request code, so scheduling the same message again reuses
			// the PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras. Different messages
			// get separate alarms unless their hashes collide.
			PendingIntent sender = PendingIntent.getBroadcast(_context, appMessage.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE); 
			am.set(AlarmManager.RTC_WAKEUP, start, sender);
	                
	        // Only one schedule is saved: each call overwrites the message and time from the
	        // previous call.
	        SharedPreferences settings = _context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putString("title", "SW:Assault Team");
	        editor.putString("message", appMessage);
	        editor.putLong("when", start);
	        editor.commit();	
	        
	        pendingIntentArray.add(sender);
	                
		} catch (Exception e) {
	        Log.e("LocalNotification schedule() ERROR", e.toString());  
	    }
		if(DEBUG)
			Log.i(DEBUG_TAG, "LocalNotification schedule() done");  
	}
	   
	/**
	 * Formats an epoch-millisecond time in the default time zone and locale, used only for the
	 * debug log.
	 */
	private static String getDate(long milliSeconds, String dateFormat)
	{
		// Create a DateFormatter object for displaying date in specified format.
	    DateFormat formatter = new SimpleDateFormat(dateFormat);
	 
	    // Create a calendar object that will convert the date and time value in milliseconds to date. 
	     Calendar calendar = Calendar.getInstance();
	     calendar.setTimeInMillis(milliSeconds);
	     return formatter.format(calendar.getTime());
	}
	
	
}
