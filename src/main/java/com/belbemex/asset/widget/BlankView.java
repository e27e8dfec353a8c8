/*
 * An empty-state panel inflated from widget_blankview. It looks up a description text and a reload
 * text and gives both the same theme color. It binds no listeners and applies no data, so the
 * reload text is not clickable here.
 */
package com.belbemex.asset.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bralaren.framework.manager.ThemeHelper;
import com.bralaren.framework.widget.base.MTextView;
import com.bralaren.framework.widget.layoutview.MRelativeLayout;
import com.belbemex.asset.R;

public class BlankView extends MRelativeLayout<Void> {

	private MTextView mBlankDesc;
	private MTextView mBlankReload;

	public BlankView(Context context) {
		super(context);
	}

	public BlankView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.widget_blankview;
	}

	@Override
	protected void onFindView() {
		mBlankDesc = (MTextView) findViewById(R.id.blankview_desc);
		mBlankReload = (MTextView) findViewById(R.id.blankview_clickreload);
	}

	@Override
	public void onApplyTheme(String theme) {
		// Both texts reuse the error view's description color, so the blank and error panels look
		// alike.
		ThemeHelper.setTextColor(mBlankDesc, R.color.widget_errorview_desc);
		ThemeHelper.setTextColor(mBlankReload, R.color.widget_errorview_desc);
	}

	@Override
	protected void onBindListener() {

	}

	@Override
	protected void onApplyData() {

	}
}
