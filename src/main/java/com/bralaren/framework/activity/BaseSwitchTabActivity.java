/*
 * Tab screen that hands switching to a TabSwitcher, built over the window's decor view once
 * super.setContentView has inflated the layout. Its view requests are forwarded to the subclass's
 * getTabView.
 */
package com.bralaren.framework.activity;

import android.view.View;

import com.bralaren.framework.widget.TabSwitcher;

/**
 * A screen with a tab bar (MTabBar at getTabBarResID()) over a container (getTabContainerResID()); a tab's
 * view is asked from getTabView(index) each time the tab is shown and replaces the container's view.
 */
public abstract class BaseSwitchTabActivity extends BaseActivity
{
	private TabSwitcher mTabs;

	@Override
	public void setContentView(int layoutResID)
	{
		super.setContentView(layoutResID);
		mTabs = new TabSwitcher(getWindow().getDecorView(), getTabContainerResID(), getTabBarResID())
		{
			@Override
			protected View getTabView(int index)
			{
				return BaseSwitchTabActivity.this.getTabView(index);
			}
		};
		// Index 0 is always the first tab shown; this class has no hook for choosing another one.
		mTabs.onTabChanged(0);
	}

	public int getCurrentTabIndex()
	{
		return mTabs.getCurrentTabIndex();
	}

	protected abstract int getTabContainerResID();

	protected abstract int getTabBarResID();

	protected abstract int getTabCount();

	protected abstract View getTabView(int index);
}
