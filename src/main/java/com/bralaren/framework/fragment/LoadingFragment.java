/*
 * Wraps the content in a LoadingFrame that switches between loading, content, error and blank
 * views. The frame is made in wrapContentView during the base onCreateView. Afterwards either
 * loading starts through onApplyData or the content is shown at once. Subclasses override
 * onApplyData to load data and then call gotoSuccessful or switch to another state.
 */
package com.bralaren.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralaren.framework.activity.LoadingFrame;

/**
 * A fragment whose content is shown in one of four states: loading, successful (content), error, blank.
 * With getAutoLoading() it enters loading and calls onApplyData() once its views are found and bound.
 */
public abstract class LoadingFragment extends BaseFragment
{
	protected View mBlankView;
	private LoadingFrame mFrame;

	@Override
	View wrapContentView(View content)
	{
		// The state views are requested during onCreateView, so they must be creatable then;
		// mBlankView stays available to subclasses.
		mBlankView = getBlankView();
		mFrame = new LoadingFrame(getActivity(), content, getLoadingView(), getErrorView(), mBlankView, hideContentOnAction());
		return mFrame;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = super.onCreateView(inflater, container, savedInstanceState);
		// super.onCreateView has already built mFrame, so showing a state here is possible.
		if (getAutoLoading())
		{
			gotoLoading();
			onApplyData();
		}
		else
		{
			gotoSuccessful();
		}
		return root;
	}

	public void onApplyTheme(String theme)
	{
		// Needs onCreateView to have run, because mFrame is created there; the same holds for
		// gotoLoading and gotoSuccessful.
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

	/** Loads the fragment's data; the base has none to load, so the content is ready at once. */
	protected void onApplyData()
	{
		// Called right after gotoLoading, so the base moves straight from loading to content.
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
