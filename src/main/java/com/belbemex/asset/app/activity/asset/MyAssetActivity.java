/*
 * Lists the user's assets with two filters, department and status, both chosen from one shared
 * dropdown popup. Tapping a filter label highlights it and fills the popup from the shared
 * CommonModel data, tagged with index 0 or 1 and the current selection. When the popup closes,
 * both labels are reset. If the chosen key differs from the current filter, the header is hidden
 * and the list is reloaded. The popup height is measured once after layout from the filter bar's
 * position, and asset counts reach the header through a Handler.
 */
package com.belbemex.asset.app.activity.asset;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.bralaren.framework.activity.BaseActivity;
import com.bralaren.framework.manager.WindowManager;
import com.bralaren.framework.widget.base.MTextView;
import com.belbemex.asset.R;
import com.belbemex.asset.app.entity.CommonEntity;
import com.belbemex.asset.app.model.AssetListModel;
import com.belbemex.asset.app.model.CommonModel;
import com.belbemex.asset.app.view.ConditionView;
import com.belbemex.asset.app.view.asset.list.AssetListHeader;
import com.belbemex.asset.app.view.asset.list.MyAssetListView;
import com.belbemex.asset.widget.TitleBar;

import java.util.ArrayList;

/**
 * @remark 我的资产界面
 */
public class MyAssetActivity extends BaseActivity {

    //界面UI
    private TitleBar uvTitleBar;
    private View llCondition;
    private MTextView tvDept;
    private MTextView tvStatus;
    /**
     * One popup instance serves both filters; getIndex tells showAssetData which filter produced
     * the key.
     */
    private ConditionView uvCondition;
    private AssetListHeader lstHeader;
    private MyAssetListView lstAsset;

    //UI参数
    private int uvConditionWidth;
    /**
     * Popup height stays 0 until setUVConditionHeight first succeeds, so a popup opened before
     * then is given height 0.
     */
    private int uvConditionHeihgt;
    private int uvConditionPadding;

    //逻辑数据
    private long deptId;
    /**
     * Current filters both start at 0 and are passed as strings to mark the selected entry.
     */
    private int statusId;

    /**
     * ######################################
     * ### 生命周期：初始化相关            ###
     * ######################################
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myasset);
    }

    protected void onFindView() {
        super.onFindView();
        uvTitleBar = (TitleBar) findViewById(R.id.titlebar);
        llCondition = findViewById(R.id.llcondition);
        tvDept = (MTextView) findViewById(R.id.tvdept);
        tvStatus = (MTextView) findViewById(R.id.tvstatus);
        lstAsset = (MyAssetListView) findViewById(R.id.lstasset);
        lstHeader = (AssetListHeader) findViewById(R.id.lstheader);
        uvCondition = new ConditionView(this);
    }

    protected void onBindListener() {
        super.onBindListener();
        uvTitleBar.setLeftIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lstAsset.setAssetCallback(new AssetListModel.IAssetCallback() {
            @Override
            public void onAssetCountReturned(int count) {
                // The count travels in arg1 to the handler instead of being applied here, so the
                // header update runs on the thread that owns mHandler.
                Message msg = mHandler.obtainMessage();
                msg.what = HANDLER_WHAT_UPDATECOUNT;
                msg.arg1 = count;
                mHandler.sendMessage(msg);
            }
        });
        tvDept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDept();
            }
        });
        tvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStatus();
            }
        });
        uvCondition.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showAssetData();
            }
        });
        // Measures again on every layout pass until a positive height is found, then removes
        // itself so later layouts leave the height unchanged.
        llCondition.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (setUVConditionHeight()) {
                    llCondition.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        uvConditionWidth = WindowManager.get().getScreenWidth();
        uvConditionPadding = (int) getResources().getDimension(R.dimen.condition_tv_padding);
    }

    /**
     * 根据筛选栏的视图来设置筛选界面的高度
     *
     * @return 是否成功设置高度
     */
    private boolean setUVConditionHeight() {
        // The height is the parent's bottom minus the sum of the bar's bottom and the parent's
        // top, less 3. For example, a bar bottom of 120, a parent top of 200 and a parent bottom
        // of 1800 give 1800 - 320 - 3 = 1477.
        int height = llCondition.getBottom();
        ViewParent parent = llCondition.getParent();
        if (parent != null && parent instanceof View) {
            height += ((View) parent).getTop();
            height = ((View) parent).getBottom() - height - 3;
            // A zero or negative result, as happens before the views are laid out, returns false
            // so the listener tries again.
            if (height > 0) {
                uvConditionHeihgt = height;
                return true;
            }
        }
        return false;
    }

    /**
     * ######################################
     * ### Handler相关                    ###
     * ######################################
     */
    private static final int HANDLER_WHAT_UPDATECOUNT = 1;

    /**
     * The handler is created when the activity is constructed, so it handles messages on the main
     * thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_WHAT_UPDATECOUNT:{
                    //在这里更新控件可以保证数据和UI的时序
                    int count = msg.arg1;

                    // The null check covers a message handled before onFindView has assigned the
                    // header.
                    if (lstHeader != null) {
                        lstHeader.setDataSource(count);
                        lstHeader.setVisibility(View.VISIBLE);
                    }
                }break;
            }
        }
    };

    /**
     * ######################################
     * ### 查找资产                       ###
     * ######################################
     */
    /**
     * 显示部门筛选
     */
    private void showDept() {
        tvDept.setTextColor(getResources().getColor(R.color.condition_focus_fg));
        tvDept.setBackgroundResource(R.drawable.bar_condition_focus);
        // Padding is set again because setting a background drawable can replace the view's
        // padding with the drawable's own.
        tvDept.setPadding(uvConditionPadding, uvConditionPadding, uvConditionPadding, uvConditionPadding);

        ArrayList<ConditionView.DropdownEntity> list = new ArrayList<>();
        // If the common data is not loaded, the list stays empty and the popup still opens, with
        // no entries.
        ArrayList<CommonEntity.DeptEntity> depts = (CommonModel.get(this).commonEntity == null ? null : CommonModel.get(this).commonEntity.depts);
        if (depts != null) {
            for (int i = 0; i < depts.size(); i++) {
                // DropdownEntity is an inner class of ConditionView, so it is created through the
                // popup instance; each department id becomes the entry key.
                ConditionView.DropdownEntity entity = uvCondition.new DropdownEntity(String.valueOf(depts.get(i).id), depts.get(i).name);
                list.add(entity);
            }
        }
        // Index 0 marks the department filter, and showAssetData depends on this value.
        uvCondition.setDataSource(0, list, String.valueOf(deptId), llCondition, uvConditionWidth, uvConditionHeihgt);
    }

    /**
     * 显示状态筛选
     */
    private void showStatus() {
        tvStatus.setTextColor(getResources().getColor(R.color.condition_focus_fg));
        tvStatus.setBackgroundResource(R.drawable.bar_condition_focus);
        tvStatus.setPadding(uvConditionPadding, uvConditionPadding, uvConditionPadding, uvConditionPadding);

        ArrayList<ConditionView.DropdownEntity> list = new ArrayList<>();
        ArrayList<CommonEntity.AssetStatusEntity> statuses = (CommonModel.get(this).commonEntity == null ? null : CommonModel.get(this).commonEntity.assetstatuses);
        if (statuses != null) {
            for (int i = 0; i < statuses.size(); i++) {
                ConditionView.DropdownEntity entity = uvCondition.new DropdownEntity(String.valueOf(statuses.get(i).key), statuses.get(i).value);
                list.add(entity);
            }
        }
        // Index 1 marks the status filter.
        uvCondition.setDataSource(1, list, String.valueOf(statusId), llCondition, uvConditionWidth, uvConditionHeihgt);
    }

    /**
     * 显示资产数据
     */
    private void showAssetData() {
        // Both labels are reset on every close, whichever one was opened.
        tvDept.setTextColor(getResources().getColor(R.color.condition_unfocus_fg));
        tvDept.setBackgroundResource(R.drawable.bar_condition_unfocus);
        tvDept.setPadding(uvConditionPadding, uvConditionPadding, uvConditionPadding, uvConditionPadding);

        tvStatus.setTextColor(getResources().getColor(R.color.condition_unfocus_fg));
        tvStatus.setBackgroundResource(R.drawable.bar_condition_unfocus);
        tvStatus.setPadding(uvConditionPadding, uvConditionPadding, uvConditionPadding, uvConditionPadding);

        int index = uvCondition.getIndex();
        String key = uvCondition.getKey();
        // An empty key leaves the filters and the list unchanged.
        if (!TextUtils.isEmpty(key)) {
            if (index == 0) {
                // Picking the entry that is already active returns without a reload. Keys are
                // parsed as numbers: the department key as a long and the status key as an int.
                if (Long.parseLong(key) == deptId) {
                    return;
                }
                deptId = Long.parseLong(key);
            } else if (index == 1) {
                if (Integer.parseInt(key) == statusId) {
                    return;
                }
                statusId = Integer.parseInt(key);
            }

            // Example: with deptId 0 and statusId 3, picking department "12" sets deptId to 12 and
            // reloads with (12, 0, 3, null, null). The header stays hidden until the new count
            // arrives.
            lstHeader.setVisibility(View.GONE);
            lstAsset.getAssetList(deptId, 0, statusId, null, null);
        }
    }
}
