/*
 * Loads a list one page at a time over HTTP GET. getFirstPage resets the page index and
 * getNextPage advances it; both tag the callback with a PageType before building the request.
 * getPageData builds the entity from getUrl, the lazily made parser and the task context, then
 * wraps the caller's callback in a CallbackProxy. The proxy notes the page index when it is made,
 * so that a failed or cancelled next page can move the index back.
 */
package com.bralaren.framework.data.model;

import com.bralaren.framework.data.parser.IParser;
import com.bralaren.framework.net.ITaskContext;
import com.bralaren.framework.net.http.Callback;
import com.bralaren.framework.net.http.Entity;
import com.bralaren.framework.net.http.HttpFactory;
import com.bralaren.framework.net.http.HttpType;

import java.util.ArrayList;

/**
 * Paged list model. mPageIndex is the index of the page being or last loaded; it moves back when a
 * next page fails.
 */
public abstract class BaseListModel<T>
{
	/**
	 * Value returned by getPageSize, which subclasses may override.
	 */
	private static final int PAGE_SIZE = 12;

	private final ITaskContext mContext;
	private IParser<ArrayList<T>> mParser;
	/**
	 * Set to getFirstPageIndex() at construction and by getFirstPage, and incremented by
	 * getNextPage. CallbackProxy reads it when it is built and writes it on rollback.
	 */
	protected int mPageIndex;

	public BaseListModel(ITaskContext context)
	{
		mContext = context;
		mPageIndex = getFirstPageIndex();
	}

	public abstract IParser<ArrayList<T>> createParser();

	protected abstract String getUrl();

	public IParser<ArrayList<T>> getParser()
	{
		// Built once on first use and then reused for every page request.
		if (mParser == null)
			mParser = createParser();
		return mParser;
	}

	public ITaskContext getContext()
	{
		return mContext;
	}

	protected boolean isCursorMode()
	{
		return false;
	}

	protected int getFirstPageIndex()
	{
		return 1;
	}

	public int getPageSize()
	{
		return PAGE_SIZE;
	}

	public void getFirstPage(Callback<ArrayList<T>> c)
	{
		// The page type must be set before getPageData, because the proxy copies it in its
		// constructor; the index is reset first so getUrl sees it.
		mPageIndex = getFirstPageIndex();
		c.setPageType(PageType.FirstPage);
		getPageData(c);
	}

	public void getNextPage(Callback<ArrayList<T>> c)
	{
		// Incremented before the request, so getUrl and the proxy both see the new page. For
		// example, index 3 becomes 4, and a failure puts it back to 3.
		mPageIndex++;
		c.setPageType(PageType.NextPage);
		getPageData(c);
	}

	/**
	 * Delivers cached data, if any, to c with PageType.CachePage; returns true when the network
	 * should be asked as well. The base has no cache.
	 */
	public boolean getCacheData(Callback<ArrayList<T>> c)
	{
		c.setPageType(PageType.CachePage);
		return true;
	}

	/**
	 * GET of getUrl(), which carries the page parameters.
	 */
	protected void getPageData(Callback<ArrayList<T>> c)
	{
		Entity<ArrayList<T>> entity = new Entity<ArrayList<T>>();
		entity.setBaseUrl(getUrl());
		entity.setHttpType(HttpType.Get);
		entity.setParser(getParser());
		entity.setContext(getContext());
		// getCallBackProxy runs here, so the proxy records the index as it is at request time.
		HttpFactory.get().createHttp(entity, getCallBackProxy(c)).excute();
	}

	protected CallbackProxy<T> getCallBackProxy(Callback<ArrayList<T>> c)
	{
		return new CallbackProxy<T>(this, c);
	}

	/**
	 * Forwards to the wrapped callback; a next page that fails or is cancelled puts the model's
	 * page index back.
	 */
	public static class CallbackProxy<T> extends BaseModel.CallbackProxy<ArrayList<T>>
	{
		protected BaseListModel<T> mModel;
		/**
		 * The page index this request was made for; it lets rollback tell whether a later call has
		 * moved the index since.
		 */
		private final int mRequestIndex;

		public CallbackProxy(BaseListModel<T> model, Callback<ArrayList<T>> callback)
		{
			super(callback);
			mModel = model;
			mRequestIndex = model.mPageIndex;
		}

		@Override
		public void onError(Entity<ArrayList<T>> entity)
		{
			rollback();
			super.onError(entity);
		}

		@Override
		public void onCancel(Entity<ArrayList<T>> entity)
		{
			rollback();
			super.onCancel(entity);
		}

		private void rollback()
		{
			// Rolls back only a NextPage request, and only while the index is unchanged. If page 4
			// fails with the index still at 4, it becomes 3; if a refresh has reset the index to 1
			// meanwhile, it stays 1.
			if (getPageType() == PageType.NextPage && mModel.mPageIndex == mRequestIndex)
				mModel.mPageIndex = mRequestIndex - 1;
		}
	}
}
