/*
 * A selectable company entry. Clicking it switches the current company, reloads the shared data,
 * announces the switch by local broadcast and closes the hosting activity.
 */
package com.belbemex.asset.app.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bralaren.framework.data.BaseData;
import com.belbemex.asset.Application;
import com.belbemex.asset.app.Preference;
import com.belbemex.asset.app.context.ContextConstant;
import com.belbemex.asset.app.model.CommonModel;

public class CompanyEntity extends BaseData {
    private static final long serialVersionUID = -3098021888121384842L;
    public String id;
    public String name;
    public int selected;

    public View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String oldid = UserEntity.get().getCompany();
            // Tapping the company that is already active does nothing, and the screen stays open.
            if(!id.equals(oldid)) {
                // Stored first, so UserEntity.getCompany returns the new id from then on.
                Preference.setCompany(id);

                CommonModel.get(null).reset();
                CommonModel.get(null).getCommonData();

                Intent intent = new Intent();
                intent.setAction(ContextConstant.INTENT_ACTION_REFRESHCOMPANY);
                // Receivers registered for INTENT_ACTION_REFRESHCOMPANY learn of the switch
                // through this local broadcast.
                Application.get().sendLocalBroadcast(intent);

                Context context = v.getContext();
                if(context != null && context instanceof Activity){
                    ((Activity)context).finish();
                }
            }
        }
    };

}
