/*
 * Shows a paged list of plans with the plan list item layout, building a fresh PlanModel each time
 * that carries the end flag given to setParam.
 */
package com.belbemex.asset.app.view.check.list;

import android.content.Context;
import android.util.AttributeSet;

import com.bralaren.framework.data.model.BaseListModel;
import com.bralaren.framework.net.ITaskContext;
import com.belbemex.asset.R;
import com.belbemex.asset.app.entity.PlanEntity;
import com.belbemex.asset.app.model.PlanModel;
import com.belbemex.asset.widget.LoadingListView;

public class PlanListView extends LoadingListView<PlanEntity> {

	private boolean isend;

	public void setParam(boolean isend) {
		this.isend = isend;
	}

	public PlanListView(Context context) {
		super(context);
	}

	public PlanListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean enabledLoadNextPage() {
		return true;
	}

	@Override
	protected BaseListModel<PlanEntity> createMode() {
		// A new model is made on each call and reads isend at that moment, so setParam must come
		// before the list builds its model; when the context is not an ITaskContext, the model
		// gets null.
		ITaskContext context = null;
		if (getContext() instanceof ITaskContext) {
			context = (ITaskContext) getContext();
		}
		PlanModel model = new PlanModel(context);
		model.setParam(isend);
		return model;
	}

	@Override
	protected int getLayoutResId(int position, PlanEntity t, int itemViewType) {
		return R.layout.view_plan_listitem;
	}

}
