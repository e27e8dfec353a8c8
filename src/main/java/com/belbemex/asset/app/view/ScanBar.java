/*
 * Two-tab bar on MTabBar that remembers the last focused tab for getTabIndex. Each tab wraps an
 * inner ViewGroup whose second child is a TextView, and focusing a tab swaps that inner group's
 * background and the label colour.
 */
package com.belbemex.asset.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralaren.framework.widget.MTabBar;
import com.belbemex.asset.R;

public class ScanBar extends MTabBar {

	private int tabIndex;

	public int getTabIndex() {
		return tabIndex;
	}

	public ScanBar(Context context) {
		super(context);
	}

	public ScanBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.view_scan_bar;
	}

	@Override
	protected int[] getChildViewResIDs() {
		return new int[] { R.id.tab01, R.id.tab02 };
	}

	@Override
	protected void focusChildView(int index, View v) {
		// Only focusing updates this, so getTabIndex returns 0 until the base class focuses a tab.
		tabIndex = index;
		ViewGroup vg = (ViewGroup) ((ViewGroup) v).getChildAt(0);
		vg.setBackgroundResource(R.drawable.scanbar_focus_bg);
		TextView tv = (TextView) vg.getChildAt(1);
		tv.setTextColor(getResources().getColor(R.color.scanbar_focus_fg));
	}

	@Override
	protected void unfocusChildView(int index, View v) {
		ViewGroup vg = (ViewGroup) ((ViewGroup) v).getChildAt(0);
		vg.setBackgroundResource(R.drawable.scanbar_unfocus_bg);
		TextView tv = (TextView) vg.getChildAt(1);
		tv.setTextColor(getResources().getColor(R.color.scanbar_unfocus_fg));

	}

}
