/*
 * Inflates the shared pull-to-refresh footer layout into itself, and switches between its loading
 * and all-loaded looks; setVisibility comes from View, which fulfils the IFooterBar method.
 */
package com.bralaren.framework.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralaren.framework.R;

/**
 * Paging bar: a progress wheel with "loading" while a page loads, the "all loaded" text after the
 * last page.
 */
public class MFooterBar extends LinearLayout implements IFooterBar
{
	private View mProgress;
	private TextView mText;

	public MFooterBar(Context context)
	{
		super(context);
		// attachToRoot true makes the inflated views children of this LinearLayout.
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_footer, this, true);
		mProgress = findViewById(R.id.pull_to_refresh_progress);
		mText = (TextView)findViewById(R.id.pull_to_refresh_text);
	}

	@Override
	public void showLoading()
	{
		// Shows the wheel again in case an earlier showLoadAll hid it.
		mProgress.setVisibility(View.VISIBLE);
		mText.setText(R.string.pull_to_refresh_loadmore_label);
	}

	@Override
	public void showLoadAll()
	{
		mProgress.setVisibility(View.GONE);
		mText.setText(R.string.pull_up_refresh_loadall_label);
	}
}
