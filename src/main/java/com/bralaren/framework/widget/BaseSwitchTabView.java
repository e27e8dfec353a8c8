/*
 * Ties a subclass's tab bar to a content container. Taps on the bar reach showTab through the
 * listener set in onFindView; showTab hides every container child except the chosen tab view, and
 * adds that view the first time. Subclasses give the two view ids, the tab count and the view for
 * each index. onApplyData is empty because this layout carries no data.
 */
package com.bralaren.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bralaren.framework.widget.layoutview.MRelativeLayout;

/**
 * A layout with an MTabBar and a container: choosing tab i shows getTabView(i) in the container.
 * A tab view is added the first time it is returned and kept; the other tab views are hidden.
 * Tab 0 is shown once the layout is built.
 */
public abstract class BaseSwitchTabView extends MRelativeLayout<Void>
{
	protected ViewGroup mTabContainer;
	protected MTabBar mTabBar;

	public BaseSwitchTabView(Context context)
	{
		super(context);
	}

	public BaseSwitchTabView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void initializeLayout(Context context)
	{
		super.initializeLayout(context);
		// mTabBar is assigned only in onFindView, so that must have run before this line; this
		// call goes through the listener and so shows tab 0, which MTabBar's own construction only
		// focused.
		mTabBar.setTabIndex(0);
	}

	@Override
	protected void onFindView()
	{
		mTabContainer = (ViewGroup)findViewById(getTabContainerResID());
		mTabBar = (MTabBar)findViewById(getTabBarResID());
		mTabBar.setOnTabChangedListener(new MTabBar.OnTabChangedListener()
		{
			@Override
			public void onTabChanged(int index)
			{
				showTab(index);
			}
		});
	}

	@Override
	protected void onApplyData()
	{
	}

	private void showTab(int index)
	{
		// An index outside 0..getTabCount()-1 leaves the current tab showing.
		if(index < 0 || index >= getTabCount())
		{
			return;
		}
		// Called on every switch, so it should return the same instance for an index; that view is
		// then added once and shown again later.
		View view = getTabView(index);
		for(int i = 0; i < mTabContainer.getChildCount(); i++)
		{
			View child = mTabContainer.getChildAt(i);
			// GONE takes hidden tabs out of layout entirely.
			child.setVisibility(child == view ? View.VISIBLE : View.GONE);
		}
		// A view being added for the first time was not touched by the loop, so it keeps its own
		// visibility.
		if(view.getParent() == null)
		{
			mTabContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	protected abstract int getTabContainerResID();

	protected abstract int getTabBarResID();

	protected abstract int getTabCount();

	protected abstract View getTabView(int index);
}
