/*
 * Shows one check, keyed by a "checkid" extra or a "checkno" string, through a DetailView, and
 * adds a title bar action once the loaded entity allows it. When DetailView calls back with an
 * entity whose cancheck or canconfirm flag is set, the right title text becomes "确认" for confirm
 * or "保存" otherwise, and tapping it calls uvDetail.actionCheck. Photos returned from the upload
 * screen are passed on to the DetailView.
 */
package com.belbemex.asset.app.activity.check;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belbemex.asset.R;
import com.belbemex.asset.activity.LoadingActivity2;
import com.belbemex.asset.app.context.ContextConstant;
import com.belbemex.asset.app.entity.CheckDetailEntity;
import com.belbemex.asset.app.entity.PictureEntity;
import com.belbemex.asset.app.view.check.detail.DetailView;
import com.belbemex.asset.widget.TitleBar;

import java.util.ArrayList;

public class DetailActivity extends LoadingActivity2 {

    private TitleBar titleBar;
    private DetailView uvDetail;

    private long checkId;
    private String checkNo;

    /**
     * Holds the last non-null entity from the DetailView callback; null until the first one
     * arrives.
     */
    private CheckDetailEntity detailEntity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_checkdetail);
    }

    @Override
    protected boolean getAutoLoading() {
        return false;
    }

    @Override
    protected void onQueryArguments(Intent intent) {
        super.onQueryArguments(intent);
        checkId = intent.getLongExtra("checkid", 0);
        checkNo = intent.getStringExtra("checkno");

        // Either key is enough: the activity finishes only when checkId is 0 or less and checkNo
        // is null or empty.
        if (checkId <= 0 && TextUtils.isEmpty(checkNo)) {
            finish();
        }
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        uvDetail = (DetailView) findViewById(R.id.uvdetail);
        // Both keys are passed as read, one of which may be empty or 0.
        uvDetail.setParam(checkId, checkNo);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();

        titleBar.setLeftIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        uvDetail.setActionListener(new DetailView.IActionListener() {

            @Override
            public void onCheckDetailCallback(CheckDetailEntity entity) {
                // A null entity leaves the title bar as it was, with no right text and no
                // listener.
                if (entity != null) {
                    detailEntity = entity;

                    if (detailEntity != null && (detailEntity.cancheck || detailEntity.canconfirm)) {

                        // canconfirm wins when both flags are set, so the button reads "确认".
                        if (detailEntity.canconfirm) {
                            titleBar.setRightText("确认");
                        } else {
                            titleBar.setRightText("保存");
                        }
                        titleBar.setRightIconOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                uvDetail.actionCheck();
                            }
                        });
                    }
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ContextConstant.REQUESTCODE_UPLOADPHOTO:
                // Photos are added only when the upload screen returns RESULT_OK with a result
                // intent; the list comes from the "uploadpictures" extra.
                if (resultCode == RESULT_OK && data != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<PictureEntity> list = (ArrayList<PictureEntity>) data.getSerializableExtra("uploadpictures");
                    uvDetail.AddPhotos(list);
                }

                break;
            default:
                break;
        }
    }

}
