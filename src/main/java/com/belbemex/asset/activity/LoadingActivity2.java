/*
 * A loading screen that uses LoadingView2 and keeps the content visible while an action runs.
 */
package com.belbemex.asset.activity;

import android.view.View;

import com.belbemex.asset.widget.LoadingView2;

public class LoadingActivity2 extends LoadingActivity {
	
	@Override
	protected View getLoadingView() {
		return new LoadingView2(this);
	}
	
	@Override
	protected boolean hideContentOnAction() {
		return false;
	}
}
