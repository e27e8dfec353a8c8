/*
 * Tab host that keeps one fragment per tab alive inside a container and switches tabs by hiding
 * and showing them instead of replacing them. setContentView is the entry point: it builds the
 * fragment array, takes over any fragments the system restored under the tags "tab0", "tab1" and
 * so on, wires the tab bar and shows the initial tab. onTabChanged then builds one transaction per
 * switch.
 */
package com.bralaren.framework.activity;

import android.view.KeyEvent;

import com.bralaren.framework.fragment.BaseFragmentActivity;
import com.bralaren.framework.fragment.Fragment;
import com.bralaren.framework.fragment.FragmentManager;
import com.bralaren.framework.fragment.FragmentTransaction;
import com.bralaren.framework.widget.MTabBar;

/**
 * A screen with a tab bar (MTabBar at getTabBarResID()) switching the fragments of getFragmentList() in the
 * container getTabContainerResID(); a fragment is added when its tab is first shown, then hidden and shown.
 */
public abstract class BaseClickedTabFragmentActivity extends BaseFragmentActivity
{
	private static final String TAG_TAB = "tab";
	private Fragment[] mFragments;
	private boolean[] mAdded;
	private MTabBar mTabBar;
	/**
	 * Starting at -1 means the first onTabChanged never matches and always runs, and
	 * onKeyDownChild refuses keys until a tab has been shown.
	 */
	private int mCurrentIndex = -1;

	protected int getInitializeTabIndex()
	{
		return 0;
	}

	protected abstract Fragment[] getFragmentList();

	protected abstract int getTabBarResID();

	protected abstract int getTabContainerResID();

	@Override
	public void setContentView(int layoutResID)
	{
		super.setContentView(layoutResID);
		mFragments = getFragmentList();
		mAdded = new boolean[mFragments.length];
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < mFragments.length; i++)
		{
			// after a recreation the fragments restored by Android take the place of the new ones
			Fragment restored = fm.findFragmentByTag(TAG_TAB + i);
			if (restored != null)
			{
				mFragments[i] = restored;
				mAdded[i] = true;
			}
		}
		mTabBar = (MTabBar) findViewById(getTabBarResID());
		mTabBar.setOnTabChangedListener(new MTabBar.OnTabChangedListener()
		{
			@Override
			public void onTabChanged(int index)
			{
				BaseClickedTabFragmentActivity.this.onTabChanged(index);
			}
		});
		onTabChanged(getInitializeTabIndex());
	}

	public void onTabChanged(int index)
	{
		// A repeated index does nothing, so the transaction is not rebuilt for the tab already
		// shown.
		if (index == mCurrentIndex)
		{
			return;
		}
		mCurrentIndex = index;
		mTabBar.setTabIndex(index);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < mFragments.length; i++)
		{
			if (i == index && !mAdded[i])
			{
				ft.add(getTabContainerResID(), mFragments[i], TAG_TAB + i);
				mAdded[i] = true;
			}
			else if (i == index)
			{
				ft.show(mFragments[i]);
			}
			else if (mAdded[i])
			{
				ft.hide(mFragments[i]);
			}
		}
		// commitAllowingStateLoss lets a switch made after onSaveInstanceState go through instead
		// of throwing; such a switch may be lost when the state is restored.
		ft.commitAllowingStateLoss();
	}

	/** Offers the key to the current tab's fragment; true when it consumed it. */
	public boolean onKeyDownChild(int keyCode, KeyEvent event)
	{
		// The -1 check short-circuits before mFragments is indexed.
		return mCurrentIndex >= 0 && mFragments[mCurrentIndex].onKeyDown(keyCode, event);
	}
}
