/*
 * Flat list of an asset's history log entries, bound by data binding into a single row layout.
 * There is no paging, so the whole list comes from the setDataSource calls in DetailView.
 */
package com.belbemex.asset.app.view.asset.detail;

import android.content.Context;
import android.util.AttributeSet;

import com.bralaren.framework.widget.adapterview.MListView;
import com.belbemex.asset.R;
import com.belbemex.asset.app.entity.AssetLogEntity;

public class LogListView extends MListView<AssetLogEntity> {

	public LogListView(Context context) {
		super(context);
	}
	
	public LogListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void initializeListView() {
		super.initializeListView();
		// Zero divider height, so the rows sit directly against each other.
		setDividerHeight(0);
	}
	
	@Override
	protected boolean enabledLoadNextPage() {
		return false;
	}

	@Override
	protected int getListViewType() {
		return LISTVIEW_TYPE_DATABINDING;
	}

	@Override
	protected int getLayoutResId(int position, AssetLogEntity t, int itemViewType) {
		return R.layout.view_assetlog_listitem;
	}
}
