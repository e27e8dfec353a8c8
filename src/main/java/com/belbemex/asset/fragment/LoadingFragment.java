/*
 * Base fragment that gives the framework loading fragment the app's loading, error and blank
 * views, and makes a tap on the blank view run onApplyData again.
 */
package com.belbemex.asset.fragment;

import android.view.View;

/**
 * Fragment基类
 */
public abstract class LoadingFragment  extends com.bralaren.framework.fragment.LoadingFragment {
	@Override
	protected View getLoadingView() {
		return new com.belbemex.asset.widget.LoadingView(getActivity());
	}

	@Override
	protected View getErrorView() {
		return new com.belbemex.asset.widget.ErrorView(getActivity());
	}

	@Override
	protected View getBlankView() {
		return new com.belbemex.asset.widget.BlankView(getActivity());
	}

	@Override
	protected void onBindListener() {
		super.onBindListener();
		// The blank view may be null, so the reload tap is bound only when one exists.
		if (mBlankView != null) {
			mBlankView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onApplyData();
				}
			});
		}
	}

	@Override
	public void onApplyTheme(String theme) {
		super.onApplyTheme(theme);
	}
}
