/*
 * An inventory plan summary. A click opens CheckActivity with the plan id and name as extras.
 */
package com.belbemex.asset.app.entity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bralaren.framework.data.BaseData;
import com.belbemex.asset.app.activity.check.CheckActivity;
import com.belbemex.asset.app.context.ContextConstant;

public class PlanEntity extends BaseData {
    private static final long serialVersionUID = -5035442524375499746L;
    public long id;
    public String name;
    public String starttime;
    public String endtime;
    public String user;
    public int    checknum;
    public int    unchecknum;
    public boolean isend;

    /**
     * Marked transient, so Java serialization leaves the listener out.
     */
    public transient View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // As with the asset rows, the clicked view's context must be an Activity.
            Activity activity = (Activity)v.getContext();
            Intent intent = new Intent(activity, CheckActivity.class);
            intent.putExtra(ContextConstant.PLAN_ID, id);
            intent.putExtra(ContextConstant.PLAN_NAME, name);
            activity.startActivity(intent);
        }
    };
}
