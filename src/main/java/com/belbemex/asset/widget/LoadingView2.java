/*
 * Loading indicator inflated from widget_loadingview2 with its own background colour. It consumes
 * every touch, so while it is shown, taps do not reach views drawn beneath it. Applying a theme
 * swaps the progress bar's indeterminate drawable through ThemeHelper.
 */
package com.belbemex.asset.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bralaren.framework.manager.ThemeHelper;
import com.bralaren.framework.widget.base.MProgressBar;
import com.bralaren.framework.widget.layoutview.MRelativeLayout;
import com.belbemex.asset.R;

public class LoadingView2 extends MRelativeLayout<Void>
{
	private MProgressBar mProgressBar;
	
	public LoadingView2(Context context)
	{
		super(context);
	}

	public LoadingView2(Context context, AttributeSet attrs)
	{
		super(context,attrs);
	}

	protected int getLayoutResId()
	{
		return(R.layout.widget_loadingview2);
	}

	protected void initializeLayout(Context context)
	{
		super.initializeLayout(context);
		setBackgroundResource(R.color.widget_loadingview2_bg);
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
		// Relies on onFindView() having already set mProgressBar.
		ThemeHelper.setIndeterminateDrawable(mProgressBar,R.drawable.widget_loadingview_prg_overly);
	}
	
	protected void onBindListener()
	{
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		return(true);
	}
}
