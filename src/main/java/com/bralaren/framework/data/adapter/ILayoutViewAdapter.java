/*
 * A ListAdapter that exposes its backing ArrayList, so callers can swap in a new list and then
 * call notifyDataSetChanged to redraw.
 */
package com.bralaren.framework.data.adapter;

import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * List adapter over an ArrayList of items.
 */
public interface ILayoutViewAdapter<T> extends ListAdapter
{
	public void setDataSource(ArrayList<T> data);

	public ArrayList<T> getDataSource();

	public void notifyDataSetChanged();
}
