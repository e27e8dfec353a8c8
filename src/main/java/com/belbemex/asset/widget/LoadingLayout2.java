package com.belbemex.asset.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Same as LoadingLayout, but uses LoadingView2 for loading and returns false from
 * hideContentOnAction.
 */
public abstract class LoadingLayout2 extends LoadingLayout
{
	public LoadingLayout2(Context context)
	{
		super(context);
	}

	public LoadingLayout2(Context context, AttributeSet attrs)
	{
		super(context,attrs);
	}

	public LoadingLayout2(Context context, AttributeSet attrs, int defStyle)
	{
		super(context,attrs,defStyle);
	}

	protected View getLoadingView()
	{
		return(new LoadingView2(getContext()));
	}
	
	protected boolean hideContentOnAction()
	{
		return(false);
	}
}
