/*
 * Lists companies in a loading list that never requests a next page and inflates every row from
 * the same company row layout, getting its data from a single CompanyModel that the base class
 * obtains through createMode.
 */
package com.belbemex.asset.app.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bralaren.framework.data.model.BaseListModel;
import com.bralaren.framework.net.ITaskContext;
import com.belbemex.asset.R;
import com.belbemex.asset.app.entity.CompanyEntity;
import com.belbemex.asset.app.model.CompanyModel;
import com.belbemex.asset.widget.LoadingListView;

public class CompanyListView extends LoadingListView<CompanyEntity> {

	protected CompanyModel mModel;

	public CompanyListView(Context context) {
		super(context);
	}

	public CompanyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected BaseListModel<CompanyEntity> createMode() {
		// The model is built once and reused on later calls, and it receives a task context only
		// when the hosting Context implements ITaskContext, otherwise null.
		if (mModel == null) {
			ITaskContext taskContext = (getContext() instanceof ITaskContext) ? (ITaskContext) getContext()
					: null;
			mModel = new CompanyModel(taskContext);
		}
		return mModel;
	}

	@Override
	protected boolean enabledLoadNextPage() {
		return false;
	}

	@Override
	protected int getLayoutResId(int position, CompanyEntity data, int viewtype) {

		return R.layout.view_company_listitem;
	}

}
