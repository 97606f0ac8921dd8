package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's graph object: a JSON object, cast to a typed view by class.
 */
public class GraphObject
{
	private final JSONObject json;

	public GraphObject(JSONObject json)
	{
		this.json = json;
	}

	public JSONObject getInnerJSONObject()
	{
		return json;
	}

	public Object getProperty(String name)
	{
		return json.opt(name);
	}

	public <T extends GraphObject> T cast(Class<T> graphObjectClass)
	{
		try
		{
			// Needs a public JSONObject constructor; the SDK casts interfaces through proxies.
			return graphObjectClass.getConstructor(JSONObject.class).newInstance(json);
		} catch (ReflectiveOperationException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public String toString()
	{
		return json.toString();
	}
}
