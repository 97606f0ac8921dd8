/*
 * Reads Robolectric's captured log. messages idles the main looper first, then returns every Unity
 * entry for one callback since the test began, as its argument text. logs returns all messages
 * under a tag.
 */
package com.norlazo.starwarsccg_goo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/**
 * What the stand-in UnityPlayer was sent, and the main looper run to let posted work finish.
 */
class UnityLog
{
	static List<String> messages(String callbackMethod)
	{
		shadowOf(Looper.getMainLooper()).idle();
		List<String> messages = new ArrayList<String>();
		// A call is logged as __InfoManager__.Callback(arg); cutting the prefix and the closing
		// parenthesis turns __InfoManager__.FacebookCallback(did_login) into did_login.
		String prefix = "__InfoManager__." + callbackMethod + "(";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
		{
			if (item.msg.startsWith(prefix))
			{
				messages.add(item.msg.substring(prefix.length(), item.msg.length() - 1));
			}
		}
		return messages;
	}

	static List<String> logs(String tag)
	{
		List<String> logs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
		{
			logs.add(item.msg);
		}
		return logs;
	}
}
