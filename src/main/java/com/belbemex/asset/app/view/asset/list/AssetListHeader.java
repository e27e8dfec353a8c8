/*
 * Shows a total count as a list header. onFindView caches the tvtotal text view from
 * view_asset_listheader, and onApplyData formats the bound Integer into the asset_total string.
 * The listener and theme hooks do nothing.
 */
package com.belbemex.asset.app.view.asset.list;

import android.content.Context;
import android.util.AttributeSet;

import com.bralaren.framework.widget.base.MTextView;
import com.bralaren.framework.widget.layoutview.MRelativeLayout;
import com.belbemex.asset.R;

public class AssetListHeader extends MRelativeLayout<Integer>{
    private MTextView tvCount;

    public AssetListHeader(Context context) {
        super(context);
    }

    public AssetListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_asset_listheader;
    }

    @Override
    protected void onFindView() {
        tvCount = (MTextView) findViewById(R.id.tvtotal);
    }

    @Override
    protected void onBindListener() {

    }

    @Override
    public void onApplyTheme(String theme) {

    }

    @Override
    protected void onApplyData() {
        // mDataItem must be bound before this runs; its value fills the placeholder in
        // asset_total.
        tvCount.setText(getResources().getString(R.string.asset_total, mDataItem));
    }
}
