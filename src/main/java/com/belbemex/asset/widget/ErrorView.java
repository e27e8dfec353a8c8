/*
 * An error-state panel inflated from widget_errorview, with a description, a reload prompt and a
 * button. The button opens the device's network settings through OSUtils.gotoNetSetting. Theming
 * gives the two texts a shared color and the button its own color. No data is applied.
 */
package com.belbemex.asset.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bralaren.framework.manager.ThemeHelper;
import com.bralaren.framework.utils.OSUtils;
import com.bralaren.framework.widget.base.MButton;
import com.bralaren.framework.widget.base.MTextView;
import com.bralaren.framework.widget.layoutview.MRelativeLayout;
import com.belbemex.asset.R;

public class ErrorView extends MRelativeLayout<Void> {

	private MTextView mErrorDesc;
	private MTextView mErrorReload;
	private MButton mErrorGotoNetSet;

	public ErrorView(Context context) {
		super(context);
	}

	public ErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.widget_errorview;
	}

	@Override
	protected void onFindView() {
		mErrorDesc = (MTextView) findViewById(R.id.errorview_desc);
		mErrorReload = (MTextView) findViewById(R.id.errorview_clickreload);
		mErrorGotoNetSet = (MButton) findViewById(R.id.errorview_gotonetset);
	}

	@Override
	public void onApplyTheme(String theme) {
		ThemeHelper.setTextColor(mErrorDesc, R.color.widget_errorview_desc);
		ThemeHelper.setTextColor(mErrorReload, R.color.widget_errorview_desc);
		// The button gets its own color resource, which sets it apart from the two
		// description-colored texts.
		ThemeHelper.setTextColor(mErrorGotoNetSet, R.color.widget_errorview_gotonetset);
	}

	@Override
	protected void onBindListener() {
		// This dereferences mErrorGotoNetSet, so onFindView must have run first or the call fails
		// with a NullPointerException.
		mErrorGotoNetSet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OSUtils.gotoNetSetting(getContext());
			}
		});
	}

	@Override
	protected void onApplyData() {

	}
}
