/*
 * Per-activity façade over the platform fragment manager that issues framework
 * FragmentTransactions. It also keeps the hide-in-back-stack flag those transactions read at
 * commit time.
 */
package com.bralaren.framework.fragment;

import android.app.Activity;

/**
 * The framework's fragment manager of one activity. It wraps the activity's android.app.FragmentManager,
 * looked up on each call, so it can be made and configured while the activity is being constructed.
 */
public class FragmentManager
{
	private final Activity mActivity;
	/**
	 * Read by FragmentTransaction at commit, so a change affects transactions committed
	 * afterwards.
	 */
	private boolean mHideInBackStack;

	public FragmentManager(Activity activity)
	{
		mActivity = activity;
	}

	/** When true, a transaction put on the back stack hides the fragments it covers; popping it shows them again. */
	public void hideFragmentInBackStack(boolean hide)
	{
		mHideInBackStack = hide;
	}

	boolean isHideFragmentInBackStack()
	{
		return mHideInBackStack;
	}

	android.app.FragmentManager getFragmentManager()
	{
		// Looked up on each call rather than cached, which lets the manager be created in the
		// activity's field initializer.
		return mActivity.getFragmentManager();
	}

	public Fragment findFragmentByTag(String tag)
	{
		return (Fragment) getFragmentManager().findFragmentByTag(tag);
	}

	public FragmentTransaction beginTransaction()
	{
		return new FragmentTransaction(this, getFragmentManager().beginTransaction());
	}
}
