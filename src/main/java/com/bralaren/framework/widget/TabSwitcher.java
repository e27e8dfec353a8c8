package com.bralaren.framework.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * The tabs of a screen or fragment: an MTabBar over a container. A tab's view is asked from getTabView(index) when
 * the tab is first shown, then kept in the container and shown or hidden.
 */
public abstract class TabSwitcher implements MTabBar.OnTabChangedListener
{
	private final ViewGroup mContainer;
	private final MTabBar mTabBar;
	private final View[] mTabViews;
	private int mCurrentIndex = -1;

	public TabSwitcher(View root, int containerResId, int tabBarResId, int tabCount)
	{
		mContainer = (ViewGroup) root.findViewById(containerResId);
		mTabBar = (MTabBar) root.findViewById(tabBarResId);
		mTabViews = new View[tabCount];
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
		if (mTabViews[index] == null)
		{
			mTabViews[index] = getTabView(index);
			mContainer.addView(mTabViews[index], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		for (int i = 0; i < mTabViews.length; i++)
		{
			if (mTabViews[i] != null)
			{
				mTabViews[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
			}
		}
	}

	public int getCurrentTabIndex()
	{
		return mCurrentIndex;
	}

	protected abstract View getTabView(int index);
}
