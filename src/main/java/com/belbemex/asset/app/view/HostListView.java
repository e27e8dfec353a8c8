/*
 * Lists host items in a LoadingListView with one lazily built adapter, a single row layout for
 * every item, and load-more turned off.
 */
package com.belbemex.asset.app.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belbemex.asset.R;
import com.belbemex.asset.widget.LoadingListView;

import unnamed.BaseListAdapter;
import unnamed.HostCallback;
import unnamed.HostItem;
import unnamed.HostListAdapter;

/**
 * 主机列表View
 */
public class HostListView extends LoadingListView<HostItem> {
    protected HostListAdapter adapter;

    public HostListView(Context context) {
        super(context);
    }

    public HostListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BaseListAdapter<HostItem> getListAdapter() {
        // The adapter is created on the first call and then reused, so the callback target is
        // taken from the context only once.
        if (adapter == null) {
            // The hosting context receives item callbacks when it supports them
            HostCallback cb = (getContext() instanceof HostCallback) ? (HostCallback)getContext() : null;
            // A null callback is passed when the context does not implement HostCallback.
            adapter = new HostListAdapter(cb);
        }
        return adapter;
    }

    @Override
    protected int getItemLayout(int position, HostItem item, int type) {
        return R.layout.view_host_listitem;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }
}
