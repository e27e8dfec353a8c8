package com.bralaren.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralaren.framework.widget.MTabBar;

/**
 * A fragment with a tab bar (MTabBar at getTabBarResID()) over a container (getTabContainerResID()); a
 * tab's view is asked from getTabView(index) when the tab is first shown and kept in the container.
 */
public abstract class BaseSwitchTabFragment extends BaseFragment
{
	private ViewGroup mContainer;
	private MTabBar mTabBar;
	private View[] mTabViews;
	private int mCurrentIndex = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = super.onCreateView(inflater, container, savedInstanceState);
		mContainer = (ViewGroup) root.findViewById(getTabContainerResID());
		mTabBar = (MTabBar) root.findViewById(getTabBarResID());
		mTabViews = new View[getTabCount()];
		mCurrentIndex = -1;
		mTabBar.setOnTabChangedListener(new MTabBar.OnTabChangedListener()
		{
			@Override
			public void onTabChanged(int index)
			{
				switchTab(index);
			}
		});
		switchTab(0);
		return root;
	}

	private void switchTab(int index)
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

	protected abstract int getTabContainerResID();

	protected abstract int getTabBarResID();

	protected abstract int getTabCount();

	protected abstract View getTabView(int index);
}
