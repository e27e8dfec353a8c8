/*
 * Gives the framework's loading screen this app's loading, error and blank views. A tap on the
 * blank view reloads the data by calling onApplyData again.
 */
package com.belbemex.asset.activity;

import android.view.View;

import com.belbemex.asset.widget.BlankView;
import com.belbemex.asset.widget.ErrorView;
import com.belbemex.asset.widget.LoadingView;

public class LoadingActivity extends com.bralaren.framework.activity.LoadingActivity {
	
	@Override
	public void onApplyTheme(String theme) {
		super.onApplyTheme(theme);
	}

	@Override
	protected View getLoadingView() {
		return new LoadingView(this);
	}

	@Override
	protected View getErrorView() {
		return new ErrorView(this);
	}

	@Override
	protected View getBlankView() {
		return new BlankView(this);
	}

	@Override
	protected void onBindListener() {
		super.onBindListener();
		// The blank view can be null, for example when the framework has not created it, so the
		// listener is attached only when it exists.
		if(mBlankView != null) {
			// 点击空白提示时重新加载数据
			mBlankView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onApplyData();
				}
			});
		}
	}

}
