/*
 * Abstract list widget that builds one of two item adapters, view-based or data-binding, as the
 * subclass's getListViewType() picks, and routes each item hook back to overridable methods here.
 * Paging runs on shared state: onBeginLoad sets mIsBusy, onEndLoad clears it and records
 * mIsLastPage, and the scroll proxy asks for the next page only when the list rests at its loading
 * edge and neither flag is set. A loading/all-loaded bar sits in the footer or a header, as
 * getLoadMoreMode() picks. Data edits go through the adapter's list and refresh it.
 */
package com.bralaren.framework.widget.adapterview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.bralaren.framework.cache.image.ImageFetcher;
import com.bralaren.framework.data.IDataContext;
import com.bralaren.framework.data.adapter.DataBindingAdapter;
import com.bralaren.framework.data.adapter.ILayoutViewAdapter;
import com.bralaren.framework.data.adapter.LayoutViewAdapter;
import com.bralaren.framework.widget.IFooterBar;
import com.bralaren.framework.widget.MFooterBar;
import com.bralaren.framework.widget.base.MRelativeLayout;
import com.bralaren.framework.widget.layoutview.ILayoutView;

import java.util.ArrayList;

public abstract class MListView<T> extends com.bralaren.framework.widget.base.MListView {
	
	/**
	 * Values getListViewType() must return; any other value reaches onInvalidParam during
	 * construction.
	 */
	public static final int LISTVIEW_TYPE_VIEW = 0;
	
	public static final int LISTVIEW_TYPE_DATABINDING = 1;
	
	/**
	 * Values for getLoadMoreMode(): bottom puts the bar in the footer and loads when the last row
	 * is visible; top puts it in a header and loads when the first row is visible.
	 */
	public static final int MODE_LOADMORE_BOTTOM = 1;
	
	public static final int MODE_LOADMORE_TOP = 2;
	
	protected ILayoutViewAdapter<T> mAdapter;
	
	protected IFooterBar mFooterView;
	/**
	 * True from onBeginLoad until onEndLoad; while it is set, the scroll proxy requests no further
	 * page.
	 */
	protected boolean mIsBusy;
	/**
	 * Set by onEndLoad(true) and cleared only by a first-page load, so after the last page arrives
	 * scrolling requests nothing more until getFirstPage runs.
	 */
	protected boolean mIsLastPage;
	
	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Order matters: initializeListView creates mAdapter, which initializeAdapter then
		// installs. mScrollListenerProxy is a field initializer, so it is already set once the
		// super constructor returns.
		initializeListView();
		initializeAdapter();
	}
	
	public MListView(Context context) {
		this(context, null);
	}
	
	public MListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeListView();
		initializeAdapter();
	}
	
	protected void initializeListView(){
		setCacheColorHint(Color.TRANSPARENT);	
		setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		// Top mode with scrollToEdgeOnInit stacks rows from the bottom, so the list opens at that
		// end and the header bar is reached by scrolling up.
		if(getLoadMoreMode() == MODE_LOADMORE_TOP && scrollToEdgeOnInit()){
			setStackFromBottom(true);
		}
		
		if(enabledLoadNextPage()){
			mFooterView = getFooterView();
			// The bar starts hidden but stays in the list as a row; onBeginLoad and onEndLoad
			// toggle its visibility.
			mFooterView.setVisibility(View.GONE);
			setFooterDividersEnabled(false);
			
			if(specialFooterView()){
				// With specialFooterView() true, the bar is wrapped in a full-width relative
				// layout rather than added directly.
				MRelativeLayout footerview = new MRelativeLayout(getContext());
				footerview.addView((View)mFooterView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)); 
				if(getLoadMoreMode() == MODE_LOADMORE_BOTTOM){
					addFooterView(footerview);
				}
				else{
					addHeaderView(footerview);
				}
			}
			else{
				if(getLoadMoreMode() == MODE_LOADMORE_BOTTOM){
					addFooterView((View)mFooterView);
				}
				else{
					addHeaderView((View)mFooterView);
				}
			}
		}
		
		// Installed through super because the setOnScrollListener override below only stores the
		// client's listener.
		super.setOnScrollListener(mScrollListenerProxy);
		
		if(getListViewType() == LISTVIEW_TYPE_VIEW){
			mAdapter = new LayoutViewAdapter<T>(mContext) {
				
				@Override
				public int getViewTypeCount() {
					return MListView.this.getViewTypeCount();
				}
				
				@Override
				protected int getLayoutResId(int position, T t, int itemViewType) {
					return MListView.this.getLayoutResId(position, t, itemViewType);
				}
				
				@Override
				protected ILayoutView<T> getLayoutView(int position, T t, int itemViewType) {
					return MListView.this.getLayoutView(position, t, itemViewType);
				}
			};
		}else if(getListViewType() == LISTVIEW_TYPE_DATABINDING){
			mAdapter = new DataBindingAdapter<T>(mContext) {

				@Override
				public int getViewTypeCount() {
					return MListView.this.getViewTypeCount();
				}
				
				@Override
				protected int getLayoutResId(int position, T t, int itemViewType) {
					return MListView.this.getLayoutResId(position, t, itemViewType);
				}
				
				@Override
				protected IDataContext getDatabindingView(int position, T t, int itemViewType) {
					return MListView.this.getDatabindingView(position, t, itemViewType);
				}
			};
		}
		else{
			// Default onInvalidParam throws; an override that returns instead leaves mAdapter
			// null.
			onInvalidParam("getListViewType() return invalid value");
		}
	}
	
	protected void onInvalidParam(String msg){
		throw new RuntimeException(msg);
	}
	
	protected void initializeAdapter(){
		setAdapter(mAdapter);
	}
	
	protected int getLoadMoreMode(){
		return MODE_LOADMORE_BOTTOM;
	}
	
	protected boolean scrollToEdgeOnInit(){
		return true;
	}
	
	protected void setIsBusy(boolean value){
		mIsBusy = value;
	}
	
	protected void showFooterView(boolean isloading){
		if(mFooterView != null){
			mFooterView.setVisibility(View.VISIBLE);
			if(isloading){
				mFooterView.showLoading();
			}
			else{
				mFooterView.showLoadAll();
			}
		}
	}
	
	protected void hideFooterView(){
		if(mFooterView != null){
			mFooterView.setVisibility(View.GONE);
		}
	}
	
	protected int getViewTypeCount(){
		return 1;
	}
	
	protected boolean enabledLoadNextPage(){
		return true;
	}
	
	protected boolean specialFooterView(){
		return false;
	}
	
	protected IFooterBar getFooterView(){
		return new MFooterBar(mContext);
	}
	
	/**
	 * A first load resets mIsLastPage and hides the bar; a later page shows the bar in its loading
	 * state with dividers. Whatever loads the data must call onEndLoad afterwards, or mIsBusy
	 * stays true and no further page is requested.
	 */
	protected void onBeginLoad(boolean isFisrt){
		mIsBusy = true;
		if(isFisrt){
			mIsLastPage = false;
			hideFooterView();
		}else{
			setFooterDividersEnabled(true);
			showFooterView(true);
		}
	}
	
	/**
	 * isLast true shows the all-loaded state and blocks further scroll loads; false hides the bar
	 * and its divider again.
	 */
	protected void onEndLoad(boolean isLast){
		mIsBusy = false;
		if(isLast){
			mIsLastPage = true;
			showFooterView(false);
			setFooterDividersEnabled(true);
		}else{
			hideFooterView();
			setFooterDividersEnabled(false);
		}
	}
	
	public void getFirstPage(){
		onBeginLoad(true);
	}
	
	/**
	 * Called by the scroll proxy; here it only updates state through onBeginLoad(false), so the
	 * fetch itself belongs to an override.
	 */
	public void getNextPage(){
		onBeginLoad(false);
	}
	
	/**
	 * Needs mAdapter to exist; the add and remove helpers below pass their edited list back
	 * through here.
	 */
	public void setDataSource(ArrayList<T> data){
		mAdapter.setDataSource(data);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The helpers below edit whatever list this returns and then hand it back through
	 * setDataSource; a null result makes them return false or null without any refresh.
	 */
	public ArrayList<T> getDataSource(){
		return mAdapter != null? mAdapter.getDataSource() : null;
	}
	
	public void notifyDataSetChanged(){
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Unwraps the header/footer wrapper the list puts around mAdapter once a bar is attached, so
	 * only data rows are counted.
	 */
	public int getAdapterCount(){
		int count = 0;
		ListAdapter adapter = getAdapter();
		if(adapter != null){
			if(adapter instanceof HeaderViewListAdapter){
				adapter = ((HeaderViewListAdapter)adapter).getWrappedAdapter();
			}
			count = adapter.getCount();
		}
		return count;
	}
	
	public boolean addData(T t){
		boolean result = false;
		ArrayList<T> datas = getDataSource();
		if(datas != null){
			datas.add(t);
			setDataSource(datas);
			result = true;
		}
		return result;
	}
	
	/**
	 * index follows ArrayList.add: 0 to size inclusive, otherwise IndexOutOfBoundsException before
	 * any refresh.
	 */
	public boolean addData(int index, T t){
		boolean result = false;
		ArrayList<T> datas = getDataSource();
		if(datas != null){
			datas.add(index, t);
			setDataSource(datas);
			result = true;
		}
		return result;
	}
	
	/**
	 * Removes the first element equal to t by equals(); the refresh runs even when nothing
	 * matched.
	 */
	public boolean removeData(T t){
		boolean result = false;
		ArrayList<T> datas = getDataSource();
		if(datas != null){
			result = datas.remove(t);
			setDataSource(datas);
		}
		return result;
	}
	
	/**
	 * Returns the removed element; an index outside 0 to size-1 throws from ArrayList.remove.
	 */
	public T removeData(int index){
		T result = null;
		ArrayList<T> datas = getDataSource();
		if(datas != null){
			result = datas.remove(index);
			setDataSource(datas);
		}
		return result;
	}
	
	public boolean clearData(){
		boolean result = false;
		ArrayList<T> datas = getDataSource();
		if(datas != null){
			datas.clear();
			setDataSource(datas);
			result = true;
		}
		return result;
	}

	protected abstract int getListViewType();
	
	/**
	 * Default hooks return 0 or null; a subclass overrides those matching its list type.
	 */
	protected int getLayoutResId(int position, T t, int itemViewType) {
		return 0;
	}
	
	protected ILayoutView<T> getLayoutView(int position, T t, int itemViewType) {
		return null;
	}
	
	protected IDataContext getDatabindingView(int position, T t, int itemViewType){
		return null;
	}
	
	/**
	 * Client listener; it gets every scroll event after the proxy's own handling.
	 */
	protected AbsListView.OnScrollListener mScrollListener;
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mScrollListener = l;
	}
	
	protected AbsListView.OnScrollListener mScrollListenerProxy = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Pauses image fetching during a fling and resumes it in every other state.
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
				ImageFetcher.get().setPauseWork(true);
			}else{
				ImageFetcher.get().setPauseWork(false);
			}
			
			// view.getCount() includes the bar row, so in bottom mode with 10 data rows plus the
			// footer the count is 11 and position 10 must be the last visible one.
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && enabledLoadNextPage() && !mIsBusy && !mIsLastPage){
				boolean toedge = false;
				if(getLoadMoreMode() == MODE_LOADMORE_BOTTOM){
					if(view.getLastVisiblePosition() == view.getCount() - 1){
						toedge = true;
					}
				}
				else{
					if(view.getFirstVisiblePosition() == 0){
						toedge = true;
					}
				}
				
				if(toedge){
					getNextPage();
				}
			}
			
			if(mScrollListener != null){
				mScrollListener.onScrollStateChanged(view, scrollState);
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if(mScrollListener != null){
				mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	};
}
