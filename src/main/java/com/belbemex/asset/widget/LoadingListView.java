/*
 * Abstract base that wraps a pull-to-refresh list in a loading layout and switches between the
 * loading, blank, error and content views as pages load. Each hook of the inner list classes
 * forwards to an overridable method on LoadingListView, so a subclass works only with this class
 * and must provide createMode(). getLayoutView() creates mListView. onApplyData() or refresh()
 * then request the first page, and the list's load callbacks choose the state to show. Full-screen
 * states apply only while nothing is displayed; once items are shown, errors become a short toast.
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
import com.bralaren.framework.widget.adapterview.withmode.MListView;
import com.bralaren.framework.widget.layoutview.ILayoutView;
import com.belbemex.asset.Application;
import com.belbemex.asset.R;

import java.util.ArrayList;

public abstract class LoadingListView<T> extends LoadingLayout
{
	/**
	 * Non-static inner class, so its overrides can delegate to the enclosing LoadingListView;
	 * customise behaviour there, not here.
	 */
	public class PullToRefreshListView extends com.bralaren.framework.widget.pulltorefresh.adapterview.widthmode.PullToRefreshListView<T>
	{
		public PullToRefreshListView(Context context)
		{
			super(context);
		}

		protected int getPullMode()
		{
			return LoadingListView.this.getPullMode();
		}

		protected MListView<T> createMListView(Context context, AttributeSet attrs)
		{
			return (new InternalListView(context,attrs));
		}

		public class InternalListView extends com.bralaren.framework.widget.pulltorefresh.adapterview.widthmode.PullToRefreshListView<T>.InternalListView
		{
			public InternalListView(Context context, AttributeSet attrs)
			{
				super(context, attrs);
			}

			protected int getLoadMoreMode()
			{
				return LoadingListView.this.getLoadMoreMode();
			}

			protected boolean enabledLoadNextPage()
			{
				return(LoadingListView.this.enabledLoadNextPage());
			}

			protected int getListViewType()
			{
				return(LoadingListView.this.getListViewType());
			}

			protected int getViewTypeCount()
			{
				return(LoadingListView.this.getViewTypeCount());
			}

			protected int getLayoutResId(int position, T t, int type)
			{
				return(LoadingListView.this.getLayoutResId(position,t,type));
			}

			protected ILayoutView<T> getLayoutView(int position, T t, int type)
			{
				return(LoadingListView.this.getLayoutView(position,t,type));
			}

			protected IDataContext getDatabindingView(int position, T t, int type)
			{
				return(LoadingListView.this.getDatabindingView(position,t,type));
			}

			protected void initializeListView()
			{
				super.initializeListView();
				setDividerHeight(0);
				setHorizontalScrollBarEnabled(false);
				setVerticalScrollBarEnabled(true);
				// Order matters: super first, then zero divider height and the scrollbar settings,
				// and the subclass hook last, so a subclass can override any of these.
				LoadingListView.this.initializeListView(this);
			}

			protected BaseListModel<T> createMode()
			{
				return(LoadingListView.this.createMode());
			}

			protected boolean scrollToEdgeOnGetCacheData()
			{
				return(LoadingListView.this.scrollToEdgeOnGetCacheData());
			}

			protected boolean scrollToEdgeOnGetFirstPage()
			{
				return(LoadingListView.this.scrollToEdgeOnGetFirstPage());
			}

			/**
			 * Always false; unlike the other hooks, no outer method controls it.
			 */
			protected boolean getAlwaysShowHeaderOnRefresh()
			{
				return(false);
			}

			protected void onBeginLoad(boolean isFristPage)
			{
				super.onBeginLoad(isFristPage);
				// Only a first-page load into an empty adapter shows the full-screen loading view;
				// refreshing a list that already has, say, 15 rows keeps them on screen.
				if(isFristPage && getAdapterCount() < 1)
					LoadingListView.this.gotoLoading();
			}

			protected void onLoadSucc(Entity<ArrayList<T>> entity, ArrayList<T> list, PageType pagetype)
			{
				super.onLoadSucc(entity,list,pagetype);
				// Called for every page type, so any successful load returns the layout to its
				// content state.
				LoadingListView.this.gotoSuccessful();
			}

			protected void onLoadBlank(Entity<ArrayList<T>> entity, PageType pagetype)
			{
				super.onLoadBlank(entity,pagetype);
				// A blank result shows the blank view only for the first page with nothing
				// displayed; a blank next page leaves the existing rows.
				if((pagetype == PageType.FirstPage) && (getAdapterCount() < 1))
					LoadingListView.this.gotoBlank();
			}
			
			protected void onLoadError(Entity<ArrayList<T>> entity, PageType pagetype)
			{
				super.onLoadError(entity,pagetype);
				// An empty first-page failure shows the error view; otherwise the rows stay and a
				// toast appears, unless the status is -2 or getLoadErrResId() gives 0 or less.
				if((pagetype == PageType.FirstPage) && (getAdapterCount() < 1))
				{
					LoadingListView.this.gotoError();
				}
				else if(entity.getEntityStatus() != -2)
				{
					int resid = LoadingListView.this.getLoadErrResId();
					if(resid > 0)
						Toast.makeText(Application.get(),resid,Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Assigned only in getLayoutView(); onApplyData() and getMode() use it unguarded, while
	 * getDataSource(), setDataSource() and refresh() check it for null.
	 */
	protected LoadingListView<T>.PullToRefreshListView mListView;
	
	public LoadingListView(Context context)
	{
		super(context);
	}

	public LoadingListView(Context context, AttributeSet attrs)
	{
		super(context,attrs);
	}

	protected abstract BaseListModel<T> createMode();

	protected View getLayoutView()
	{
		mListView = new PullToRefreshListView(getContext());
		return(mListView);
	}

	/**
	 * Returns 0 since the content is created in code by getLayoutView().
	 */
	protected int getLayoutResId()
	{
		return(0);
	}

	/**
	 * Requests the first page; the resulting callbacks pick the loading, blank, error or content
	 * state.
	 */
	public void onApplyData()
	{
		mListView.getRefreshableView().getFirstPage();
	}
	
	protected BaseListModel<T> getMode()
	{
		return(mListView.getRefreshableView().getModel());
	}

	protected void initializeListView(MListView<T> listview)
	{
	}

	/**
	 * No next-page loading unless a subclass returns true.
	 */
	protected boolean enabledLoadNextPage()
	{
		return(false);
	}

	/**
	 * Supplies the toast text for later load errors; 0 or less turns the toast off.
	 */
	protected int getLoadErrResId()
	{
		return(R.string.get_data_err);
	}

	/**
	 * Defaults to the data-binding type; the per-item hooks below return 0 and null and are left
	 * to subclasses.
	 */
	protected int getListViewType()
	{
		return(MListView.LISTVIEW_TYPE_DATABINDING);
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

	/**
	 * Default pull and load-more modes come from framework constants.
	 */
	protected int getPullMode()
	{
		return(PullToRefreshListView.PULL_MODE_PULL_DOWN);
	}

	protected int getLoadMoreMode()
	{
		return(MListView.MODE_LOADMORE_BOTTOM);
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
	 * Returns null until the list exists.
	 */
	protected ArrayList<T> getDataSource()
	{
		if(mListView != null)
			return(mListView.getRefreshableView().getDataSource());

		return(null);
	}
	
	/**
	 * Does nothing before getLayoutView() has created the list.
	 */
	protected void setDataSource(ArrayList<T> list)
	{
		if(mListView != null)
			mListView.getRefreshableView().setDataSource(list);
	}
	
	/**
	 * Same first-page request as onApplyData(), but without a null check failing; a call before
	 * the list exists is ignored.
	 */
	public void refresh()
	{
		if(mListView != null)
			mListView.getRefreshableView().getFirstPage();
	}
}
