/*
 * Wraps whatever layout the subclass sets in a LoadingFrame, so the content sits under the
 * loading, error and blank views. Both setContentView overloads end in the View one, which asks
 * the subclass for the three state views, installs the frame and picks the first state.
 */
package com.bralaren.framework.activity;

import android.view.View;
import android.widget.FrameLayout;

/**
 * A screen whose content is shown in one of four states: loading, successful (content), error, blank.
 * With getAutoLoading() it enters loading and calls onApplyData() once its views are found and bound.
 */
public abstract class LoadingActivity extends BaseActivity
{
	protected View mBlankView;
	private LoadingFrame mFrame;

	@Override
	public void setContentView(int layoutResID)
	{
		// Inflating against a throwaway FrameLayout with attachToRoot false gives the layout's
		// root its XML layout params, which LoadingFrame then copies when it adds the content.
		setContentView(getLayoutInflater().inflate(layoutResID, new FrameLayout(this), false));
	}

	@Override
	public void setContentView(View view)
	{
		mBlankView = getBlankView();
		mFrame = new LoadingFrame(this, view, getLoadingView(), getErrorView(), mBlankView, hideContentOnAction());
		super.setContentView(mFrame);
		if (getAutoLoading())
		{
			// super.setContentView has already run onFindView and onBindListener through
			// BaseActivity.onContentChanged, so views and listeners are ready before onApplyData
			// starts.
			gotoLoading();
			onApplyData();
		}
		else
		{
			gotoSuccessful();
		}
	}

	public void onApplyTheme(String theme)
	{
		// mFrame is only set in setContentView, so a theme can be applied only after the content
		// is set.
		mFrame.applyTheme(theme);
	}

	protected abstract View getLoadingView();

	protected abstract View getErrorView();

	protected abstract View getBlankView();

	protected boolean hideContentOnAction()
	{
		return true;
	}

	protected boolean getAutoLoading()
	{
		return true;
	}

	/** Loads the screen's data; the base has none to load, so the content is ready at once. */
	protected void onApplyData()
	{
		gotoSuccessful();
	}

	public void gotoLoading()
	{
		mFrame.show(LoadingFrame.LOADING);
	}

	public void gotoSuccessful()
	{
		mFrame.show(LoadingFrame.SUCCESSFUL);
	}
}
