/*
 * Inflates a subclass layout and turns the listed child views into mutually exclusive tabs. Each
 * tab's click listener calls setTabIndex, which runs focusTab for the look and then notifies the
 * single listener. Construction focuses tab 0 without notifying anyone, since no listener can be
 * set yet.
 */
package com.bralaren.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Tab bar built from getLayoutResId(); its tabs are the views with the ids of getChildViewResIDs().
 * Selecting a tab (a tap or setTabIndex) focuses it, unfocuses the others and tells the listener.
 */
public abstract class MTabBar extends LinearLayout
{
	public interface OnTabChangedListener
	{
		public void onTabChanged(int index);
	}

	private View[] mTabs;
	private OnTabChangedListener mListener;

	public MTabBar(Context context)
	{
		super(context);
		// initializeLayout runs inside the constructor, so the subclass getters are called before
		// the subclass's own fields are initialized.
		initializeLayout(context);
	}

	public MTabBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initializeLayout(context);
	}

	protected void initializeLayout(Context context)
	{
		LayoutInflater.from(context).inflate(getLayoutResId(), this, true);
		int[] ids = getChildViewResIDs();
		mTabs = new View[ids.length];
		for(int i = 0; i < ids.length; i++)
		{
			// A final copy of i lets each click listener remember its own tab.
			final int index = i;
			// Every id must exist in the inflated layout, and at least one id is needed for
			// focusTab(0).
			mTabs[i] = findViewById(ids[i]);
			mTabs[i].setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					setTabIndex(index);
				}
			});
		}
		focusTab(0);
	}

	public void setOnTabChangedListener(OnTabChangedListener l)
	{
		mListener = l;
	}

	public void setTabIndex(int index)
	{
		// The listener is told even when the chosen tab is already the current one.
		focusTab(index);
		if(mListener != null)
		{
			mListener.onTabChanged(index);
		}
	}

	/**
	 * index must be from 0 to mTabs.length-1; the other tabs are unfocused before the chosen one
	 * is focused.
	 */
	private void focusTab(int index)
	{
		for(int i = 0; i < mTabs.length; i++)
		{
			if(i != index)
			{
				unfocusChildView(i, mTabs[i]);
			}
		}
		focusChildView(index, mTabs[index]);
	}

	protected abstract int getLayoutResId();

	protected abstract int[] getChildViewResIDs();

	protected abstract void focusChildView(int index, View child);

	protected abstract void unfocusChildView(int index, View child);
}
