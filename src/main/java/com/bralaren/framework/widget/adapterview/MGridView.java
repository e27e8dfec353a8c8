/*
 * A paging grid that owns a single-list adapter and starts the next page when scrolling stops at
 * the bottom, or at the top in top mode. The constructors run initializeGridView, which sets the
 * look, prepares the paging bar, installs the scroll proxy and builds the adapter chosen by
 * getListViewType(). initializeAdapter then attaches the adapter. Loading code in subclasses calls
 * onBeginLoad through getFirstPage/getNextPage and later onEndLoad. The mIsBusy and mIsLastPage
 * flags set by these calls gate the next automatic load. The data helpers change the adapter's
 * list in place and then re-set and refresh it.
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

/**
 * Adapter模式，加载更多模式
 */

public abstract class MGridView<T> extends com.bralaren.framework.widget.base.MGridView {
    // gridview显示条目的方式
    // 以View的方式显示条目
    public static final int GRIDVIEW_TYPE_VIEW = 0;

    // 以DataBinding的方式显示条目
    public static final int GRIDVIEW_TYPE_DATABINDING = 1;

    // 数据条目增加到ListView的底部
    public final static int MODE_LOADMORE_BOTTOM = 1;

    // 数据条目增加到ListView的顶部
    public final static int MODE_LOADMORE_TOP = MODE_LOADMORE_BOTTOM + 1;

    /**
     * Created only when paging is enabled, and only its visibility and loading/load-all state are
     * changed afterwards.
     */
    protected IFooterBar mFooterView;

    /**
     * The single adapter behind the grid; every data method goes through it.
     */
    protected ILayoutViewAdapter<T> mAdapter;

    /**
     * True between onBeginLoad and onEndLoad; blocks automatic next-page requests.
     */
    protected boolean mIsBusy;

    /**
     * Set by onEndLoad(true), cleared by onBeginLoad(true).
     */
    protected boolean mIsLastPage;

    protected AbsListView.OnScrollListener mScrollListener;

    /**
     * Proxy registered with the base class; it pauses image loading during flings, starts paging,
     * then forwards events to mScrollListener.
     */
    protected AbsListView.OnScrollListener mScrollListenerProxy = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // 滑动中停止加载图片
            if (scrollState == SCROLL_STATE_FLING) {
                // Image work resumes on any non-fling state.
                ImageFetcher.get().setPauseWork(true);
            } else {
                ImageFetcher.get().setPauseWork(false);
            }

            // Paging is checked only when scrolling comes to rest.
            if (scrollState == SCROLL_STATE_IDLE) {
                if (enabledLoadNextPage() && !mIsBusy && !mIsLastPage) {
                    boolean load = false;
                    if (getLoadMoreMode() == MODE_LOADMORE_BOTTOM) {
                        // With no footer row in the grid, getCount() is just the item count; e.g.
                        // 20 items means the last visible position must be 19.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            load = true;
                        }
                    } else {
                        // Top mode loads when the first cell (position 0) is visible.
                        if (view.getFirstVisiblePosition() == 0) {
                            load = true;
                        }
                    }

                    if (load) {
                        // Sets mIsBusy through onBeginLoad(false), so repeated idle events do not
                        // request the same page twice.
                        getNextPage();
                    }

                }
            }

            // The caller's listener gets the event after the paging decision.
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
     * initializeGridView must run first, since it creates mAdapter that initializeAdapter sets.
     * Both run during construction, before the subclass's own field initializers.
     */
    public MGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeGridView();
        initializeAdapter();
    }

    public MGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeGridView();
        initializeAdapter();
    }

    /**
     * Delegates with null attributes so the same setup runs.
     */
    public MGridView(Context context) {
        this(context, null);
    }

    /**
     * Sets transparent cache color and selector, prepares the paging bar, installs the scroll
     * proxy and builds the adapter.
     */
    protected void initializeGridView() {

        // 列表的cache color
        setCacheColorHint(Color.TRANSPARENT);

        // 设置空的selector图片
        setSelector(new ColorDrawable(Color.TRANSPARENT));

        // 上滑式加载时需要从底部开始
        if (getLoadMoreMode() == MODE_LOADMORE_TOP) {
            // Top mode stacks cells from the bottom so earlier pages can be added above.
            setStackFromBottom(true);
        }
        if (enabledLoadNextPage()) {
            mFooterView = getFooterView();
            // The bar starts hidden; showFooterView and hideFooterView change only its visibility
            // and state.
            mFooterView.setVisibility(View.GONE);
            // footerview不会被添加到GridView中
            if (specialFooterView()) {
                MRelativeLayout footerview = new MRelativeLayout(getContext());
                footerview.addView((View) mFooterView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                getLoadMoreMode();
            } else {
                getLoadMoreMode();
            }
        }

        // 添加滑动监听
        super.setOnScrollListener(mScrollListenerProxy);

        // 以View的方式显示条目
        if (getListViewType() == GRIDVIEW_TYPE_VIEW) {
            // 初始化adapter
            mAdapter = new LayoutViewAdapter<T>(mContext) {

                // The number of view types is taken from this view's getViewTypeCount() hook.
                @Override
                public int getViewTypeCount() {
                    return MGridView.this.getViewTypeCount();
                }

                @Override
                protected int getLayoutResId(int position, T date, int itemViewType) {
                    // Each cell's layout id and binder come from the subclass hooks; the defaults
                    // are 0 and null.
                    return MGridView.this.getLayoutResId(position, date, itemViewType);
                }

                @Override
                protected ILayoutView<T> getLayoutView(int position, T date, int itemViewType) {
                    return MGridView.this.getLayoutView(position, date, itemViewType);
                }
            };

        } else if (getListViewType() == GRIDVIEW_TYPE_DATABINDING) {
            // 以DataBinding的方式显示条目

            // 初始化adapter
            mAdapter = new DataBindingAdapter<T>(mContext) {

                // Data-binding variant: cells are backed by the IDataContext from
                // getDatabindingView.
                @Override
                public int getViewTypeCount() {
                    return MGridView.this.getViewTypeCount();
                }

                @Override
                protected int getLayoutResId(int position, T date, int itemViewType) {
                    return MGridView.this.getLayoutResId(position, date, itemViewType);
                }

                @Override
                protected IDataContext getDatabindingView(int position, T date, int itemViewType) {
                    return MGridView.this.getDatabindingView(position, date, itemViewType);
                }

            };

        } else {
            // Throws for any value other than the two type constants, so construction fails.
            onInvalidParam("getListViewType() return invalid value");
        }

    }

    /**
     * Attaches the adapter built in initializeGridView.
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
        if (mFooterView != null) {
            mFooterView.setVisibility(View.VISIBLE);
            if (isloading) {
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
        // Blocks further automatic loads until onEndLoad.
        mIsBusy = true;

        if (isFirstPage) {
            mIsLastPage = false;
            hideFooterView();
        } else {
            // Unlike the expandable list, no divider state is touched here.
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
        // Must follow every onBeginLoad, or mIsBusy stays true and paging stops.
        mIsBusy = false;

        if (isLastPage) {
            mIsLastPage = true;
            // The load-all state stays shown, and mIsLastPage stops further automatic loads.
            showFooterView(false);
        } else {
            hideFooterView();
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
     * 包含ViewContext的个数
     * 
     * getViewTypeCount
     * 
     * @return
     * 
     */
    protected int getViewTypeCount() {
        // Default single cell type; return more when getLayoutResId varies by itemViewType.
        return 1;
    }

    /**
     * 每种类型的布局文件
     * 
     * getLayoutResId
     * 
     * @return
     * 
     */
    protected int getLayoutResId(int position, T date, int itemViewType) {
        // View-mode hook; the default 0 is no real layout, so view-mode subclasses override it.
        return 0;
    }

    /**
     * 获取每个position对应的布局view
     * 
     * getLayoutView
     * 
     * @param position
     * @param date
     * @param itemViewType
     * @return
     * 
     */
    protected ILayoutView<T> getLayoutView(int position, T date, int itemViewType) {
        return null;
    }

    /**
     * 获取每个position对应的IDataContext
     * 
     * getDatabindingView
     * 
     * @param position
     * @param date
     * @param itemViewType
     * @return
     * 
     */
    protected IDataContext getDatabindingView(int position, T date, int itemViewType) {
        return null;
    }

    /**
     * 是否启用加载更多功能
     * 
     * enabledLoadNextPage
     * 
     * @return
     * 
     */
    protected boolean enabledLoadNextPage() {
        return true;
    }

    /**
     * footerview是特殊的，即大部分不是跟ListView的左边跟右边紧跟的,需要特殊封装一下
     * 
     * specialFooterView
     * 
     */
    protected boolean specialFooterView() {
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
        return new MFooterBar(mContext);
    }

    /**
     * 获取第一页的数据
     * 
     * getFirstPage
     * 
     */
    public void getFirstPage() {
        onBeginLoad(true);
    }

    /**
     * 获取下一页的数据
     * 
     * getNextPage
     * 
     */
    public void getNextPage() {
        onBeginLoad(false);
    }

    /**
     * 设置ListView的数据源
     * 
     * setDataSource
     * 
     * @param data
     * 
     */
    public void setDataSource(ArrayList<T> data) {
        // 设置数据源并更新ListView
        mAdapter.setDataSource(data);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 获取listview对应的数据
     * 
     * getDataSource
     * 
     * @return
     * 
     */
    public ArrayList<T> getDataSource() {
        // Returns the adapter's own list, which the helpers below change in place.
        return mAdapter != null ? mAdapter.getDataSource() : null;
    }

    /**
     * 通知数据改变
     * 
     * notifyDataSetChanged
     * 
     */
    public void notifyDataSetChanged() {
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
        // Unwraps a header/footer wrapper if one is present, so only data items are counted.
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
     * 增加一条数据
     * 
     * addData
     * 
     * @param data
     * @return
     * 
     */
    public boolean addData(T data) {
        // Appends in place and refreshes; returns false only when the adapter has no list.
        boolean result = false;
        ArrayList<T> models = getDataSource();
        if (models != null) {
            models.add(data);
            setDataSource(models);
            result = true;
        }
        return result;
    }

    /**
     * 增加一条数据到指定的位置
     * 
     * addData
     * 
     * @param location
     * @param data
     * @return
     * 
     */
    public boolean addData(int location, T data) {
        boolean result = false;
        ArrayList<T> models = getDataSource();
        if (models != null) {
            // Throws IndexOutOfBoundsException when location is outside 0..size().
            models.add(location, data);
            setDataSource(models);
            result = true;
        }
        return result;
    }

    /**
     * 删除指定数据
     * 
     * removeData
     * 
     * @param data
     * @return
     * 
     */
    public boolean removeData(T data) {
        boolean result = false;
        ArrayList<T> models = getDataSource();
        if (models != null) {
            // Returns whether an equal item was found; the grid refreshes either way.
            result = models.remove(data);
            setDataSource(models);
        }
        return result;
    }

    /**
     * 删除指定位置的数据
     * 
     * removeData
     * 
     * @param location
     * @return
     * 
     */
    public T removeData(int location) {
        T result = null;
        ArrayList<T> models = getDataSource();
        if (models != null) {
            // Throws for a location outside 0..size()-1.
            result = models.remove(location);
            setDataSource(models);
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
        // Clears the same list instance and refreshes; false only when there is no list.
        boolean result = false;
        ArrayList<T> models = getDataSource();
        if (models != null) {
            models.clear();
            setDataSource(models);
            result = true;
        }
        return result;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Keeps the proxy installed and stores the caller's listener for forwarding.
        mScrollListener = l;
    }

}
