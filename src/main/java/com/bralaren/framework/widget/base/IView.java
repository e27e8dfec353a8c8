/*
 * Lets a widget hold the fragment it is shown in and report it.
 */
package com.bralaren.framework.widget.base;

import com.bralaren.framework.fragment.IFragment;

public interface IView
{
	public void setFragment(IFragment fragment);

	public IFragment getFragment();
}
