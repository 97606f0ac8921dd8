/*
 * Holds just a message, which toString wraps in braces.
 */
package com.facebook;

/**
 * Stand-in for the Facebook SDK's request error: the stand-in Graph server's message.
 */
public class FacebookRequestError
{
	private final String errorMessage;

	public FacebookRequestError(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString()
	{
		return "{FacebookRequestError: " + errorMessage + "}";
	}
}
