/*
 * Paged list of check log entries for one asset, with loading states from LoadingListView.
 * setParam must be called before the model is built, because createMode passes the current assetId
 * into the new CheckLogListModel. Each row is a fresh CheckLogListItem.
 */
package com.belbemex.asset.app.view.asset.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bralaren.framework.data.model.BaseListModel;
import com.bralaren.framework.net.ITaskContext;
import com.bralaren.framework.widget.adapterview.MListView;
import com.bralaren.framework.widget.layoutview.ILayoutView;
import com.belbemex.asset.R;
import com.belbemex.asset.app.entity.CheckLogEntity;
import com.belbemex.asset.app.model.CheckLogListModel;
import com.belbemex.asset.widget.LoadingListView;

public class CheckLogListView extends LoadingListView<CheckLogEntity> {
	private long assetId;
	
	public void setParam(long id) {
		assetId = id;
	}

	public CheckLogListView(Context context) {
		super(context);
	}
	
	public CheckLogListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected View getLayoutView() {
		View view = super.getLayoutView();
		view.setBackgroundResource(R.color.checklog_bg);
		return view;
	}
	
	@Override
	protected boolean enabledLoadNextPage() {
		return true;
	}
	
	@Override
	protected BaseListModel<CheckLogEntity> createMode() {
		// A context that is not an ITaskContext gives the model null.
		ITaskContext context = (mContext instanceof ITaskContext) ? (ITaskContext)mContext : null;
		return new CheckLogListModel(context, assetId);
	}

	@Override
	protected int getListViewType() {
		return MListView.LISTVIEW_TYPE_VIEW;
	}

	@Override
	protected ILayoutView<CheckLogEntity> getLayoutView(int position, CheckLogEntity t, int itemViewType) {
		// Creates a new row view on every call; no earlier view is reused here.
		return new CheckLogListItem(mContext);
	}
}
