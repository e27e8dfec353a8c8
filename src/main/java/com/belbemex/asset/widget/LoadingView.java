/*
 * A themable loading indicator: a relative layout inflated from its own layout resource that holds
 * one progress bar. Applying a theme replaces the bar's indeterminate drawable. It carries no data
 * and binds no listeners, so those hooks are empty.
 */
package com.belbemex.asset.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bralaren.framework.manager.ThemeHelper;
import com.bralaren.framework.widget.base.MProgressBar;
import com.bralaren.framework.widget.layoutview.MRelativeLayout;
import com.belbemex.asset.R;

public class LoadingView extends MRelativeLayout<Void>
{
	private MProgressBar mProgressBar;

	public LoadingView(Context context)
	{
		super(context);
	}

	public LoadingView(Context context, AttributeSet attrs)
	{
		super(context,attrs);
	}

	protected int getLayoutResId()
	{
		return(R.layout.widget_loadingview);
	}

	protected void onFindView()
	{
		mProgressBar = (MProgressBar)findViewById(R.id.loadingview_prg);
	}

	protected void onApplyData()
	{
	}

	public void onApplyTheme(String theme)
	{
		// The theme name is never consulted; every call sets the same drawable resource.
		ThemeHelper.setIndeterminateDrawable(mProgressBar,R.drawable.widget_loadingview_prg_overly);
	}

	protected void onBindListener()
	{
	}
}
