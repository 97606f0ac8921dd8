/*
 * Every execute call goes through executeBatchAsync, which builds and starts a RequestAsyncTask.
 * executeMeRequestAsync wraps its callback so the response also arrives as a GraphUser.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

/**
 * Stand-in for the Facebook SDK's Graph request, answered by the stand-in GraphServer.
 */
public class Request
{
	public interface Callback
	{
		void onCompleted(Response response);
	}

	public interface GraphUserCallback
	{
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final HttpMethod httpMethod;
	private Bundle parameters;
	private Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback)
	{
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
		this.callback = callback;
	}

	public static Request newGraphPathRequest(Session session, String graphPath, Callback callback)
	{
		return new Request(session, graphPath, null, HttpMethod.GET, callback);
	}

	public static RequestAsyncTask executeBatchAsync(Request... requests)
	{
		RequestAsyncTask task = new RequestAsyncTask(requests);
		task.execute();
		return task;
	}

	public static RequestAsyncTask executeMeRequestAsync(Session session, final GraphUserCallback callback)
	{
		return new Request(session, "me", null, HttpMethod.GET, new Callback()
		{
			@Override
			public void onCompleted(Response response)
			{
				callback.onCompleted(response.getGraphObjectAs(GraphUser.class), response);
			}
		}).executeAsync();
	}

	public RequestAsyncTask executeAsync()
	{
		return executeBatchAsync(this);
	}

	public Session getSession()
	{
		return session;
	}

	public String getGraphPath()
	{
		return graphPath;
	}

	public HttpMethod getHttpMethod()
	{
		return httpMethod;
	}

	public Bundle getParameters()
	{
		return parameters;
	}

	public void setParameters(Bundle parameters)
	{
		this.parameters = parameters;
	}

	public Callback getCallback()
	{
		return callback;
	}

	public void setCallback(Callback callback)
	{
		this.callback = callback;
	}
}
