/*
 * Fragment type the framework manages. Its onKeyDown returns false by default, leaving the key to
 * the host.
 */
package com.bralaren.framework.fragment;

import android.view.KeyEvent;

/**
 * The framework's fragment: an android.app.Fragment handled through the framework's FragmentManager.
 */
public class Fragment extends android.app.Fragment
{
	/** A key press offered to the fragment first by its host; true when consumed. */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}
}
