/*
 * Returns false from hideContentOnAction and uses the second loading view; everything else is
 * inherited.
 */
package com.belbemex.asset.fragment;

import android.view.View;

/**
 * Fragment基类
 */
public abstract class LoadingFragment2 extends LoadingFragment {
	@Override
	protected boolean hideContentOnAction() {
		return false;
	}

	@Override
	protected View getLoadingView() {
		return new com.belbemex.asset.widget.LoadingView2(getActivity());
	}
}
