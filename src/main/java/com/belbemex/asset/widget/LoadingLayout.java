package com.belbemex.asset.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bralaren.framework.widget.MLoadingLayout;

/**
 * Supplies this package's loading, error and blank views to MLoadingLayout.
 */
public abstract class LoadingLayout extends MLoadingLayout
{
	public LoadingLayout(Context context)
	{
		super(context);
	}

	public LoadingLayout(Context context, AttributeSet attrs)
	{
		super(context,attrs);
	}

	public LoadingLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context,attrs,defStyle);
	}

	public void onApplyTheme(String theme)
	{
	}
	
	/**
	 * Tapping the blank state retries through onApplyData. Skipped when no blank view exists.
	 */
	protected void onBindListener()
	{
		super.onBindListener();
		if(mBlankView != null)
		{
			mBlankView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					LoadingLayout.this.onApplyData();
				}
			});
		}
	}

	protected View getLoadingView()
	{
		return(new LoadingView(getContext()));
	}

	protected View getErrorView()
	{
		return(new ErrorView(getContext()));
	}

	protected View getBlankView()
	{
		return(new BlankView(getContext()));
	}
}
