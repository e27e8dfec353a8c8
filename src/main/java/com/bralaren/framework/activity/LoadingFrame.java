/*
 * Stacks a content view and up to three state views in one frame and makes exactly one state
 * visible. The state constants double as indices into mStateViews. Slot 1 stays null because the
 * successful state shows the content itself; slots 2 and 3 hold the error and blank views, which
 * have no constants here.
 */
package com.bralaren.framework.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralaren.framework.widget.layoutview.MRelativeLayout;

/**
 * Holds a screen's content with its loading, error and blank views on top (any of them may be null) and
 * shows the one of the current state. Used by LoadingActivity and fragment.LoadingFragment.
 */
public class LoadingFrame extends FrameLayout
{
	public static final int LOADING = 0;
	public static final int SUCCESSFUL = 1;

	private final View mContent;
	private final View[] mStateViews;
	private final boolean mHideContentOnAction;

	public LoadingFrame(Context context, View content, View loading, View error, View blank, boolean hideContentOnAction)
	{
		super(context);
		mContent = content;
		mStateViews = new View[] { loading, null, error, blank };
		mHideContentOnAction = hideContentOnAction;
		ViewGroup.LayoutParams params = content.getLayoutParams();
		// The content's own layout params are copied into FrameLayout params, so a size set in XML
		// survives; without any params the content fills the frame.
		addView(content, params != null ? new LayoutParams(params) : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The views are added in reverse order (blank, error, loading), so the loading view is
		// added last and drawn on top.
		for (int i = mStateViews.length - 1; i >= 0; i--)
		{
			if (mStateViews[i] != null)
			{
				mStateViews[i].setVisibility(View.GONE);
				addView(mStateViews[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
		}
	}

	public void show(int state)
	{
		// Example: with hideContentOnAction false, show(LOADING) keeps the content visible under
		// the loading view, while show(2) hides the content and shows only the error view.
		boolean content = state == SUCCESSFUL || (state == LOADING && !mHideContentOnAction);
		mContent.setVisibility(content ? View.VISIBLE : View.GONE);
		for (int i = 0; i < mStateViews.length; i++)
		{
			if (mStateViews[i] != null)
			{
				mStateViews[i].setVisibility(i == state ? View.VISIBLE : View.GONE);
			}
		}
	}

	public void applyTheme(String theme)
	{
		for (View view : mStateViews)
		{
			// Only state views that are MRelativeLayouts receive the theme; the content is never
			// themed here.
			if (view instanceof MRelativeLayout)
			{
				((MRelativeLayout<?>) view).onApplyTheme(theme);
			}
		}
	}
}
