/*
 * Forwards add, remove, show, hide and back-stack calls to a platform transaction while recording
 * what it adds and where. On commit, if the transaction goes on the back stack and the manager
 * asks for it, the fragments it covers are hidden within the same transaction.
 */
package com.bralaren.framework.fragment;

import java.util.ArrayList;

/**
 * A transaction of the framework's FragmentManager over an android.app.FragmentTransaction.
 */
public class FragmentTransaction
{
	private final FragmentManager mManager;
	private final android.app.FragmentTransaction mTransaction;
	/**
	 * Fragments added by this transaction, kept so hideCovered never hides them.
	 */
	private final ArrayList<android.app.Fragment> mAdded = new ArrayList<android.app.Fragment>();
	/**
	 * Container ids this transaction adds into; only fragments in these containers count as
	 * covered.
	 */
	private final ArrayList<Integer> mContainers = new ArrayList<Integer>();
	private boolean mAddToBackStack;

	FragmentTransaction(FragmentManager manager, android.app.FragmentTransaction transaction)
	{
		mManager = manager;
		mTransaction = transaction;
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment, String tag)
	{
		mTransaction.add(containerViewId, fragment, tag);
		mAdded.add(fragment);
		mContainers.add(containerViewId);
		return this;
	}

	public FragmentTransaction remove(Fragment fragment)
	{
		mTransaction.remove(fragment);
		return this;
	}

	public FragmentTransaction show(Fragment fragment)
	{
		mTransaction.show(fragment);
		return this;
	}

	public FragmentTransaction hide(Fragment fragment)
	{
		mTransaction.hide(fragment);
		return this;
	}

	public FragmentTransaction addToBackStack(String name)
	{
		mTransaction.addToBackStack(name);
		mAddToBackStack = true;
		return this;
	}

	public int commit()
	{
		// Hiding before commit makes the hides part of this transaction, so popping its back-stack
		// entry shows the fragments again.
		hideCovered();
		return mTransaction.commit();
	}

	public int commitAllowingStateLoss()
	{
		hideCovered();
		return mTransaction.commitAllowingStateLoss();
	}

	private void hideCovered()
	{
		if (!mAddToBackStack || !mManager.isHideFragmentInBackStack())
		{
			return;
		}
		for (android.app.Fragment fragment : mManager.getFragmentManager().getFragments())
		{
			// Example: adding B to container 5 while A is visible in 5 hides A, and C in container
			// 6 stays visible.
			if (!fragment.isHidden() && !mAdded.contains(fragment) && mContainers.contains(fragment.getId()))
			{
				mTransaction.hide(fragment);
			}
		}
	}
}
