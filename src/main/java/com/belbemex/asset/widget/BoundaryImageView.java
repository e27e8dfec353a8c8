/*
 * Extends the framework boundary image view with a LoadingBar as its progress indicator. Every
 * constructor runs the same setup, so the bar exists however the view is created.
 */
package com.belbemex.asset.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bralaren.framework.widget.imageview.MBoundaryImageView;

public class BoundaryImageView extends MBoundaryImageView {

	protected LoadingBar mLoadingBar;

	public BoundaryImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeImageView();
	}

	public BoundaryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeImageView();

	}

	public BoundaryImageView(Context context) {
		super(context);
		initializeImageView();
	}

	private void initializeImageView() {
		// Each instance creates its own bar from the view's context and passes it, with its
		// progress bar and text, to the superclass.
		mLoadingBar = new LoadingBar(getContext());
		addProgressView(mLoadingBar, mLoadingBar.getProgressBar(), mLoadingBar.getProgressText());
	}
}
