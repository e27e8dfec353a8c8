/*
 * Ties the list's paging to a model: each request hands the model a PageCallback carrying a load
 * number and a page type, and the callback sorts the result into success, blank or error before
 * calling back into this view. mLoadSeq is the shared state; getFirstPage and getNextPage each
 * raise it, so only callbacks of the most recent request act. Subclasses supply the model and
 * choose when the list scrolls to its edge.
 */
package com.bralaren.framework.widget.adapterview.withmode;

import android.content.Context;
import android.util.AttributeSet;

import com.bralaren.framework.data.model.BaseListModel;
import com.bralaren.framework.data.model.PageType;
import com.bralaren.framework.data.parser.IParser;
import com.bralaren.framework.net.http.Callback;
import com.bralaren.framework.net.http.Entity;

import java.util.ArrayList;

/**
 * List whose pages come from the BaseListModel of createMode(). getFirstPage builds the model
 * anew, shows its cached page (if any) and asks the network for page one; getNextPage (when a
 * scroll stops at the paging edge) appends the next page. A page shorter than the model's page
 * size is the last one. A response of a load that a newer getFirstPage superseded is dropped.
 */
public abstract class MListView<T> extends com.bralaren.framework.widget.adapterview.MListView<T>
{
	private BaseListModel<T> mModel;
	/**
	 * Number of the latest request; the cached page and page one of a getFirstPage share one
	 * number, so both are shown, while any later getFirstPage or getNextPage makes older callbacks
	 * stale.
	 */
	private int mLoadSeq;

	public MListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	protected abstract BaseListModel<T> createMode();

	public BaseListModel<T> getModel()
	{
		if(mModel == null)
		{
			mModel = createMode();
		}
		return mModel;
	}

	protected boolean scrollToEdgeOnGetCacheData()
	{
		return false;
	}

	protected boolean scrollToEdgeOnGetFirstPage()
	{
		return true;
	}

	@Override
	public void getFirstPage()
	{
		// Always a new model, unlike getModel; the previous one is dropped rather than reused.
		mModel = createMode();
		super.getFirstPage();
		int seq = ++mLoadSeq;
		if(mModel.getCacheData(new PageCallback(seq, PageType.CachePage)))
		{
			mModel.getFirstPage(new PageCallback(seq, PageType.FirstPage));
		}
		else
		{
			// No network request is made here; loading ends with true, as it would for a short
			// last page.
			onEndLoad(true);
		}
	}

	@Override
	public void getNextPage()
	{
		super.getNextPage();
		getModel().getNextPage(new PageCallback(++mLoadSeq, PageType.NextPage));
	}

	/**
	 * Page one and the cached page replace the rows, later pages add theirs at the paging edge.
	 */
	protected void onLoadSucc(Entity<ArrayList<T>> entity, ArrayList<T> list, PageType pagetype)
	{
		if(pagetype == PageType.NextPage)
		{
			ArrayList<T> data = getDataSource();
			if(getLoadMoreMode() == MODE_LOADMORE_TOP)
			{
				data.addAll(0, list);
			}
			else
			{
				data.addAll(list);
			}
			setDataSource(data);
		}
		else
		{
			setDataSource(list);
			if(pagetype == PageType.FirstPage ? scrollToEdgeOnGetFirstPage() : scrollToEdgeOnGetCacheData())
			{
				// In top mode the list starts at its last row, e.g. index 19 of 20 rows, otherwise
				// at row 0.
				setSelection(getLoadMoreMode() == MODE_LOADMORE_TOP ? getCount() - 1 : 0);
			}
		}
		if(pagetype != PageType.CachePage)
		{
			// The cached page never ends a load, the answer for page one or a later page does.
			// With a page size of 20, 13 rows give true (last page) and 20 rows give false.
			onEndLoad(list.size() < getModel().getPageSize());
		}
	}

	protected void onLoadBlank(Entity<ArrayList<T>> entity, PageType pagetype)
	{
		if(pagetype == PageType.FirstPage)
		{
			setDataSource(new ArrayList<T>());
		}
		if(pagetype != PageType.CachePage)
		{
			onEndLoad(true);
		}
	}

	protected void onLoadError(Entity<ArrayList<T>> entity, PageType pagetype)
	{
		onEndLoad(false);
	}

	private class PageCallback extends Callback<ArrayList<T>>
	{
		private final int mSeq;
		private final PageType mType;

		PageCallback(int seq, PageType type)
		{
			mSeq = seq;
			mType = type;
		}

		@Override
		public void onFinish(Entity<ArrayList<T>> entity)
		{
			if(mSeq != mLoadSeq)
			{
				return;
			}
			IParser<ArrayList<T>> parser = entity.getParser();
			ArrayList<T> list = entity.getParsedData();
			// Checked before the list, so rows parsed from a response the parser rejected are
			// never shown; a null or empty list counts as blank.
			if(parser != null && !parser.getIsOk())
			{
				onLoadError(entity, mType);
			}
			else if(list != null && list.size() > 0)
			{
				onLoadSucc(entity, list, mType);
			}
			else
			{
				onLoadBlank(entity, mType);
			}
		}

		@Override
		public void onError(Entity<ArrayList<T>> entity)
		{
			if(mSeq == mLoadSeq)
			{
				onLoadError(entity, mType);
			}
		}
	}
}
