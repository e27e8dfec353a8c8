/*
 * Represents one asset row in a list. Tapping it opens DetailActivity with the asset id and the
 * canusing flag as extras.
 */
package com.belbemex.asset.app.entity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bralaren.framework.data.BaseData;
import com.bralaren.framework.data.IListItem;
import com.belbemex.asset.app.activity.asset.DetailActivity;
import com.belbemex.asset.app.context.ContextConstant;

public class AssetEntity extends BaseData implements IListItem {
    private static final long serialVersionUID = -5035442524375499746L;

    public long id;
    public String no;
    public String time;
    public String pic;
    public String people;
    public String location;
    public String name;
    public String status;
    public String using;
    public String model;
    public String brand;

    public boolean canusing;

    /**
     * The listener reads id and canusing when it is clicked, not when it is created, so later
     * field changes are reflected.
     */
    public View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's context must be an Activity, or this cast throws.
            Activity activity = (Activity)v.getContext();
            Intent intent = new Intent(activity, DetailActivity.class);
            intent.putExtra(ContextConstant.ASSET_ID, id);
            intent.putExtra(ContextConstant.ASSET_USING, canusing);
            activity.startActivity(intent);
        }
    };
    @Override
    public int getItemViewType() {
        // Always 0, so every asset row uses the same view type.
        return 0;
    }
}
