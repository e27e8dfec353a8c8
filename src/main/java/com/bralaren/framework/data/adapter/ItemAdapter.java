/*
 * Holds the item list and the inflater shared by both row adapters. It answers count, item, id and
 * view-type queries from that list. Subclasses supply the views, with getLayoutResId naming the
 * layout used when nothing ready-made is given.
 */
package com.bralaren.framework.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.bralaren.framework.data.IListItem;

import java.util.ArrayList;

/**
 * Data and view-type handling shared by the two row adapters. An item that is an IListItem picks
 * its own view type; any other item has type 0.
 */
abstract class ItemAdapter<T> extends BaseAdapter implements ILayoutViewAdapter<T>
{
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected ArrayList<T> mData;

	public ItemAdapter(Context context)
	{
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public void setDataSource(ArrayList<T> data)
	{
		// Keeps the caller's list reference itself, so later edits to that list show once
		// notifyDataSetChanged is called.
		mData = data;
	}

	@Override
	public ArrayList<T> getDataSource()
	{
		return mData;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the adapter can be attached before any data arrives.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public T getItem(int position)
	{
		// Has no null or range check; callers stay within getCount, which is 0 while the list is
		// null.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public int getItemViewType(int position)
	{
		T t = getItem(position);
		return (t instanceof IListItem) ? ((IListItem)t).getItemViewType() : 0;
	}

	@Override
	public int getViewTypeCount()
	{
		return 1;
	}

	/**
	 * Layout to inflate for a row when the subclass gives no ready-made view.
	 */
	protected abstract int getLayoutResId(int position, T t, int itemViewType);
}
