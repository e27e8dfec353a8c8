/*
 * Activity base that hands framework fragments the framework's FragmentManager.
 */
package com.bralaren.framework.fragment;

import com.bralaren.framework.activity.BaseActivity;

/**
 * An activity hosting framework fragments. Its FragmentManager exists from construction on; the back key
 * pops the fragment back stack before closing the activity (android.app.Activity.onBackPressed).
 */
public class BaseFragmentActivity extends BaseActivity
{
	/**
	 * Safe to build during construction because the manager only looks up the activity's own
	 * manager when called.
	 */
	private final FragmentManager mFragmentManager = new FragmentManager(this);

	public FragmentManager getSupportFragmentManager()
	{
		return mFragmentManager;
	}
}
