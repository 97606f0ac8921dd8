/*
 * Pairs a request with its graph object and error, casting the object on demand.
 */
package com.facebook;

import com.facebook.model.GraphObject;

/**
 * Stand-in for the Facebook SDK's response: a graph object, or an error.
 */
public class Response
{
	private final Request request;
	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(Request request, GraphObject graphObject, FacebookRequestError error)
	{
		this.request = request;
		this.graphObject = graphObject;
		this.error = error;
	}

	public Request getRequest()
	{
		return request;
	}

	public GraphObject getGraphObject()
	{
		return graphObject;
	}

	public <T extends GraphObject> T getGraphObjectAs(Class<T> graphObjectClass)
	{
		return graphObject == null ? null : graphObject.cast(graphObjectClass);
	}

	public FacebookRequestError getError()
	{
		return error;
	}

	@Override
	public String toString()
	{
		return "{Response: graphObject: " + graphObject + ", error: " + error + "}";
	}
}
