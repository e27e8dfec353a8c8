/*
 * Pages AssetEntity rows from an AssetListModel that is created once, on first need, and draws
 * each row with view_asset_listitem. getAssetList stores the filter values in the model, clears
 * the rows shown and asks for the first page. Next-page loading is turned on. setAssetCallback and
 * getAssetList both call createMode first, so the model exists before they touch it.
 */
package com.belbemex.asset.app.view.asset.list;

import android.content.Context;
import android.util.AttributeSet;

import com.bralaren.framework.data.model.BaseListModel;
import com.bralaren.framework.net.ITaskContext;
import com.belbemex.asset.R;
import com.belbemex.asset.app.entity.AssetEntity;
import com.belbemex.asset.app.model.AssetListModel;
import com.belbemex.asset.widget.LoadingListView;

import java.util.ArrayList;

public class AssetListView extends LoadingListView<AssetEntity> {

    /**
     * Subclasses fill this same field from their own createMode, so the inherited methods work on
     * their model.
     */
    protected AssetListModel mModel;

    public void setAssetCallback(AssetListModel.IAssetCallback calback) {
        createMode();
        mModel.setAssetCallback(calback);
    }

    public AssetListView(Context context) {
        super(context);
    }

    public AssetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean enabledLoadNextPage() {
        return true;
    }

    @Override
    protected BaseListModel<AssetEntity> createMode() {
        // Built only on the first call; later calls return the same instance, so the stored
        // parameters and callback carry over.
        if(mModel == null) {
            ITaskContext context = null;
            // The model gets the hosting context only when it implements ITaskContext; otherwise
            // it gets null.
            if(getContext() instanceof ITaskContext)
                context = (ITaskContext) getContext();
            mModel = new AssetListModel(context);
        }
        return mModel;
    }

    @Override
    protected int getLayoutResId(int position, AssetEntity assetEntity, int viewType) {
        return R.layout.view_asset_listitem;
    }

    public void getAssetList(long deptId, long categoryId, int status, String sortBy, String keyword) {
        createMode();
        mModel.setParam(deptId, categoryId, status, sortBy, keyword);
        // The rows shown are replaced by an empty list before the first page is requested.
        setDataSource(new ArrayList<AssetEntity>());
        this.mListView.getRefreshableView().getFirstPage();
    }
}
