/*
 * Counts the Unity log entries already present after launch, so that only the messages each call
 * adds are printed beneath it. Each line is split on the bar character and passed to call, which
 * finds a public method by name and argument count. The main looper is idled before printing, so
 * work the call posted has already run.
 */
package com.norlazo.starwarsccg_goo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start: plays Unity's part. Launches the game's activity, then calls the methods named in the
 * calls file (-Dcalls, one "method|arg|arg" a line) by name, as Unity's scripts do, and prints
 * each call, its return value and the Unity messages that followed.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
	@Test
	public void run() throws Exception
	{
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.buildActivity(ApplicationActivity.class).setup();
		int seen = ShadowLog.getLogsForTag("Unity").size();
		// The file is read from the calls system property, else from examples/calls.txt.
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.txt"))))
		{
			if (line.trim().isEmpty())
			{
				continue;
			}
			// The limit -1 keeps trailing empty fields, so "f|a|" gives three parts and looks for
			// a method of two arguments.
			String[] parts = line.split("\\|", -1);
			Object result = call(parts);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("> " + line + "  returns: " + result);
			List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag("Unity");
			for (; seen < messages.size(); seen++)
			{
				System.out.println("    Unity: " + messages.get(seen).msg);
			}
		}
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	private static Object call(String[] parts) throws Exception
	{
		// ApplicationActivity is searched before LocalNotificationWrapper, and the first method
		// matching name and count wins; getMethods returns no fixed order, so same-count overloads
		// may resolve either way.
		for (Class<?> type : new Class<?>[] { ApplicationActivity.class, LocalNotificationWrapper.class })
		{
			for (Method method : type.getMethods())
			{
				if (method.getName().equals(parts[0]) && method.getParameterCount() == parts.length - 1)
				{
					Object[] args = new Object[parts.length - 1];
					for (int i = 0; i < args.length; i++)
					{
						// Only int parameters are converted; a non-number there throws
						// NumberFormatException, and any other type gets the raw string.
						args[i] = method.getParameterTypes()[i] == int.class ? (Object) Integer.valueOf(parts[i + 1]) : parts[i + 1];
					}
					// Static methods take no target; instance methods go to the activity that
					// launched last.
					Object target = Modifier.isStatic(method.getModifiers()) ? null : ApplicationActivity.getInstance();
					Object result = method.invoke(target, args);
					return method.getReturnType() == void.class ? "(void)" : result;
				}
			}
		}
		// Reached when no method in either class matches both name and argument count.
		throw new NoSuchMethodException(parts[0]);
	}
}
