/*
 * Fragment with a tab bar above a container that shows one tab's view at a time. After the base
 * builds the content, a TabSwitcher is attached to the root and shows tab 0. Each time a tab is
 * shown, getTabView(index) is asked again for that tab's view.
 */
package com.bralaren.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralaren.framework.widget.TabSwitcher;

/**
 * A fragment with a tab bar (MTabBar at getTabBarResID()) over a container (getTabContainerResID()); a
 * tab's view is asked from getTabView(index) each time the tab is shown and replaces the container's view.
 */
public abstract class BaseSwitchTabFragment extends BaseFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = super.onCreateView(inflater, container, savedInstanceState);
		// Built after super.onCreateView so the container and tab bar can be found in the root;
		// onTabChanged(0) shows the first tab.
		new TabSwitcher(root, getTabContainerResID(), getTabBarResID())
		{
			@Override
			protected View getTabView(int index)
			{
				return BaseSwitchTabFragment.this.getTabView(index);
			}
		}.onTabChanged(0);
		return root;
	}

	protected abstract int getTabContainerResID();

	protected abstract int getTabBarResID();

	protected abstract int getTabCount();

	protected abstract View getTabView(int index);
}
