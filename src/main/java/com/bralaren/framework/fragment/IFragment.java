/*
 * Gives a view the fragment it belongs to, so it can reach the activity and start activities for
 * result through that fragment.
 */
package com.bralaren.framework.fragment;

import android.app.Activity;
import android.content.Intent;

/**
 * The fragment a view belongs to, so the view can start activities for result through it.
 */
public interface IFragment
{
	Activity getActivity();

	void startActivityForResult(Intent intent, int requestCode);
}
