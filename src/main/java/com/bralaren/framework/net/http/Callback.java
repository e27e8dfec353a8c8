/*
 * Base listener for an HTTP request with empty hooks for each stage of its lifecycle.
 * onProcessData turns the response text into data through the entity's parser. Each callback also
 * carries a PageType that models set before the request and proxies copy. clone gives a shallow
 * copy that keeps the page type.
 */
package com.bralaren.framework.net.http;

import com.bralaren.framework.data.model.PageType;

import java.net.HttpURLConnection;

/**
 * Request listener. Task calls the entity callbacks on the main thread; onBeginRequest,
 * onBeginConnection, onBeginResponse, onEndResponse and onProcessData run on the worker thread.
 */
public class Callback<T> implements Cloneable
{
	/**
	 * Set by the list models before the request; CallbackProxy copies it when built.
	 */
	private PageType mPageType;

	public void onFinish(Entity<T> entity)
	{
	}

	public void onError(Entity<T> entity)
	{
	}

	public void onCancel(Entity<T> entity)
	{
	}

	public void onInvalid(Entity<T> entity)
	{
	}

	public void onBeginRequest(Entity<T> entity)
	{
	}

	public void onBeginConnection(HttpURLConnection connection)
	{
	}

	public void onBeginResponse(HttpURLConnection connection)
	{
	}

	public void onEndResponse(Entity<T> entity)
	{
	}

	/**
	 * Its return value becomes the entity's parsed data.
	 */
	public T onProcessData(Entity<T> entity, String result)
	{
		// Gives null when the entity has no parser.
		return entity.getParser() != null ? entity.getParser().parseData(result) : null;
	}

	public void onDownloadProgress(Entity<T> entity)
	{
	}

	public void onUploadProgress(Entity<T> entity)
	{
	}

	public void setPageType(PageType pageType)
	{
		mPageType = pageType;
	}

	public PageType getPageType()
	{
		return mPageType;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Callback<T> clone()
	{
		try
		{
			// Object.clone makes a shallow copy, so the page type is shared with the original.
			return (Callback<T>) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Cannot be reached, since Callback implements Cloneable.
			throw new AssertionError(e);
		}
	}
}
