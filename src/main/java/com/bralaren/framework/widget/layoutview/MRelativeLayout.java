/*
 * Base for RelativeLayout views. Both constructors inflate the subclass layout into the view
 * itself, then call onFindView, onBindListener and onApplyTheme in that order. setDataSource
 * stores the item, dispatches it through ViewProxy and then calls onApplyData.
 */
package com.bralaren.framework.widget.layoutview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.bralaren.framework.manager.ThemeHelper;
import com.bralaren.framework.widget.base.ViewProxy;

/**
 * RelativeLayout that inflates getLayoutResId() into itself while it is constructed, so the views
 * found in onFindView are set when a subclass constructor continues.
 */
public abstract class MRelativeLayout<T> extends RelativeLayout implements ILayoutView<T>
{
	protected Context mContext;
	protected T mDataItem;

	public MRelativeLayout(Context context)
	{
		super(context);
		initializeLayout(context);
	}

	public MRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initializeLayout(context);
	}

	protected void initializeLayout(Context context)
	{
		mContext = context;
		int resid = getLayoutResId();
		// A zero id skips inflation, but the hooks below still run.
		if(resid != 0)
		{
			LayoutInflater.from(context).inflate(resid, this, true);
		}
		// These hooks run inside the superclass constructor. A subclass field with its own
		// initializer is assigned only after they return, and would overwrite what they set.
		onFindView();
		onBindListener();
		onApplyTheme(ThemeHelper.getTheme());
	}

	@Override
	public void setDataSource(T t)
	{
		mDataItem = t;
		setDataContext(t);
		onApplyData();
	}

	public void setDataContext(Object data)
	{
		ViewProxy.dispatchDataContext(this, data);
	}

	protected abstract int getLayoutResId();

	protected abstract void onFindView();

	protected abstract void onBindListener();

	protected abstract void onApplyData();

	public abstract void onApplyTheme(String theme);
}
