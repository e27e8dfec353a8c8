/*
 * Shows a paged list of check entries, each drawn with the asset list item layout and backed by
 * one cached CheckListModel. setParam fixes the plan and the check flag. getCheckList then applies
 * department, category and sort filters, empties the list and asks for the first page again.
 */
package com.belbemex.asset.app.view.check.list;

import android.content.Context;
import android.util.AttributeSet;

import com.bralaren.framework.data.model.BaseListModel;
import com.bralaren.framework.net.ITaskContext;
import com.belbemex.asset.R;
import com.belbemex.asset.app.entity.CheckEntity;
import com.belbemex.asset.app.model.CheckListModel;
import com.belbemex.asset.widget.LoadingListView;

import java.util.ArrayList;

public class CheckListView extends LoadingListView<CheckEntity> {
	private CheckListModel mModel;

	private boolean ischeck;

	private long planId;

	/**
	 * Only stores the values; a model that already exists keeps its old plan and flag until
	 * getCheckList passes them on.
	 */
	public void setParam(long planid, boolean ischeck) {
		this.ischeck = ischeck;
		this.planId = planid;
	}

	public CheckListView(Context context) {
		super(context);
	}

	public CheckListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean enabledLoadNextPage() {
		return true;
	}

	@Override
	protected BaseListModel<CheckEntity> createMode() {
		// Built once and reused, so the filters set by getCheckList stay on the same model; it
		// starts with department 0, category 0 and a null sort.
		if (mModel == null) {
			ITaskContext context = null;
			if (getContext() instanceof ITaskContext) {
				context = (ITaskContext) getContext();
			}
			mModel = new CheckListModel(context);
			mModel.setParam(ischeck, planId, 0L, 0L, null);
		}
		return mModel;
	}

	@Override
	protected int getLayoutResId(int position, CheckEntity t, int itemViewType) {
		return R.layout.view_asset_listitem;
	}

	public void getCheckList(long deptid, long categoryid, String sort) {
		createMode();
		mModel.setParam(ischeck, planId, deptid, categoryid, sort);
		this.setDataSource(new ArrayList<CheckEntity>());
		mListView.getRefreshableView().getFirstPage();
	}
}
