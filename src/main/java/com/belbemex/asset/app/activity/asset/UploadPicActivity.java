/*
 * Lists assets as the source for photo uploads, filtered by department, category and sort order
 * through one shared dropdown popup. Each filter label fills the popup from the CommonModel data
 * with its own index (0, 1 or 2) and the current selection. Closing the popup resets all three
 * labels and reloads the list only when the picked key differs from the active one. The popup
 * height is measured once after layout from the filter bar's position, and its width is the screen
 * width.
 */
package com.belbemex.asset.app.activity.asset;

import android.os.Bundle;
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
import com.belbemex.asset.app.model.CommonModel;
import com.belbemex.asset.app.view.ConditionView;
import com.belbemex.asset.app.view.asset.list.UploadPicListView;
import com.belbemex.asset.widget.TitleBar;

import java.util.ArrayList;

/**
 * @remark 上传图片界面
 */
public class UploadPicActivity extends BaseActivity {

    //界面UI
    private TitleBar uvTitleBar;
    private View llCondition;
    private MTextView tvDept;
    private MTextView tvCategory;
    private MTextView tvSort;
    /**
     * Shared by all three filters; its index tells showAssetData which field the key belongs to.
     */
    private ConditionView uvCondition;
    private UploadPicListView lstAsset;

    //UI参数
    private int uvConditionWidth;
    /**
     * Stays 0 until setUVConditionHeight first succeeds, and popups opened before that are given
     * height 0.
     */
    private int uvConditionHeihgt;
    private int uvConditionPadding;

    //逻辑数据
    private long deptId;
    /**
     * Department and category start at 0 and are compared as numbers; sortId starts as null and is
     * compared as a string.
     */
    private long categoryId;
    private String sortId;

    /**
     * ######################################
     * ### 生命周期：初始化相关            ###
     * ######################################
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadpic);
    }

    protected void onFindView() {
        super.onFindView();
        uvTitleBar = (TitleBar) findViewById(R.id.titlebar);
        llCondition = findViewById(R.id.llcondition);
        tvDept = (MTextView) findViewById(R.id.tvdept);
        tvCategory = (MTextView) findViewById(R.id.tvcategory);
        tvSort = (MTextView) findViewById(R.id.tvsort);
        lstAsset = (UploadPicListView) findViewById(R.id.lstasset);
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
        tvDept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDept();
            }
        });
        tvCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategory();
            }
        });
        tvSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSort();
            }
        });
        uvCondition.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showAssetData();
            }
        });
        // Measures again on each layout pass until a positive height is found, then unregisters
        // itself.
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
        int height = llCondition.getBottom();
        ViewParent parent = llCondition.getParent();
        if (parent != null && parent instanceof View) {
            height += ((View) parent).getTop();
            // Parent bottom minus the sum of the bar's bottom and the parent's top, less 3. For
            // example, a bar bottom of 96, a parent top of 150 and a parent bottom of 1280 give
            // 1280 - 246 - 3 = 1031.
            height = ((View) parent).getBottom() - height - 3;
            // Before layout the result is not positive, so false is returned and the listener
            // stays registered.
            if (height > 0) {
                uvConditionHeihgt = height;
                return true;
            }
        }
        return false;
    }

    /**
     * ######################################
     * ### 查找照片源资产                 ###
     * ######################################
     */
    /**
     * 显示部门筛选
     */
    private void showDept() {
        tvDept.setTextColor(getResources().getColor(R.color.condition_focus_fg));
        tvDept.setBackgroundResource(R.drawable.bar_condition_focus);
        // Padding is set again because setting a background drawable can replace the view's
        // padding.
        tvDept.setPadding(uvConditionPadding, uvConditionPadding, uvConditionPadding, uvConditionPadding);

        ArrayList<ConditionView.DropdownEntity> list = new ArrayList<>();
        // If no common data is loaded, the popup opens with an empty list.
        ArrayList<CommonEntity.DeptEntity> depts = (CommonModel.get(this).commonEntity == null ? null : CommonModel.get(this).commonEntity.depts);
        if (depts != null) {
            for (int i = 0; i < depts.size(); i++) {
                ConditionView.DropdownEntity entity = uvCondition.new DropdownEntity(String.valueOf(depts.get(i).id), depts.get(i).name);
                list.add(entity);
            }
        }
        // Index 0 marks the department filter.
        uvCondition.setDataSource(0, list, String.valueOf(deptId), llCondition, uvConditionWidth, uvConditionHeihgt);
    }

    /**
     * 显示类别筛选
     */
    private void showCategory() {
        tvCategory.setTextColor(getResources().getColor(R.color.condition_focus_fg));
        tvCategory.setBackgroundResource(R.drawable.bar_condition_focus);
        tvCategory.setPadding(uvConditionPadding, uvConditionPadding, uvConditionPadding, uvConditionPadding);

        ArrayList<ConditionView.DropdownEntity> list = new ArrayList<>();
        ArrayList<CommonEntity.CategoryEntity> categorys = (CommonModel.get(this).commonEntity == null ? null : CommonModel.get(this).commonEntity.categorys);
        if (categorys != null) {
            for (int i = 0; i < categorys.size(); i++) {
                ConditionView.DropdownEntity entity = uvCondition.new DropdownEntity(String.valueOf(categorys.get(i).id), categorys.get(i).name);
                list.add(entity);
            }
        }
        // Index 1 marks the category filter; category ids become keys in the same way as
        // department ids.
        uvCondition.setDataSource(1, list, String.valueOf(categoryId), llCondition, uvConditionWidth, uvConditionHeihgt);
    }

    /**
     * 显示排序筛选
     */
    private void showSort() {
        tvSort.setTextColor(getResources().getColor(R.color.condition_focus_fg));
        tvSort.setBackgroundResource(R.drawable.bar_condition_focus);
        tvSort.setPadding(uvConditionPadding, uvConditionPadding, uvConditionPadding, uvConditionPadding);

        ArrayList<ConditionView.DropdownEntity> list = new ArrayList<>();
        ArrayList<CommonEntity.SortEntity> sorts = (CommonModel.get(this).commonEntity == null ? null : CommonModel.get(this).commonEntity.sorts);
        if (sorts != null) {
            for (int i = 0; i < sorts.size(); i++) {
                // Sort keys are used as they are, unlike the numeric ids of the other two filters.
                ConditionView.DropdownEntity entity = uvCondition.new DropdownEntity(sorts.get(i).key, sorts.get(i).value);
                list.add(entity);
            }
        }
        // Index 2 marks the sort filter; until a sort is picked, sortId is null and is passed as
        // the current selection.
        uvCondition.setDataSource(2, list, sortId, llCondition, uvConditionWidth, uvConditionHeihgt);
    }

    /**
     * 显示资产数据
     */
    private void showAssetData() {
        // All three labels are reset on every close, whichever one was opened.
        tvDept.setTextColor(getResources().getColor(R.color.condition_unfocus_fg));
        tvDept.setBackgroundResource(R.drawable.bar_condition_unfocus);
        tvDept.setPadding(uvConditionPadding, uvConditionPadding, uvConditionPadding, uvConditionPadding);

        tvCategory.setTextColor(getResources().getColor(R.color.condition_unfocus_fg));
        tvCategory.setBackgroundResource(R.drawable.bar_condition_unfocus);
        tvCategory.setPadding(uvConditionPadding, uvConditionPadding, uvConditionPadding, uvConditionPadding);

        tvSort.setTextColor(getResources().getColor(R.color.condition_unfocus_fg));
        tvSort.setBackgroundResource(R.drawable.bar_condition_unfocus);
        tvSort.setPadding(uvConditionPadding, uvConditionPadding, uvConditionPadding, uvConditionPadding);

        int index = uvCondition.getIndex();
        String key = uvCondition.getKey();
        // An empty key leaves the filters and the list as they are.
        if (!TextUtils.isEmpty(key)) {
            if (index == 0) {
                if (Long.parseLong(key) == deptId) {
                    return;
                }
                deptId = Long.parseLong(key);
            } else if (index == 1) {
                // Category keys must parse as longs; an unchanged choice returns without a reload.
                if (Long.parseLong(key) == categoryId) {
                    return;
                }
                categoryId = Long.parseLong(key);
            } else if (index == 2) {
                // Calling equals on the key copes with a null sortId, so the first sort pick
                // always counts as a change.
                if (key.equals(sortId)) {
                    return;
                }
                sortId = key;
            }

            // Example: with deptId 5, categoryId 0 and sortId null, picking category "8" reloads
            // with (5, 8, null).
            lstAsset.getAssetList(deptId, categoryId, sortId);
        }
    }
}
