/*
 * Keeps one tab's view in the container at a time: the tab bar reports a choice to onTabChanged,
 * which marks the bar, empties the container and adds the view that subclasses build in
 * getTabView, stretched to fill the container.
 */
package com.bralaren.framework.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * The tabs of a screen or fragment: an MTabBar over a container. A tab's view is asked from getTabView(index) each
 * time the tab is shown and replaces the container's view.
 */
public abstract class TabSwitcher implements MTabBar.OnTabChangedListener
{
	private final ViewGroup mContainer;
	private final MTabBar mTabBar;
	/**
	 * -1 until the first tab is chosen, so any first index differs from it and passes the guard in
	 * onTabChanged.
	 */
	private int mCurrentIndex = -1;

	public TabSwitcher(View root, int containerResId, int tabBarResId)
	{
		mContainer = (ViewGroup) root.findViewById(containerResId);
		mTabBar = (MTabBar) root.findViewById(tabBarResId);
		mTabBar.setOnTabChangedListener(this);
	}

	@Override
	public void onTabChanged(int index)
	{
		if (index == mCurrentIndex)
		{
			return;
		}
		mCurrentIndex = index;
		mTabBar.setTabIndex(index);
		mContainer.removeAllViews();
		mContainer.addView(getTabView(index), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public int getCurrentTabIndex()
	{
		return mCurrentIndex;
	}

	protected abstract View getTabView(int index);
}
