/*
 * A paging expandable list that owns a group/child adapter, shows a loading or load-all bar at one
 * end, and starts the next page when scrolling stops at that end. The constructors build
 * everything: initializeListView sets look and footer, attaches the scroll proxy and creates the
 * adapter, then initializeAdapter attaches it. Subclasses choose view or data-binding rows through
 * getListViewType and the layout hooks. Their loading code calls onBeginLoad (through
 * getFirstPage/getNextPage) and later onEndLoad. The mIsBusy and mIsLastPage flags set by these
 * calls gate further automatic loads. The data helpers edit the adapter's own lists in place and
 * then re-set and refresh them.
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
import com.bralaren.framework.data.adapter.DataBindingExpandableListAdapter;
import com.bralaren.framework.data.adapter.ILayoutViewExpandableListAdapter;
import com.bralaren.framework.data.adapter.LayoutViewExpandableListAdapter;
import com.bralaren.framework.widget.IFooterBar;
import com.bralaren.framework.widget.MFooterBar;
import com.bralaren.framework.widget.base.MRelativeLayout;
import com.bralaren.framework.widget.layoutview.ILayoutView;

import java.util.ArrayList;

/**
 * Adapter模式，加载更多模式
 */

public abstract class MExpandableListView<G, T> extends com.bralaren.framework.widget.base.MExpandableListView {
    // listview显示条目的方式
    // 以View的方式显示条目
    public static final int LISTVIEW_TYPE_VIEW = 0;

    // 以DataBinding的方式显示条目
    public static final int LISTVIEW_TYPE_DATABINDING = 1;

    // 数据条目增加到ListView的底部
    public final static int MODE_LOADMORE_BOTTOM = 1;

    // 数据条目增加到ListView的顶部
    public final static int MODE_LOADMORE_TOP = MODE_LOADMORE_BOTTOM + 1;

    /**
     * Created only when enabledLoadNextPage() is true, so it stays null otherwise; showFooterView
     * and hideFooterView check for that.
     */
    protected IFooterBar mFooterView;

    /**
     * Built in initializeListView according to getListViewType(); every data method reads or
     * writes through it.
     */
    protected ILayoutViewExpandableListAdapter<G, T> mAdapter;

    /**
     * True from onBeginLoad until onEndLoad; while set, the scroll proxy will not request another
     * page.
     */
    protected boolean mIsBusy;

    /**
     * Set by onEndLoad(true) and cleared only by onBeginLoad(true), so once the last page is
     * reached no more pages load until a first-page reload.
     */
    protected boolean mIsLastPage;

    /**
     * Listener given by callers through setOnScrollListener; the proxy forwards every event to it
     * after doing its own work.
     */
    protected AbsListView.OnScrollListener mScrollListener;

    /**
     * Field initializer, so it is already assigned when the constructors call initializeListView
     * and register it with the base class.
     */
    protected AbsListView.OnScrollListener mScrollListenerProxy = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // 滑动中停止加载图片
            if (scrollState == SCROLL_STATE_FLING) {
                // Any state other than fling (idle or touch scroll) resumes image loading.
                ImageFetcher.get().setPauseWork(true);
            } else {
                ImageFetcher.get().setPauseWork(false);
            }

            // Paging is checked only when the list comes to rest, not on every onScroll call.
            if (scrollState == SCROLL_STATE_IDLE) {
                // All three must hold: paging enabled, no load running, and the last page not yet
                // reached.
                if (enabledLoadNextPage() && !mIsBusy && !mIsLastPage) {
                    boolean load = false;
                    if (getLoadMoreMode() == MODE_LOADMORE_BOTTOM) {
                        // getCount() counts every flattened row, including the added footer or
                        // header bar even while it is GONE; e.g. 10 rows plus the footer give 11,
                        // so the last visible position must be 10.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            load = true;
                        }
                    } else {
                        // In top mode the bar is a header at position 0, so seeing the first row
                        // means the user reached the top.
                        if (view.getFirstVisiblePosition() == 0) {
                            load = true;
                        }
                    }

                    if (load) {
                        // getNextPage() calls onBeginLoad(false), which sets mIsBusy so the next
                        // idle event does not trigger a second request.
                        getNextPage();
                    }

                }
            }

            // Forwarded after the paging check, so the caller's listener sees the state after any
            // load has started.
            if (mScrollListener != null) {
                mScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mScrollListener != null) {
                mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };

    /**
     * The order matters: initializeListView creates mAdapter and adds the bar, and only then does
     * initializeAdapter pass the adapter to setAdapter. Both run inside the constructor, so
     * subclass overrides of the hooks run before the subclass's own field initializers.
     */
    public MExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeListView();
        initializeAdapter();
    }

    public MExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeListView();
        initializeAdapter();
    }

    /**
     * Delegates with null attributes, so the same setup runs.
     */
    public MExpandableListView(Context context) {
        this(context, null);
    }

    /**
     * Sets transparent cache color and selector, hides the group indicator, adds the paging bar,
     * installs the scroll proxy and builds the adapter type chosen by getListViewType().
     */
    protected void initializeListView() {

        // 列表的cache color
        setCacheColorHint(Color.TRANSPARENT);

        // 设置空的selector图片
        setSelector(new ColorDrawable(Color.TRANSPARENT));

        // 不显示分组指示器
        setGroupIndicator(null);

        // 上滑式加载时需要从底部开始
        if (getLoadMoreMode() == MODE_LOADMORE_TOP) {
            // In top mode rows stack from the bottom, so older pages added at the top leave the
            // view anchored at the newest rows.
            setStackFromBottom(true);
        }
        if (enabledLoadNextPage()) {
            // Called once here; the returned bar is also cast to View below, so it must be a View
            // subclass.
            mFooterView = getFooterView();
            // Hidden until a load starts or the last page is reached.
            mFooterView.setVisibility(View.GONE);
            // Dividers are turned back on only while the bar is shown (onBeginLoad(false) or
            // onEndLoad(true)).
            setFooterDividersEnabled(false);
            // 需要特殊封装一下footerview
            if (specialFooterView()) {
                // The wrapper lets the bar be laid out inside a relative layout instead of filling
                // the row edge to edge.
                MRelativeLayout footerview = new MRelativeLayout(getContext());
                // The bar is cast to View, so getFooterView must return a View subclass or a
                // ClassCastException is thrown.
                footerview.addView((View) mFooterView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                // The bar goes where new pages arrive: a footer for bottom mode, a header for top
                // mode.
                if (getLoadMoreMode() == MODE_LOADMORE_BOTTOM) {
                    addFooterView(footerview);
                } else {
                    addHeaderView(footerview);
                }
            } else {
                if (getLoadMoreMode() == MODE_LOADMORE_BOTTOM) {
                    addFooterView((View) mFooterView);
                } else {
                    addHeaderView((View) mFooterView);
                }

            }
        }

        // 添加滑动监听
        super.setOnScrollListener(mScrollListenerProxy);

        // 以View的方式显示条目
        if (getListViewType() == LISTVIEW_TYPE_VIEW) {
            // 初始化adapter
            mAdapter = new LayoutViewExpandableListAdapter<G, T>(mContext) {

                // The group and child type counts come from this view's hooks, so subclasses set
                // them by overriding getGroupTypeCount/getChildTypeCount.
                @Override
                public int getGroupTypeCount() {
                    return MExpandableListView.this.getGroupTypeCount();
                }

                @Override
                public int getChildTypeCount() {
                    return MExpandableListView.this.getChildTypeCount();
                }

                @Override
                protected int getGroupLayoutResId(int groupPosition, G date, int itemViewType) {
                    // Layout ids and layout views are supplied per row by the subclass; the
                    // defaults return 0 and null.
                    return MExpandableListView.this.getGroupLayoutResId(groupPosition, date, itemViewType);
                }

                @Override
                protected int getChildrenLayoutResId(int groupPosition, int childPosition, G groupDate, T childDate,
                        int itemViewType) {
                    return MExpandableListView.this.getChildrenLayoutResId(groupPosition, childPosition, groupDate, childDate, itemViewType);
                }

                @Override
                protected ILayoutView<G> getGroupLayoutView(int groupPosition, G date, int itemViewType) {
                    return MExpandableListView.this.getGroupLayoutView(groupPosition, date, itemViewType);
                }

                @Override
                protected ILayoutView<T> getChildrenLayoutView(int groupPosition, int childPosition, G groupDate, T childDate,
                        int itemViewType) {
                    return MExpandableListView.this.getChildrenLayoutView(groupPosition, childPosition, groupDate, childDate, itemViewType);
                }

            };

        } else if (getListViewType() == LISTVIEW_TYPE_DATABINDING) {
            // 以DataBinding的方式显示条目

            // 初始化adapter
            mAdapter = new DataBindingExpandableListAdapter<G, T>(mContext) {

                // Same delegation as the view adapter, but rows are backed by IDataContext objects
                // from the data-binding hooks.
                @Override
                public int getGroupTypeCount() {
                    return MExpandableListView.this.getGroupTypeCount();
                }

                @Override
                public int getChildTypeCount() {
                    return MExpandableListView.this.getChildTypeCount();
                }

                @Override
                protected int getGroupLayoutResId(int groupPosition, G date, int itemViewType) {
                    return MExpandableListView.this.getGroupLayoutResId(groupPosition, date, itemViewType);
                }

                @Override
                protected int getChildrenLayoutResId(int groupPosition, int childPosition, G groupDate, T childDate,
                        int itemViewType) {
                    return MExpandableListView.this.getChildrenLayoutResId(groupPosition, childPosition, groupDate, childDate, itemViewType);
                }

                @Override
                protected IDataContext getDatabindingGroupView(int groupPosition, G date, int itemViewType) {
                    return MExpandableListView.this.getDatabindingGroupView(groupPosition, date, itemViewType);
                }

                @Override
                protected IDataContext getDatabindingChildrenView(int groupPosition, int childPosition, G groupDate,
                        T childDate, int itemViewType) {
                    return MExpandableListView.this.getDatabindingChildrenView(groupPosition, childPosition, groupDate, childDate, itemViewType);
                }

            };

        } else {
            // Any value other than the two type constants ends construction with a
            // RuntimeException, leaving mAdapter null.
            onInvalidParam("getListViewType() return invalid value");
        }

    }

    /**
     * Runs after initializeListView, so the header or footer bar is already added when the adapter
     * is set.
     */
    protected void initializeAdapter() {
        setAdapter(mAdapter);
    }

    /**
     * 设置ListView当前的状态
     * 
     * setIsBusy
     * 
     * @param value
     * 
     */
    protected void setIsBusy(boolean value) {
        // Lets subclasses block or unblock automatic next-page loading without going through
        // onBeginLoad/onEndLoad.
        mIsBusy = value;
    }

    /**
     * 非法参数时抛出异常
     * 
     * onInvalidParam
     * 
     * @param msg
     * 
     */
    protected void onInvalidParam(String msg) {
        // Always throws; used by initializeListView for an unsupported list type.
        throw new RuntimeException(msg);
    }

    /**
     * 获取加载更多的模式 1、向nextPage追加数据 2、向prevPpage追加数据
     * 
     * getLoadMoreMode
     * 
     * @return
     * 
     */
    protected int getLoadMoreMode() {
        // Default is bottom mode; overriding it to MODE_LOADMORE_TOP moves the bar to a header,
        // stacks from the bottom and makes the proxy load when position 0 is visible.
        return MODE_LOADMORE_BOTTOM;
    }

    /**
     * 显示加载更多时的loading对话框
     * 
     * showFooterView
     * 
     * @param isloading true 显示loading false 显示loadall
     * 
     */
    protected void showFooterView(boolean isloading) {
        // No-op when paging is disabled and no bar was created.
        if (mFooterView != null) {
            mFooterView.setVisibility(View.VISIBLE);
            if (isloading) {
                // true shows the loading state (a page request in progress); false shows the
                // load-all state (no more pages).
                mFooterView.showLoading();
            } else {
                mFooterView.showLoadAll();
            }
        }

    }

    /**
     * 隐藏加载时的loading对话框
     * 
     * hideFooterView
     * 
     */
    protected void hideFooterView() {
        // Only hides the bar; it stays in the list as a GONE header or footer row.
        if (mFooterView != null) {
            mFooterView.setVisibility(View.GONE);
        }
    }

    /**
     * 开始获取数据时的回调
     * 
     * onBeginLoad
     * 
     * @param isFirstPage
     * 
     */
    protected void onBeginLoad(boolean isFirstPage) {
        // Marks a load as running so the scroll proxy will not start another one.
        mIsBusy = true;

        if (isFirstPage) {
            // A first-page reload resets the end-of-data flag and hides the bar, so paging is
            // possible again.
            mIsLastPage = false;
            hideFooterView();
        } else {
            // Next-page loads show the loading bar with its divider.
            setFooterDividersEnabled(true);
            showFooterView(true);
        }
    }

    /**
     * 结束获取数据时的回调
     * 
     * onEndLoad
     * 
     * @param isLastPage
     * 
     */
    protected void onEndLoad(boolean isLastPage) {
        // Must be called after each onBeginLoad; otherwise mIsBusy stays true and no further page
        // loads automatically.
        mIsBusy = false;

        if (isLastPage) {
            mIsLastPage = true;
            // On the last page the bar stays visible in its load-all state and mIsLastPage stops
            // further automatic loads.
            showFooterView(false);

            setFooterDividersEnabled(true);
        } else {
            hideFooterView();
            // More pages remain, so the bar is hidden again until the next load starts.
            setFooterDividersEnabled(false);
        }

    }

    /**
     * listview显示条目的方式
     * 
     * getListViewType
     * 
     * @return
     * 
     */
    protected abstract int getListViewType();

    /**
     * 包含group的个数
     * 
     * getGroupTypeCount
     * 
     * @return
     * 
     */
    protected int getGroupTypeCount() {
        // Passed to the adapter as the number of group view types; return more than 1 when groups
        // use different layouts.
        return 1;
    }

    /**
     * 包含itemchild的个数
     * 
     * getChildTypeCount
     * 
     * @return
     * 
     */
    protected int getChildTypeCount() {
        return 1;
    }

    /**
     * 每种类型的group布局文件 View类型使用
     * 
     * getGroupLayoutResId
     * 
     * @param groupPosition
     * @param date
     * @param itemViewType
     * @return
     * 
     */
    protected int getGroupLayoutResId(int groupPosition, G date, int itemViewType) {
        // View-mode hook; the default 0 is not a real layout id, so subclasses using view mode
        // need to override it.
        return 0;
    }

    /**
     * 每种类型的child布局文件 View类型使用
     * 
     * getChildrenLayoutResId
     * 
     * @param groupPosition
     * @param childPosition
     * @param groupDate
     * @param childDate
     * @param itemViewType
     * @return
     * 
     */
    protected int getChildrenLayoutResId(int groupPosition, int childPosition, G groupDate, T childDate, int itemViewType) {
        return 0;
    }

    /**
     * 获取每个position对应的groupview View类型使用
     * 
     * getGroupLayoutView
     * 
     * @param groupPosition
     * @param date
     * @param itemViewType
     * @return
     * 
     */
    protected ILayoutView<G> getGroupLayoutView(int groupPosition, G date, int itemViewType) {
        // Default null; view-mode subclasses return the ILayoutView that binds group data of this
        // type.
        return null;
    }

    /**
     * 获取每个position对应的childview View类型使用
     * 
     * getChildrenLayoutView
     * 
     * @param groupPosition
     * @param childPosition
     * @param groupDate
     * @param childDate
     * @param itemViewType
     * @return
     * 
     */
    protected ILayoutView<T> getChildrenLayoutView(int groupPosition, int childPosition, G groupDate, T childDate, int itemViewType) {
        return null;
    }

    /**
     * 获取每个position对应的group DataBinding类型使用
     * 
     * getDatabindingGroupView
     * 
     * @param groupPosition
     * @param date
     * @param itemViewType
     * @return
     * 
     */
    protected IDataContext getDatabindingGroupView(int groupPosition, G date, int itemViewType) {
        return null;
    }

    /**
     * 获取每个position对应的child
     * 
     * getDatabindingChildrenView
     * 
     * @param groupPosition
     * @param childPosition
     * @param groupDate
     * @param childDate
     * @param itemViewType
     * @return
     * 
     */
    protected IDataContext getDatabindingChildrenView(int groupPosition, int childPosition, G groupDate, T childDate, int itemViewType) {
        return null;
    }

    /**
     * 启用加载下一页的功能
     * 
     * enabledLoadNextPage
     * 
     * @return
     * 
     */
    protected boolean enabledLoadNextPage() {
        // Checked both at construction (whether a bar is created) and on every idle scroll event.
        return true;
    }

    /**
     * footerview是特殊的，即大部分不是跟ListView的左边跟右边紧跟的,需要特殊封装一下
     * 
     * specialFooterView
     * 
     */
    protected boolean specialFooterView() {
        // When true, the bar is wrapped in an MRelativeLayout before being added as a header or
        // footer.
        return false;
    }

    /**
     * 子类可重写此方法
     * 
     * getFooterView
     * 
     * @return
     * 
     */
    protected IFooterBar getFooterView() {
        // Default bar; an override must return an object that is also a View, as
        // initializeListView casts it.
        return new MFooterBar(mContext);
    }

    /**
     * 获取第一页的数据
     * 
     * getFirstPage
     * 
     */
    public void getFirstPage() {
        // Resets paging state through onBeginLoad(true); it fetches nothing by itself.
        onBeginLoad(true);
    }

    /**
     * 获取下一页的数据
     * 
     * getNextPage
     * 
     */
    public void getNextPage() {
        // Also called by the scroll proxy; it only marks the load as started and shows the loading
        // bar.
        onBeginLoad(false);
    }

    /**
     * 设置ListView的数据源
     * 
     * setDataSource
     * 
     * @param group
     * @param children
     */
    public void setDataSource(ArrayList<G> group, ArrayList<ArrayList<T>> children) {
        // 设置数据源并更新ListView
        mAdapter.setGroupDataSource(group);
        // Both lists are set before one refresh, so the adapter never redraws with new groups and
        // old children.
        mAdapter.setChildrenDataSource(children);
        // Calls mAdapter directly, so it fails if construction ended without an adapter.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置ListView数据源的gorup 并更新ListView
     * 
     * setGroupDataSource
     * 
     * @param group
     * 
     */
    public void setGroupDataSource(ArrayList<G> group) {
        // 设置数据源并更新ListView
        mAdapter.setGroupDataSource(group);
        // Replaces only the groups; the children list is left as it was.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置ListView数据源的children 并更新ListView
     * 
     * setChildrenDataSource
     * 
     * @param children
     * 
     */
    public void setChildrenDataSource(ArrayList<ArrayList<T>> children) {
        // 设置数据源并更新ListView
        mAdapter.setChildrenDataSource(children);
        // children.get(i) is meant to hold the child items of group i.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 获取listview对应的group数据
     * 
     * getGroupDataSource
     * 
     * @return
     * 
     */
    public ArrayList<G> getGroupDataSource() {
        // Returns the adapter's own list, which the add and remove helpers below change in place.
        return mAdapter != null ? mAdapter.getGroupDataSource() : null;
    }

    /**
     * 获取listview对应的children数据
     * 
     * getChildrenDataSource
     * 
     * @return
     * 
     */
    public ArrayList<ArrayList<T>> getChildrenDataSource() {
        return mAdapter != null ? mAdapter.getChildrenDataSource() : null;
    }

    /**
     * 通知数据改变
     * 
     * notifyDataSetChanged
     * 
     */
    public void notifyDataSetChanged() {
        // Refreshes after the source lists were changed directly.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取适配器中的数据个数
     * 
     * getAdapterCount
     * 
     * @return
     * 
     */
    public int getAdapterCount() {
        // Unwraps the header/footer wrapper, so the paging bar row is not counted.
        int count = 0;
        ListAdapter adapter = getAdapter();
        if (adapter != null) {
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            count = adapter.getCount();
        }
        return count;
    }

    /**
     * 增加一条group数据
     * 
     * addGroupData
     * 
     * @param data
     * @return
     * 
     */
    public boolean addGroupData(G data) {
        // Appends to the current group list and refreshes; returns false only when there is no
        // list. The children lists are not touched.
        boolean result = false;
        ArrayList<G> models = getGroupDataSource();
        if (models != null) {
            models.add(data);
            setGroupDataSource(models);
            result = true;
        }
        return result;
    }

    /**
     * 增加一条group数据到指定的位置
     * 
     * addGroupData
     * 
     * @param location
     * @param data
     * @return
     * 
     */
    public boolean addGroupData(int location, G data) {
        boolean result = false;
        ArrayList<G> models = getGroupDataSource();
        if (models != null) {
            // ArrayList.add(int, E) throws IndexOutOfBoundsException when location is below 0 or
            // above size().
            models.add(location, data);
            setGroupDataSource(models);
            result = true;
        }
        return result;
    }

    /**
     * 删除指定group数据
     * 
     * removeGroupData
     * 
     * @param data
     * @return
     * 
     */
    public boolean removeGroupData(G data) {
        boolean result = false;
        ArrayList<G> models = getGroupDataSource();
        if (models != null) {
            // Returns false when the item was not found, but the list is refreshed either way.
            result = models.remove(data);
            setGroupDataSource(models);
        }
        return result;
    }

    /**
     * 删除指定位置的group数据
     * 
     * removeGroupData
     * 
     * @param location
     * @return
     * 
     */
    public G removeGroupData(int location) {
        G result = null;
        ArrayList<G> models = getGroupDataSource();
        if (models != null) {
            // Throws IndexOutOfBoundsException for a position outside 0..size()-1.
            result = models.remove(location);
            setGroupDataSource(models);
        }
        return result;
    }

    /**
     * 增加一条child数据
     * 
     * addChildrenData
     * 
     * @param groupPosition
     * @param data
     * @return
     * 
     */
    public boolean addChildrenData(int groupPosition, T data) {
        ArrayList<ArrayList<T>> childrens = getChildrenDataSource();
        // Checks only the upper bound; a negative groupPosition makes get() throw. A group whose
        // child list is null returns false.
        if (childrens != null && groupPosition < childrens.size()) {
            ArrayList<T> chilren = childrens.get(groupPosition);
            if (chilren != null) {
                // Changes the inner list in place, then re-sets the outer list so the adapter
                // refreshes.
                chilren.add(data);
                setChildrenDataSource(childrens);
                return true;
            }
        }
        return false;
    }

    /**
     * 增加一条child数据到指定的位置
     * 
     * addChildrenData
     * 
     * @param groupPosition
     * @param childPosition
     * @param data
     * @return
     * 
     */
    public boolean addChildrenData(int groupPosition, int childPosition, T data) {
        ArrayList<ArrayList<T>> childrens = getChildrenDataSource();
        if (childrens != null && groupPosition < childrens.size()) {
            ArrayList<T> chilren = childrens.get(groupPosition);
            if (chilren != null) {
                // childPosition may equal the child count (append); larger values throw.
                chilren.add(childPosition, data);
                setChildrenDataSource(childrens);
                return true;
            }
        }
        return false;
    }

    /**
     * 删除指定child数据
     * 
     * removeChildrenData
     * 
     * @param groupPosition
     * @param data
     * @return
     * 
     */
    public boolean removeChildrenData(int groupPosition, T data) {

        ArrayList<ArrayList<T>> childrens = getChildrenDataSource();
        if (childrens != null && groupPosition < childrens.size()) {
            ArrayList<T> chilren = childrens.get(groupPosition);
            if (chilren != null) {
                // Removes the first equal element only; the refresh runs even when nothing
                // matched.
                boolean result = chilren.remove(data);
                setChildrenDataSource(childrens);
                return result;
            }
        }
        return false;

    }

    /**
     * 删除指定位置的child数据
     * 
     * removeChildrenData
     * 
     * @param groupPosition
     * @param childPosition
     * @return
     * 
     */
    public T removeChildrenData(int groupPosition, int childPosition) {

        T result = null;
        ArrayList<ArrayList<T>> childrens = getChildrenDataSource();
        if (childrens != null && groupPosition < childrens.size()) {
            ArrayList<T> chilren = childrens.get(groupPosition);
            if (chilren != null) {
                // Returns the removed child, or null when the group index is out of range or has
                // no child list.
                result = chilren.remove(childPosition);
                setChildrenDataSource(childrens);
            }
        }
        return result;

    }

    /**
     * 清空所有数据
     * 
     * clearData
     * 
     * @return
     * 
     */
    public boolean clearData() {
        // Clears both lists in place and refreshes them in one call; returns false if either list
        // is missing.
        boolean result = false;
        ArrayList<G> models = getGroupDataSource();
        ArrayList<ArrayList<T>> childrens = getChildrenDataSource();
        if (models != null && childrens != null) {
            models.clear();
            childrens.clear();
            setDataSource(models, childrens);
            result = true;
        }
        return result;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the listener instead of replacing the proxy, so paging and image pausing keep
        // working and the caller still gets every event.
        mScrollListener = l;
    }

}
