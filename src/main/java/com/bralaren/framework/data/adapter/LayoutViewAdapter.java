/*
 * A list adapter whose rows are ILayoutView views. For a fresh row it asks getLayoutView and
 * otherwise inflates getLayoutResId's layout. Every call, fresh or recycled, hands the row its
 * item through setDataSource.
 */
package com.bralaren.framework.data.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralaren.framework.widget.layoutview.ILayoutView;

/**
 * Rows are ILayoutView views: getLayoutView supplies one (or, when it returns null, the layout of
 * getLayoutResId is inflated and its root must be an ILayoutView); each shown row gets its item
 * through setDataSource. Recycled rows are reused.
 */
public abstract class LayoutViewAdapter<T> extends ItemAdapter<T>
{
	public LayoutViewAdapter(Context context)
	{
		super(context);
	}

	@Override
	protected int getLayoutResId(int position, T t, int itemViewType)
	{
		// Returns 0 by default; it is read only when getLayoutView returns null.
		return 0;
	}

	protected abstract ILayoutView<T> getLayoutView(int position, T t, int itemViewType);

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		T t = getItem(position);
		View view = convertView;
		if(view == null)
		{
			int type = getItemViewType(position);
			ILayoutView<T> layoutView = getLayoutView(position, t, type);
			view = (layoutView != null) ? (View)layoutView : mInflater.inflate(getLayoutResId(position, t, type), parent, false);
		}
		((ILayoutView<T>)view).setDataSource(t);
		return view;
	}
}
