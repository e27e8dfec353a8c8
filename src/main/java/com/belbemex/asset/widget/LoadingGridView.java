/*
 * Abstract base that wraps a pull-to-refresh grid in a loading layout and switches between the
 * loading, blank, error and content views as pages load. The inner grid classes forward each
 * framework hook to an overridable method on LoadingGridView, so a subclass customises everything
 * from one class and must supply createMode(). getLayoutView() creates mGridView. onApplyData()
 * then asks the inner grid for the first page, and the grid's load callbacks drive the state
 * changes. Full-screen states are used only while the adapter is empty; once items are shown,
 * later failures are reported by toast instead.
 */
package com.belbemex.asset.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.bralaren.framework.data.IDataContext;
import com.bralaren.framework.data.model.BaseListModel;
import com.bralaren.framework.data.model.PageType;
import com.bralaren.framework.net.http.Entity;
import com.bralaren.framework.widget.adapterview.withmode.MGridView;
import com.bralaren.framework.widget.layoutview.ILayoutView;
import com.belbemex.asset.Application;
import com.belbemex.asset.R;

import java.util.ArrayList;

public abstract class LoadingGridView<T> extends LoadingLayout
{
	/**
	 * An inner, non-static class, so every override can reach the enclosing LoadingGridView and
	 * delegate to it; subclasses override the outer methods, not these.
	 */
	public class PullToRefreshGridView extends com.bralaren.framework.widget.pulltorefresh.adapterview.widthmode.PullToRefreshGridView<T>
	{
		public PullToRefreshGridView(Context context)
		{
			super(context);
		}

		protected int getPullMode()
		{
			return LoadingGridView.this.getPullMode();
		}

		protected MGridView<T> createMGridView(Context context, AttributeSet attrs)
		{
			return (new InternalGridView(context,attrs));
		}

		public class InternalGridView extends com.bralaren.framework.widget.pulltorefresh.adapterview.widthmode.PullToRefreshGridView<T>.InternalGridView
		{
			public InternalGridView(Context context, AttributeSet attrs)
			{
				super(context, attrs);
			}

			protected int getLoadMoreMode()
			{
				return LoadingGridView.this.getLoadMoreMode();
			}

			protected boolean enabledLoadNextPage()
			{
				return(LoadingGridView.this.enabledLoadNextPage());
			}

			protected int getListViewType()
			{
				return(LoadingGridView.this.getListViewType());
			}

			protected int getViewTypeCount()
			{
				return(LoadingGridView.this.getViewTypeCount());
			}

			protected int getLayoutResId(int position, T t, int type)
			{
				return(LoadingGridView.this.getLayoutResId(position,t,type));
			}

			protected ILayoutView<T> getLayoutView(int position, T t, int type)
			{
				return(LoadingGridView.this.getLayoutView(position,t,type));
			}

			protected IDataContext getDatabindingView(int position, T t, int type)
			{
				return(LoadingGridView.this.getDatabindingView(position,t,type));
			}

			protected void initializeGridView()
			{
				super.initializeGridView();
				setHorizontalScrollBarEnabled(false);
				setVerticalScrollBarEnabled(true);
				// super runs first, then the scrollbar settings, and the subclass hook runs last,
				// so anything a subclass sets in initializeGridView(MGridView) takes precedence.
				LoadingGridView.this.initializeGridView(this);
			}

			protected BaseListModel<T> createMode()
			{
				return(LoadingGridView.this.createMode());
			}

			protected boolean scrollToEdgeOnGetCacheData()
			{
				return(LoadingGridView.this.scrollToEdgeOnGetCacheData());
			}

			protected boolean scrollToEdgeOnGetFirstPage()
			{
				return(LoadingGridView.this.scrollToEdgeOnGetFirstPage());
			}

			/**
			 * Fixed at false here; unlike the other hooks, no outer method can change it.
			 */
			protected boolean getAlwaysShowHeaderOnRefresh()
			{
				return(false);
			}

			protected void onBeginLoad(boolean isFristPage)
			{
				super.onBeginLoad(isFristPage);
				// The full-screen loading view appears only for a first-page load into an empty
				// adapter; with, say, 20 items on screen, a pull-to-refresh leaves them visible.
				if(isFristPage && getAdapterCount() < 1)
					LoadingGridView.this.gotoLoading();
			}

			protected void onLoadSucc(Entity<ArrayList<T>> entity, ArrayList<T> list, PageType pagetype)
			{
				super.onLoadSucc(entity,list,pagetype);
				// Runs for every page type, so any successful load leaves the loading, blank or
				// error state.
				LoadingGridView.this.gotoSuccessful();
			}

			protected void onLoadBlank(Entity<ArrayList<T>> entity, PageType pagetype)
			{
				super.onLoadBlank(entity,pagetype);
				// A blank next page, or a blank refresh while items are shown, keeps the current
				// items rather than showing the blank view.
				if((pagetype == PageType.FirstPage) && (getAdapterCount() < 1))
					LoadingGridView.this.gotoBlank();
			}
			
			protected void onLoadError(Entity<ArrayList<T>> entity, PageType pagetype)
			{
				super.onLoadError(entity,pagetype);
				// With no items shown, a first-page failure replaces the content with the error
				// view; otherwise items stay and a toast appears, unless the status is -2 or
				// getLoadErrResId() is 0 or less.
				if((pagetype == PageType.FirstPage) && (getAdapterCount() < 1))
				{
					LoadingGridView.this.gotoError();
				}
				else if(entity.getEntityStatus() != -2)
				{
					int resid = LoadingGridView.this.getLoadErrResId();
					if(resid > 0)
						Toast.makeText(Application.get(),resid,Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Set only by getLayoutView(); onApplyData() and getMode() dereference it without a null
	 * check, so they rely on that having run.
	 */
	protected LoadingGridView<T>.PullToRefreshGridView mGridView;
	
	public LoadingGridView(Context context)
	{
		super(context);
	}

	public LoadingGridView(Context context, AttributeSet attrs)
	{
		super(context,attrs);
	}

	protected abstract BaseListModel<T> createMode();

	protected View getLayoutView()
	{
		mGridView = new PullToRefreshGridView(getContext());
		return(mGridView);
	}

	/**
	 * Returns 0 because the content view is built in code by getLayoutView().
	 */
	protected int getLayoutResId()
	{
		return(0);
	}

	/**
	 * Starts a first-page load on the inner grid; the load callbacks then pick the state to show.
	 */
	public void onApplyData()
	{
		mGridView.getRefreshableView().getFirstPage();
	}
	
	protected BaseListModel<T> getMode()
	{
		return(mGridView.getRefreshableView().getModel());
	}

	protected void initializeGridView(MGridView<T> gridview)
	{
	}

	/**
	 * Paging is off by default; a subclass returns true to load further pages.
	 */
	protected boolean enabledLoadNextPage()
	{
		return(false);
	}

	/**
	 * Read by onLoadError for its toast; returning 0 or less suppresses the toast.
	 */
	protected int getLoadErrResId()
	{
		return(R.string.get_data_err);
	}

	/**
	 * Passed unchanged to the framework; the per-item hooks below default to 0 and null, leaving
	 * item views to subclasses.
	 */
	protected int getListViewType()
	{
		return(1);
	}

	protected int getViewTypeCount()
	{
		return(1);
	}

	protected int getLayoutResId(int position, T t, int type)
	{
		return(0);
	}

	protected ILayoutView<T> getLayoutView(int position, T t, int type)
	{
		return(null);
	}

	protected IDataContext getDatabindingView(int position, T t, int type)
	{
		return(null);
	}

	protected int getPullMode()
	{
		return(1);
	}

	protected int getLoadMoreMode()
	{
		return(1);
	}

	protected boolean scrollToEdgeOnGetFirstPage()
	{
		return(true);
	}

	protected boolean scrollToEdgeOnGetCacheData()
	{
		return(false);
	}
	
	/**
	 * Returns null until getLayoutView() has created the grid.
	 */
	protected ArrayList<T> getDataSource()
	{
		if(mGridView != null)
			return(mGridView.getRefreshableView().getDataSource());

		return(null);
	}
}
