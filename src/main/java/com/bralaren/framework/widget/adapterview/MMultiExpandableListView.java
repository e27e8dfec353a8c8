/*
 * Abstract list widget that shows a tree kept as a flat list: each node names its parent in
 * parendId, and only roots (parendId "") and children of expanded nodes are displayed. mDataSource
 * holds every node; each notifyDataSetChanged rebuilds the visible rows depth-first, writes each
 * row's level and expandability onto the node, and gives that derived list to the adapter. Tapping
 * an expandable row flips its isExpanded flag and rebuilds. Adapter choice by getListViewType(),
 * the paging bar and scroll-triggered next-page requests gated by mIsBusy and mIsLastPage follow
 * the same scheme as MListView.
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
import com.bralaren.framework.data.MultiExpandableData;
import com.bralaren.framework.data.adapter.DataBindingAdapter;
import com.bralaren.framework.data.adapter.ILayoutViewAdapter;
import com.bralaren.framework.data.adapter.LayoutViewAdapter;
import com.bralaren.framework.widget.IFooterBar;
import com.bralaren.framework.widget.MFooterBar;
import com.bralaren.framework.widget.base.MRelativeLayout;
import com.bralaren.framework.widget.layoutview.ILayoutView;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class MMultiExpandableListView<T extends MultiExpandableData> extends com.bralaren.framework.widget.base.MListView {
	
	public static final int LISTVIEW_TYPE_VIEW = 0;
	
	public static final int LISTVIEW_TYPE_DATABINDING = 1;
	
	public static final int MODE_LOADMORE_BOTTOM = 1;
	
	public static final int MODE_LOADMORE_TOP = 2;
	
	protected ILayoutViewAdapter<T> mAdapter;
	
	/**
	 * Full node list, collapsed nodes included; the adapter only gets the ordered visible subset
	 * built from it.
	 */
	protected ArrayList<T> mDataSource;
	
	protected IFooterBar mFooterView;
	protected boolean mIsBusy;
	protected boolean mIsLastPage;
	
	public MMultiExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initializeListView builds mAdapter before initializeAdapter installs it; the scroll
		// proxy field is already set when this body runs.
		initializeListView();
		initializeAdapter();
	}
	
	public MMultiExpandableListView(Context context) {
		this(context, null);
	}
	
	public MMultiExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeListView();
		initializeAdapter();
	}
	
	protected void initializeListView(){
		setCacheColorHint(Color.TRANSPARENT);	
		setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		// Unlike MListView, there is no scrollToEdgeOnInit check: top mode always stacks from the
		// bottom.
		if(getLoadMoreMode() == MODE_LOADMORE_TOP){
			setStackFromBottom(true);
		}
		
		if(enabledLoadNextPage()){
			mFooterView = getFooterView();
			mFooterView.setVisibility(View.GONE);
			setFooterDividersEnabled(false);
			
			if(specialFooterView()){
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
		
		// Set through super since the override below only stores the client's listener.
		super.setOnScrollListener(mScrollListenerProxy);
		
		if(getListViewType() == LISTVIEW_TYPE_VIEW){
			mAdapter = new LayoutViewAdapter<T>(mContext) {
				
				@Override
				public int getViewTypeCount() {
					return MMultiExpandableListView.this.getViewTypeCount();
				}
				
				@Override
				protected int getLayoutResId(int position, final T t, int itemViewType) {
					return MMultiExpandableListView.this.getLayoutResId(position, t, itemViewType);
				}
				
				@Override
				protected ILayoutView<T> getLayoutView(int position, final T t, int itemViewType) {
					return MMultiExpandableListView.this.getLayoutView(position, t, itemViewType);
				}
				
				@Override
				protected void onCreatedLayoutView(int position, View view, final T t, int itemType) {
					super.onCreatedLayoutView(position, view, t, itemType);
					// Each created row gets a click listener bound to its node; only nodes the
					// last rebuild marked expandable react, toggling and rebuilding the visible
					// list.
					view.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(t.isExpandable){
								toogleListItemExpanded(t);
							}
						}
					});
				}
			};
		}else if(getListViewType() == LISTVIEW_TYPE_DATABINDING){
			mAdapter = new DataBindingAdapter<T>(mContext) {

				@Override
				public int getViewTypeCount() {
					return MMultiExpandableListView.this.getViewTypeCount();
				}
				
				@Override
				protected int getLayoutResId(int position, T t, int itemViewType) {
					return MMultiExpandableListView.this.getLayoutResId(position, t, itemViewType);
				}
				
				@Override
				protected IDataContext getDatabindingView(int position, T t, int itemViewType) {
					return MMultiExpandableListView.this.getDatabindingView(position, t, itemViewType);
				}
				
				@Override
				protected void onCreatedLayoutView(int position, View view, final T t, int itemType) {
					super.onCreatedLayoutView(position, view, t, itemType);
					// Same click handling as the view adapter, so both list types expand and
					// collapse alike.
					view.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(t.isExpandable){
								toogleListItemExpanded(t);
							}
						}
					});
				}
			};
		}
		else{
			// Throws by default; an override that returns leaves mAdapter null, so
			// notifyDataSetChanged then does nothing.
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
	 * A first load resets mIsLastPage and hides the bar; a later page shows it loading. onEndLoad
	 * must follow, or mIsBusy blocks every further page.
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
	 * isLast true shows the all-loaded bar and stops scroll paging; false hides the bar again.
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
	
	/**
	 * Starts the walk at roots, whose parendId is the empty string; with no data the result is an
	 * empty list, not null.
	 */
	protected ArrayList<T> getOrderedDataSource(){
		ArrayList<T> datas = new ArrayList<T>();
		if(mDataSource != null){
			getOrderedChildList(datas, "", 0);
		}
		return datas;
	}
	
	/**
	 * Appends, in mDataSource order, every node whose parendId equals key, each followed at once
	 * by its visible descendants if expanded. Example: a (parent "", expanded), b (parent a), c
	 * (parent "") gives a level 0, b level 1, c level 0; with a collapsed, only a and c. A node
	 * whose parent is never reached from the roots never appears.
	 */
	protected void getOrderedChildList(ArrayList<T> datas, String key, int level){
		if(mDataSource == null || key == null){
			return ;
		}
		
		for(int i = 0; i < mDataSource.size(); i++){
			T t = mDataSource.get(i);
			if(key.equals(t.parendId)){
				// level, isExpandable and isExpanded are written onto the node objects, so they
				// stay in mDataSource for click handling and later rebuilds.
				t.level = level;
				t.isExpandable = getIsExpandable(t);
				// Clears the flag on childless nodes so isExpanded never claims children that are
				// not there.
				if(!t.isExpandable){
					t.isExpanded = false;
				}
				datas.add(mDataSource.get(i));
				
				if(t.isExpanded){
					getOrderedChildList(datas, t.id, level + 1); 
				}
			}
		}
	}
	
	/**
	 * Linear scan: true when any node names t as its parent. It runs once per visible node, so a
	 * rebuild costs about visible rows times total nodes comparisons.
	 */
	protected boolean getIsExpandable(T t){
		for(int i = 0; i < mDataSource.size(); i++){
			if(mDataSource.get(i).parendId.equals(t.id)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Matches by id, not reference, so the flag flips on the node held in mDataSource even if t is
	 * another object with that id; the first match wins and the list rebuilds at once. An unknown
	 * id changes nothing.
	 */
	protected void toogleListItemExpanded(T t){
		if(mDataSource == null){
			return;
		}
		
		for(int i = 0; i < mDataSource.size(); i++){
			if(mDataSource.get(i).id.equals(t.id)){
				mDataSource.get(i).isExpanded = !mDataSource.get(i).isExpanded;
				notifyDataSetChanged();
				return;
			}
		}
	}
	
	/**
	 * Only runs onBeginLoad; the fetch itself belongs to an override, which must finish with
	 * onEndLoad.
	 */
	public void getFirstPage(){
		onBeginLoad(true);
	}
	
	public void getNextPage(){
		onBeginLoad(false);
	}
	
	public void setDataSource(ArrayList<T> data){
		setDataSource(data, false);
	}
	
	/**
	 * With keepExpandStatus, expansion flags are copied by id from the old nodes onto the new ones
	 * before the rebuild. Example: old node a expanded, new list holds a fresh object with id a
	 * and isExpanded false; afterwards it is true. New ids keep their own flag; if old ids repeat,
	 * the last one's flag wins.
	 */
	public void setDataSource(ArrayList<T> data, boolean keepExpandStatus){
		HashMap<String, Boolean> expandStatus = new HashMap<String, Boolean>();
		if(keepExpandStatus && mDataSource != null){
			for(int i = 0; i < mDataSource.size(); i++){
				T t = mDataSource.get(i);
				expandStatus.put(t.id, t.isExpanded);
			}
		}
		
		// Kept by reference, so later edits to this list appear at the next notifyDataSetChanged.
		mDataSource = data;

		if(keepExpandStatus && mDataSource != null){
			for(int i = 0; i < mDataSource.size(); i++){
				T t = mDataSource.get(i);
				if(expandStatus.containsKey(t.id)){
					t.isExpanded = expandStatus.get(t.id).booleanValue();
				}
			}
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the full node list, not the visible rows the adapter holds.
	 */
	public ArrayList<T> getDataSource(){
		return mDataSource;
	}
	
	/**
	 * Every call re-flattens mDataSource, so expand, collapse and data changes all reach the
	 * screen through here.
	 */
	public void notifyDataSetChanged(){
		if(mAdapter != null){
			ArrayList<T> datas = getOrderedDataSource();
			mAdapter.setDataSource(datas);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * After unwrapping the header/footer wrapper this is the number of visible tree rows, not
	 * total nodes, and the bar is not counted.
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

	protected abstract int getListViewType();
	
	protected int getLayoutResId(int position, T t, int itemViewType) {
		return 0;
	}
	
	protected ILayoutView<T> getLayoutView(int position, T t, int itemViewType) {
		return null;
	}
	
	protected IDataContext getDatabindingView(int position, T t, int itemViewType){
		return null;
	}
	
	protected AbsListView.OnScrollListener mScrollListener;
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mScrollListener = l;
	}
	
	protected AbsListView.OnScrollListener mScrollListenerProxy = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
				ImageFetcher.get().setPauseWork(true);
			}else{
				ImageFetcher.get().setPauseWork(false);
			}
			
			// A hidden bar row still counts in view.getCount(), so in bottom mode the last visible
			// position must be that bar's position before a page is requested.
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
