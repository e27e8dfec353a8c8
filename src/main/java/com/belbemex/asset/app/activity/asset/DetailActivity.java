/*
 * Shows one asset's details and, when the caller allows it, lets the user claim that asset. Intent
 * extras supply an id, an asset number and a claim flag. The id and number go to the DetailView,
 * and the flag decides whether the title bar gets a right-hand action. A claim goes through a
 * lazily created AssetDetailModel: the loading state is entered before the request and left on
 * every outcome. Photos returned from the upload screen are added to the detail view.
 */
package com.belbemex.asset.app.activity.asset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bralaren.framework.data.parser.IParser;
import com.bralaren.framework.net.http.Callback;
import com.bralaren.framework.net.http.Entity;
import com.belbemex.asset.R;
import com.belbemex.asset.activity.LoadingActivity2;
import com.belbemex.asset.app.context.ContextConstant;
import com.belbemex.asset.app.entity.PictureEntity;
import com.belbemex.asset.app.model.AssetDetailModel;
import com.belbemex.asset.app.view.asset.detail.DetailView;
import com.belbemex.asset.widget.TitleBar;

import java.util.ArrayList;

/**
 * @remark 资产详情界面
 */
public class DetailActivity extends LoadingActivity2 {

    //界面UI
    private TitleBar titleBar;
    /**
     * Detail view that receives the id and number in onFindView and receives extra photos in
     * onActivityResult.
     */
    private DetailView uvDetail;

    //UI参数
    private long assetId;
    private String assetNo;
    /**
     * True only when the launching intent set the claim extra; it controls both the title bar
     * label and the click listener that goes with it.
     */
    private boolean canUsing;

    //逻辑数据
    private AssetDetailModel mModel;

    /**
     * ######################################
     * ### 生命周期：初始化相关            ###
     * ######################################
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assetdetail);
    }

    /**
     * Answers false to the base class hook, so in this class the loading state is entered only by
     * usingAsset.
     */
    protected boolean getAutoLoading() {
        return false;
    }

    protected void onQueryArguments(Intent intent) {
        super.onQueryArguments(intent);

        //获取参数
        assetId = intent.getLongExtra("assetid", 0);
        assetNo = intent.getStringExtra("assetno");
        canUsing = intent.getBooleanExtra("assetusing", false);

        //判断参数是否正确
        if (assetId <= 0 && TextUtils.isEmpty(assetNo)) {
            finish();
        }
    }

    protected void onFindView() {
        super.onFindView();
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        // Reads canUsing, so onQueryArguments must have run before this.
        if (canUsing) {
            titleBar.setRightText("领用");
        }
        uvDetail = (DetailView) findViewById(R.id.uvdetail);
        uvDetail.setParam(assetId, assetNo);
    }

    protected void onBindListener() {
        super.onBindListener();
        titleBar.setLeftIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (canUsing) {
            titleBar.setRightIconOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    usingAsset();
                }
            });
        }
    }

    /**
     * ######################################
     * ### 生命周期：调用自定义模块        ###
     * ######################################
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only the photo upload request is handled; other request codes have no effect, and a
            // cancelled or data-less result adds nothing.
            case ContextConstant.REQUESTCODE_UPLOADPHOTO:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<PictureEntity> pictures = (ArrayList<PictureEntity>) data.getSerializableExtra("uploadpictures");
                    uvDetail.AddPhotos(pictures);
                }
                break;
        }
    }

    /**
     * ######################################
     * ### 领用资产                       ###
     * ######################################
     */
    /**
     * 领用资产
     */
    private void usingAsset() {
        // The model is created on the first claim and reused for any later claim.
        if (mModel == null) {
            mModel = new AssetDetailModel(this);
        }
        gotoLoading();
        // The claim request sends only the numeric id, not the asset number.
        mModel.usingAsset(assetId, new Callback<String>() {
            @Override
            public void onFinish(Entity<String> entity) {
                IParser<String> parser = entity.getParser();
                if (parser.getIsOk()) {
                    String message = entity.getParsedData();
                    // An empty message from the server is replaced with the default success text.
                    if (TextUtils.isEmpty(message)) {
                        message = "领用成功";
                    }
                    showToastMessage(message);
                    gotoSuccessful();
                    // Clearing the right text removes the claim label once the claim has
                    // succeeded.
                    titleBar.setRightText(null);
                } else {
                    showToastMessage("领用失败");
                    gotoSuccessful();
                }
            }

            @Override
            public void onError(Entity<String> entity) {
                // A status of -2 suppresses the failure toast; the loading state is left either
                // way.
                if (entity.getEntityStatus() != -2) {
                    showToastMessage("领用失败");
                }
                gotoSuccessful();
            }
        });
    }
}
