/*
 * Answers three Graph requests from JSON loaded once from a file and cached, plus an in-memory
 * post list. A closed session, an unknown path or user, or a JSONException comes back as an error
 * Response instead of a thrown exception.
 */
package com.facebook;

import android.text.TextUtils;

import com.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Facebook's Graph server, in memory: its users, friendships and who uses the game
 * come from a JSON file (system property "facebook.graph", else stubs/facebook-graph.json). It
 * answers GET me, GET /fql for the signed-in user's friends who use the game, and POST me/feed.
 */
class GraphServer
{
	/**
	 * Only this exact query text, with any field list, is understood; other text gives Unsupported
	 * FQL query.
	 */
	private static final Pattern FRIENDS_WITH_GAME = Pattern.compile("SELECT (.+) FROM user WHERE is_app_user=1 and uid IN \\(SELECT uid2 FROM friend WHERE uid1 = me\\(\\)\\)");
	private static JSONObject data;
	private static final List<JSONObject> posts = new ArrayList<JSONObject>();

	static synchronized String signedInUserId()
	{
		return data().optString("me");
	}

	static synchronized Response answer(Request request)
	{
		try
		{
			Session session = request.getSession();
			if (session == null || !session.isOpened())
			{
				return error(request, "An active access token must be used");
			}
			JSONObject me = user(session.getUserId());
			String path = request.getGraphPath();
			if (request.getHttpMethod() == HttpMethod.GET && "me".equals(path))
			{
				return result(request, new JSONObject().put("id", me.getString("uid")).put("name", me.getString("name")));
			}
			if (request.getHttpMethod() == HttpMethod.GET && "/fql".equals(path))
			{
				return friendsWithGame(request, me);
			}
			if (request.getHttpMethod() == HttpMethod.POST && "me/feed".equals(path))
			{
				return post(request, me, session);
			}
			return error(request, "Unknown path " + request.getHttpMethod() + " " + path);
		} catch (JSONException e)
		{
			return error(request, e.toString());
		}
	}

	private static Response friendsWithGame(Request request, JSONObject me) throws JSONException
	{
		Matcher query = FRIENDS_WITH_GAME.matcher(request.getParameters().getString("q", ""));
		if (!query.matches())
		{
			return error(request, "Unsupported FQL query");
		}
		String[] fields = query.group(1).split(",\\s*");
		JSONArray rows = new JSONArray();
		JSONArray friends = me.getJSONArray("friends");
		for (int i = 0; i < friends.length(); i++)
		{
			JSONObject friend = user(friends.getString(i));
			if (friend.optBoolean("is_app_user"))
			{
				JSONObject row = new JSONObject();
				for (String field : fields)
				{
					row.put(field, friend.get(field));
				}
				rows.put(row);
			}
		}
		return result(request, new JSONObject().put("data", rows));
	}

	private static Response post(Request request, JSONObject me, Session session) throws JSONException
	{
		if (!session.getPermissions().contains("publish_actions"))
		{
			return error(request, "(#200) The user hasn't authorized the application to perform this action");
		}
		String message = request.getParameters().getString("message");
		String link = request.getParameters().getString("link");
		if (TextUtils.isEmpty(message) && TextUtils.isEmpty(link))
		{
			return error(request, "(#100) Missing message or attachment");
		}
		// Post ids are the uid, an underscore and a count over all posts, so user 5's first post
		// is 5_1.
		JSONObject post = new JSONObject().put("id", me.getString("uid") + "_" + (posts.size() + 1)).put("message", message).put("link", link);
		posts.add(post);
		return result(request, new JSONObject().put("id", post.getString("id")));
	}

	private static JSONObject user(String uid) throws JSONException
	{
		JSONArray users = data().getJSONArray("users");
		for (int i = 0; i < users.length(); i++)
		{
			if (users.getJSONObject(i).getString("uid").equals(uid))
			{
				return users.getJSONObject(i);
			}
		}
		throw new JSONException("No user " + uid);
	}

	private static JSONObject data()
	{
		if (data == null)
		{
			try
			{
				String path = System.getProperty("facebook.graph", "stubs/facebook-graph.json");
				data = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
			} catch (Exception e)
			{
				throw new IllegalStateException("Graph data not readable", e);
			}
		}
		return data;
	}

	private static Response result(Request request, JSONObject json)
	{
		return new Response(request, new GraphObject(json), null);
	}

	private static Response error(Request request, String message)
	{
		return new Response(request, null, new FacebookRequestError(message));
	}
}
