/*
 * Base for single-result models: it holds the owning task context and lazily creates its one
 * parser. Its CallbackProxy stands between the HTTP layer and a caller's Callback, passing every
 * event through unchanged. Subclasses extend the proxy to react to events before forwarding them,
 * as BaseListModel does for paging.
 */
package com.bralaren.framework.data.model;

import com.bralaren.framework.data.parser.IParser;
import com.bralaren.framework.net.ITaskContext;
import com.bralaren.framework.net.http.Callback;
import com.bralaren.framework.net.http.Entity;

import java.net.HttpURLConnection;

/**
 * A data model: builds requests with its one parser and the task context that owns them.
 */
public abstract class BaseModel<T>
{
	private final ITaskContext mContext;
	private IParser<T> mParser;

	public BaseModel(ITaskContext context)
	{
		mContext = context;
	}

	protected abstract IParser<T> createParser();

	public IParser<T> getParser()
	{
		// Created on first use and reused by every later request of this model.
		if (mParser == null)
			mParser = createParser();
		return mParser;
	}

	public ITaskContext getContext()
	{
		return mContext;
	}

	/**
	 * Forwards every callback to the wrapped one, whose page type it takes on.
	 */
	public static class CallbackProxy<T> extends Callback<T>
	{
		protected Callback<T> mCallback;

		public CallbackProxy(Callback<T> callback)
		{
			mCallback = callback;
			// The page type is copied once here, so it must already be set on the callback; later
			// changes to the wrapped callback are not seen.
			if (callback != null)
				setPageType(callback.getPageType());
		}

		@Override
		public void onFinish(Entity<T> entity)
		{
			// A null wrapped callback is allowed, and every event is then dropped.
			if (mCallback != null)
				mCallback.onFinish(entity);
		}

		@Override
		public void onError(Entity<T> entity)
		{
			if (mCallback != null)
				mCallback.onError(entity);
		}

		@Override
		public void onCancel(Entity<T> entity)
		{
			if (mCallback != null)
				mCallback.onCancel(entity);
		}

		@Override
		public void onInvalid(Entity<T> entity)
		{
			if (mCallback != null)
				mCallback.onInvalid(entity);
		}

		@Override
		public void onBeginRequest(Entity<T> entity)
		{
			if (mCallback != null)
				mCallback.onBeginRequest(entity);
		}

		@Override
		public void onBeginConnection(HttpURLConnection connection)
		{
			if (mCallback != null)
				mCallback.onBeginConnection(connection);
		}

		@Override
		public void onBeginResponse(HttpURLConnection connection)
		{
			if (mCallback != null)
				mCallback.onBeginResponse(connection);
		}

		@Override
		public void onEndResponse(Entity<T> entity)
		{
			if (mCallback != null)
				mCallback.onEndResponse(entity);
		}

		@Override
		public T onProcessData(Entity<T> entity, String result)
		{
			// Without a wrapped callback this falls back to Callback's default, so the entity's
			// parser still produces the data.
			return mCallback != null ? mCallback.onProcessData(entity, result) : super.onProcessData(entity, result);
		}

		@Override
		public void onDownloadProgress(Entity<T> entity)
		{
			if (mCallback != null)
				mCallback.onDownloadProgress(entity);
		}

		@Override
		public void onUploadProgress(Entity<T> entity)
		{
			if (mCallback != null)
				mCallback.onUploadProgress(entity);
		}
	}
}
