package com.facebook;

import android.os.AsyncTask;

/**
 * Stand-in for the Facebook SDK's request task: the requests are answered off the main thread and
 * their callbacks run on it.
 */
public class RequestAsyncTask extends AsyncTask<Void, Void, Response[]>
{
	private final Request[] requests;

	public RequestAsyncTask(Request... requests)
	{
		this.requests = requests;
	}

	@Override
	protected Response[] doInBackground(Void... params)
	{
		Response[] responses = new Response[requests.length];
		for (int i = 0; i < requests.length; i++)
		{
			// Answered by GraphServer, not sent over HTTP as in the Facebook SDK.
			responses[i] = GraphServer.answer(requests[i]);
		}
		return responses;
	}

	@Override
	protected void onPostExecute(Response[] responses)
	{
		for (Response response : responses)
		{
			if (response.getRequest().getCallback() != null)
			{
				response.getRequest().getCallback().onCompleted(response);
			}
		}
	}
}
