/*
 * One shared factory hands out request tasks: createHttp pairs an Entity with its Callback in a
 * new Task and returns it as an ITask.
 */
package com.bralaren.framework.net.http;

import com.bralaren.framework.net.ITask;

public class HttpFactory
{
	private static final HttpFactory mInstance = new HttpFactory();

	public static HttpFactory get()
	{
		return mInstance;
	}

	public <T> ITask createHttp(Entity<T> entity, Callback<T> callback)
	{
		return new Task<T>(entity, callback);
	}
}
