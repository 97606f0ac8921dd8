/*
 * Has no DELETE, unlike the SDK's enum.
 */
package com.facebook;

/**
 * Stand-in for the Facebook SDK's request methods.
 */
public enum HttpMethod
{
	GET, POST
}
