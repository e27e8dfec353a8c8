/*
 * Activity base that returns false from hideContentOnAction and uses the second loading view,
 * keeping the parent's fragment handling.
 */
package com.belbemex.asset.fragment;

import android.view.View;

/**
 * Activity + Fragment基类
 */
public abstract class LoadingFragmentActivity2 extends com.belbemex.asset.fragment.LoadingFragmentActivity {
	public LoadingFragmentActivity2() {
		super.getSupportFragmentManager().hideFragmentInBackStack(true);
	}
	
	@Override
	protected boolean hideContentOnAction() {
		return false;
	}

	@Override
	protected View getLoadingView() {
		return new com.belbemex.asset.widget.LoadingView2(this);
	}
}
