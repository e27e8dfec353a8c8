/*
 * Container that takes a data context object for its own bindings and for every bindable view
 * inside it, so setting it once on this view fills the whole scrolled content.
 */
package com.bralaren.framework.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.bralaren.framework.data.IDataContext;
import com.bralaren.framework.fragment.IFragment;

/**
 * Binds its own background, visibility and onclick, then passes the data context to its children.
 * initializeView runs in every constructor, right after super.
 */
public class MHorizontalScrollView extends HorizontalScrollView implements IDataContext, IView
{
	protected ViewProxy mProxy;

	public MHorizontalScrollView(Context context)
	{
		super(context);
		initializeView(context);
	}

	public MHorizontalScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initializeView(context);
		// Only background, visibility and onclick are read; no text or image binding applies to
		// this view.
		mProxy.readBindings(attrs, 0, ViewProxy.BACKGROUND, ViewProxy.VISIBILITY, ViewProxy.ONCLICK);
	}

	protected void initializeView(Context context)
	{
		mProxy = new ViewProxy(context, this);
		mProxy.registerView();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		mProxy.unregisterView();
		super.onDetachedFromWindow();
	}

	@Override
	public void setBindingValue(int property, String value)
	{
		mProxy.setBindingValue(property, value);
	}

	@Override
	public void setDataContext(Object data)
	{
		// Stored first, because getBindingValue reads the object from the proxy.
		mProxy.setDataContext(data);
		try
		{
			mProxy.applyViewBindings();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Outside the try, so the children receive the data even when this view's own bindings
		// throw.
		ViewProxy.dispatchDataContext(this, data);
	}

	@Override
	public Object getDataContext()
	{
		return mProxy.getDataContext();
	}

	@Override
	public void setFragment(IFragment fragment)
	{
		mProxy.setFragment(fragment);
	}

	@Override
	public IFragment getFragment()
	{
		return mProxy.getFragment();
	}
}
