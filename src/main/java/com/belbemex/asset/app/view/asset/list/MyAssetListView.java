/*
 * Keeps AssetListView's paging, filters and row layout but backs them with MyAssetListModel. The
 * override fills the inherited mModel field, so the parent's setAssetCallback and getAssetList act
 * on this model.
 */
package com.belbemex.asset.app.view.asset.list;

import android.content.Context;
import android.util.AttributeSet;

import com.bralaren.framework.data.model.BaseListModel;
import com.bralaren.framework.net.ITaskContext;
import com.belbemex.asset.app.entity.AssetEntity;
import com.belbemex.asset.app.model.MyAssetListModel;

public class MyAssetListView extends AssetListView {
    public MyAssetListView(Context context) {
        super(context);
    }

    public MyAssetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BaseListModel<AssetEntity> createMode() {
        // Same build-once rule as the parent, so only this model type is created for this view.
        if(mModel == null) {
            ITaskContext context = null;
            if(getContext() instanceof ITaskContext)
                context = (ITaskContext) getContext();
            mModel = new MyAssetListModel(context);
        }
        return mModel;
    }
}
