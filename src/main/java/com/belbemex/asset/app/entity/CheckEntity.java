/*
 * An asset row that also carries a check's id and status, and whose click opens the check detail
 * screen for that id.
 */
package com.belbemex.asset.app.entity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belbemex.asset.app.activity.check.DetailActivity;
import com.belbemex.asset.app.context.ContextConstant;

public class CheckEntity extends AssetEntity {
    private static final long serialVersionUID = -4628361561046504951L;

    public long checkid;
    public int checkstatus;

    {
        // A check row opens the check detail for result, so CheckActivity reloads after a save.
        onclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's context is cast to Activity, so the row must be shown in a view
                // created with an Activity context; otherwise the cast throws.
                Activity activity = (Activity) v.getContext();
                Intent intent = new Intent(activity, DetailActivity.class);
                // checkid is read when the row is clicked, not when the listener is built, so the
                // value set after construction is the one that is sent.
                intent.putExtra(ContextConstant.CHECK_ID, checkid);
                activity.startActivityForResult(intent, ContextConstant.REQUESTCODE_CHECKDETAIL);
            }
        };
    }
}
