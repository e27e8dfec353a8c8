/*
 * CheckBox bound like the other M-widgets through a ViewProxy, with one more binding that sets the
 * checked state from a field of the data context object.
 */
package com.bralaren.framework.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.bralaren.framework.data.IDataContext;
import com.bralaren.framework.fragment.IFragment;

public class MCheckBox extends CheckBox implements IDataContext, IView
{
	protected ViewProxy mProxy;

	public MCheckBox(Context context)
	{
		super(context);
		initializeView(context);
	}

	public MCheckBox(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initializeView(context);
		// Reading the attributes needs the proxy that initializeView makes; a bound text clears
		// the layout text until data arrives.
		mProxy.readBindings(attrs, 0, ViewProxy.BACKGROUND, ViewProxy.FORGROUND, ViewProxy.TEXT, ViewProxy.VISIBILITY, ViewProxy.ONCLICK, ViewProxy.ISCHECKED);
		if (mProxy.hasBindingValue(ViewProxy.TEXT))
			setText(null);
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
		mProxy.setDataContext(data);
		try
		{
			mProxy.applyViewBindings();
			mProxy.applyTextBindings(this);
			// Only a Boolean true checks the box; false, null or any other type, such as the
			// string "true", unchecks it. When unbound, the state is left to the user.
			if (mProxy.hasBindingValue(ViewProxy.ISCHECKED))
				setChecked(Boolean.TRUE.equals(mProxy.getBindingValue(ViewProxy.ISCHECKED)));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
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
