/*
 * A list adapter that binds each row to its item through data binding. For a fresh row it first
 * asks getDatabindingView and falls back to inflating getLayoutResId's layout. On every call,
 * including for recycled rows, it passes the current item either to the row itself or to the
 * binding views inside it.
 */
package com.bralaren.framework.data.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralaren.framework.data.IDataContext;
import com.bralaren.framework.widget.base.ViewProxy;

/**
 * Rows are bound to their item through data binding: the row is getDatabindingView's view or,
 * when that is null, the inflated layout of getLayoutResId. A binding root takes the item itself
 * (and passes it on); a plain ViewGroup root hands it to its binding descendants.
 */
public abstract class DataBindingAdapter<T> extends ItemAdapter<T>
{
	public DataBindingAdapter(Context context)
	{
		super(context);
	}

	/**
	 * Hook for a ready-made binding row. Returning null, as the base does, makes getView inflate
	 * the layout instead.
	 */
	protected IDataContext getDatabindingView(int position, T t, int itemViewType)
	{
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		T t = getItem(position);
		View view = convertView;
		// Only a fresh row is built; a recycled convertView is kept as is and only rebound to the
		// new item.
		if(view == null)
		{
			int type = getItemViewType(position);
			IDataContext bindingView = getDatabindingView(position, t, type);
			view = (bindingView != null) ? (View)bindingView : mInflater.inflate(getLayoutResId(position, t, type), parent, false);
		}
		// The item is rebound on every call, so a recycled row never keeps showing its previous
		// item.
		if(view instanceof IDataContext)
		{
			((IDataContext)view).setDataContext(t);
		}
		else if(view instanceof ViewGroup)
		{
			ViewProxy.dispatchDataContext((ViewGroup)view, t);
		}
		return view;
	}
}
