/*
 * Horizontal three-tab navigation bar for the asset detail screen. It fills in the hooks of the
 * framework tab bar: the layout, the ids of the three tab views, and how a tab looks when it is
 * focused or not. Each tab must be a ViewGroup whose first child is the TextView that gets
 * recoloured.
 */
package com.belbemex.asset.app.view.asset;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralaren.framework.widget.MTabBar;
import com.belbemex.asset.R;

/**
 * 货品详情导航栏
 *
 */
public class AssetBar extends MTabBar {
	public AssetBar(Context context) {
		super(context);
	}
	
	public AssetBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void initializeLayout(Context context) {
		super.initializeLayout(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundResource(R.color.assetbar_bg);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.view_asset_bar;
	}
	
	@Override
	protected int[] getChildViewResIDs() {
		return new int[] {
				R.id.tab01, 
				R.id.tab02, 
				R.id.tab03 
		};
	}
	
	@Override
	protected void focusChildView(int index, View v) {
		// Focus is shown only through the text colour of the tab's label.
		TextView tv = (TextView)((ViewGroup)v).getChildAt(0);
		tv.setTextColor(getResources().getColor(R.color.assetbar_focus_fg));
	}
	
	@Override
	protected void unfocusChildView(int index, View v) {
		TextView tv = (TextView)((ViewGroup)v).getChildAt(0);
		tv.setTextColor(getResources().getColor(R.color.assetbar_unfocus_fg));
	}
}
