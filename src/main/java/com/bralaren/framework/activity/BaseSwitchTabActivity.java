package com.bralaren.framework.activity;

import android.view.View;
import android.view.ViewGroup;

import com.bralaren.framework.widget.MTabBar;

/**
 * A screen with a tab bar (MTabBar at getTabBarResID()) over a container (getTabContainerResID()); a tab's
 * view is asked from getTabView(index) when the tab is first shown and kept in the container.
 */
public abstract class BaseSwitchTabActivity extends BaseActivity
{
	private ViewGroup mContainer;
	private MTabBar mTabBar;
	private View[] mTabViews;
	private int mCurrentIndex = -1;

	@Override
	public void setContentView(int layoutResID)
	{
		super.setContentView(layoutResID);
		mContainer = (ViewGroup) findViewById(getTabContainerResID());
		mTabBar = (MTabBar) findViewById(getTabBarResID());
		mTabViews = new View[getTabCount()];
		mTabBar.setOnTabChangedListener(new MTabBar.OnTabChangedListener()
		{
			@Override
			public void onTabChanged(int index)
			{
				switchTab(index);
			}
		});
		switchTab(0);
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
