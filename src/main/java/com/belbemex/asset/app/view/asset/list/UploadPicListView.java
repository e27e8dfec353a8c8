/*
 * Pages AssetEntity rows from an UploadPicListModel that is built once, and draws each row with
 * view_uploadpic_listitem; next-page loading is on. getAssetList filters only by department,
 * category and keyword. It creates the model if needed, stores the three values, clears the rows
 * shown and asks for the first page. It extends LoadingListView directly, so it keeps its own
 * model field.
 */
package com.belbemex.asset.app.view.asset.list;

import android.content.Context;
import android.util.AttributeSet;

import com.bralaren.framework.data.model.BaseListModel;
import com.bralaren.framework.net.ITaskContext;
import com.belbemex.asset.R;
import com.belbemex.asset.app.entity.AssetEntity;
import com.belbemex.asset.app.model.UploadPicListModel;
import com.belbemex.asset.widget.LoadingListView;

import java.util.ArrayList;

public class UploadPicListView extends LoadingListView<AssetEntity> {

    protected UploadPicListModel mModel;

    public UploadPicListView(Context context) {
        super(context);
    }

    public UploadPicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean enabledLoadNextPage() {
        return true;
    }

    @Override
    protected BaseListModel<AssetEntity> createMode() {
        // One model per view; it gets the hosting context only when that context implements
        // ITaskContext.
        if(mModel == null) {
            ITaskContext context = null;
            if(getContext() instanceof ITaskContext)
                context = (ITaskContext) getContext();
            mModel = new UploadPicListModel(context);
        }
        return mModel;
    }

    @Override
    protected int getLayoutResId(int position, AssetEntity assetEntity, int viewType) {
        return R.layout.view_uploadpic_listitem;
    }

    public void getAssetList(long deptId, long categoryId, String keyword) {
        // Must run before setParam, which would otherwise dereference a null model.
        createMode();
        mModel.setParam(deptId, categoryId, keyword);
        setDataSource(new ArrayList<AssetEntity>());
        this.mListView.getRefreshableView().getFirstPage();
    }
}
