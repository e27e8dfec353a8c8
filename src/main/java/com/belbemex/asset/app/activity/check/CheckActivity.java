/*
 * Shows the check lists of one plan, given by the "planid" extra, in two tabs, each a
 * CheckListView made on first display and reused after that. The dept, category and sort bars each
 * fill one shared ConditionView dropdown from CommonModel data, passing a slot index of 0, 1 or 2
 * and the current choice. When the dropdown is dismissed, showCheckData reads back the picked slot
 * and key, updates the matching filter, and reloads only the current tab's list, and only when the
 * value changed. The dropdown is as wide as the screen and as tall as the space below the
 * condition bar, measured once layout gives a positive height. Returning with RESULT_OK from the
 * check detail screen reapplies data on both tabs.
 */
package com.belbemex.asset.app.activity.check;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.PopupWindow.OnDismissListener;

import com.bralaren.framework.activity.BaseSwitchTabActivity;
import com.bralaren.framework.manager.WindowManager;
import com.bralaren.framework.widget.base.MTextView;
import com.belbemex.asset.R;
import com.belbemex.asset.app.context.ContextConstant;
import com.belbemex.asset.app.entity.CommonEntity.CategoryEntity;
import com.belbemex.asset.app.entity.CommonEntity.DeptEntity;
import com.belbemex.asset.app.entity.CommonEntity.SortEntity;
import com.belbemex.asset.app.model.CommonModel;
import com.belbemex.asset.app.view.ConditionView;
import com.belbemex.asset.app.view.ConditionView.DropdownEntity;
import com.belbemex.asset.app.view.check.list.CheckListView;
import com.belbemex.asset.widget.TitleBar;

import java.util.ArrayList;

public class CheckActivity extends BaseSwitchTabActivity {

    /**
     * Must be above 0 or the activity finishes; every CheckListView is given it through setParam.
     */
    private long planId;
    private String planName;

    private TitleBar uvTitleBar;

    private View llCondition;
    private MTextView tvDept;
    private MTextView tvCategory;
    private MTextView tvSort;

    /**
     * Slot 0 is the list made with setParam(planId, false), slot 1 the one made with true; a slot
     * stays null until getTabView first asks for that tab.
     */
    private CheckListView lstChecks[];

    /**
     * Filter values sent to getCheckList; they start as 0, 0 and null until a dropdown choice
     * changes them.
     */
    private long deptId;
    private long categoryId;
    private String sortId;

    private ConditionView uvCondition;
    private int uvConditionWidth;
    /**
     * Stays 0 until setUVConditionHeight succeeds, so a dropdown opened before then gets a height
     * of 0.
     */
    private int uvConditionHeihgt;

    private int uvConditionPadding;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check);
    }

    @Override
    protected void onQueryArguments(Intent intent) {
        super.onQueryArguments(intent);

        planId = intent.getLongExtra("planid", 0);
        planName = intent.getStringExtra("planname");

        if (planId <= 0) {
            finish();
        }
    }

    @Override
    protected void onFindView() {
        super.onFindView();

        uvTitleBar = (TitleBar) findViewById(R.id.titlebar);
        // Uses planName, so it depends on onQueryArguments having already read the intent.
        uvTitleBar.setTitle(planName);

        llCondition = findViewById(R.id.llcondition);

        tvDept = (MTextView) findViewById(R.id.tvdept);
        tvCategory = (MTextView) findViewById(R.id.tvcategory);
        tvSort = (MTextView) findViewById(R.id.tvsort);

        // Only the array is made here; getTabView fills its two slots lazily.
        lstChecks = new CheckListView[2];

        uvCondition = new ConditionView(this);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();

        //标题栏返回键
        uvTitleBar.setLeftIconOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //部门
        tvDept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDept();
            }
        });

        //分类
        tvCategory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCategory();
            }
        });

        //排序
        tvSort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSort();
            }
        });

        //点击其他区域消失
        uvCondition.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                showCheckData();
            }

        });

        //设置前端控件高度
        llCondition.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {

                // The listener stays registered until a layout pass yields a positive height, so
                // early passes with an unlaid parent are retried on the next layout.
                if (setUVConditionHeight()) {
                    llCondition.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            }
        });


        uvConditionWidth = WindowManager.get().getScreenWidth();
        uvConditionPadding = (int) getResources().getDimension(R.dimen.condition_tv_padding);
    }

    /**
     * 设置前端控件高度
     *
     * @return true:计算成功, false:计算失败
     */
    private boolean setUVConditionHeight() {
        // getBottom is relative to the parent, so adding the parent's top puts it in the same
        // frame as the parent's bottom. Example: bar bottom 120, parent top 200, parent bottom
        // 1000 gives top 320 and height 1000 - 320 - 3 = 677.
        int top = llCondition.getBottom();

        ViewParent parent = llCondition.getParent();

        if (parent != null && parent instanceof View) {
            top += ((View) parent).getTop();
            int bottom = ((View) parent).getBottom();
            int height = bottom - top - 3;
            // A zero or negative height means the views are not laid out yet; false keeps the
            // layout listener in place.
            if (height > 0) {
                uvConditionHeihgt = height;
                return true;
            }
        }
        return false;
    }

    /**
     * 显示部门选择
     */
    private void showDept() {
        tvDept.setTextColor(getResources().getColor(R.color.condition_focus_fg));
        tvDept.setBackgroundResource(R.drawable.bar_condition_focus);
        // Padding is set again after the background change because a new background drawable can
        // reset the view's padding.
        tvDept.setPadding(uvConditionPadding, uvConditionPadding, uvConditionPadding, uvConditionPadding);

        ArrayList<DropdownEntity> datas = new ArrayList<DropdownEntity>();
        ArrayList<DeptEntity> depts = null;
        // If the shared data is not loaded, the dropdown still opens, with an empty list.
        if (CommonModel.get(this).commonEntity != null) {
            depts = CommonModel.get(this).commonEntity.depts;
        }
        if (depts != null) {
            for (int i = 0; i < depts.size(); i++) {
                DropdownEntity e = uvCondition.new DropdownEntity(String.valueOf(depts.get(i).id), depts.get(i).name);
                datas.add(e);
            }
        }

        // Slot 0 tells showCheckData to treat the picked key as a dept id; the current deptId, "0"
        // before any choice, is passed as the selected key.
        uvCondition.setDataSource(0, datas, String.valueOf(deptId), llCondition, uvConditionWidth, uvConditionHeihgt);

    }

    /**
     * 显示类别选择
     */
    private void showCategory() {
        tvCategory.setTextColor(getResources().getColor(R.color.condition_focus_fg));
        tvCategory.setBackgroundResource(R.drawable.bar_condition_focus);
        tvCategory.setPadding(uvConditionPadding, uvConditionPadding, uvConditionPadding, uvConditionPadding);

        ArrayList<DropdownEntity> datas = new ArrayList<DropdownEntity>();
        ArrayList<CategoryEntity> categorys = null;
        if (CommonModel.get(this).commonEntity != null) {
            categorys = CommonModel.get(this).commonEntity.categorys;
        }
        if (categorys != null) {
            for (int i = 0; i < categorys.size(); i++) {
                DropdownEntity e = uvCondition.new DropdownEntity(String.valueOf(categorys.get(i).id), categorys.get(i).name);
                datas.add(e);
            }
        }

        // Slot 1 marks the key as a category id for showCheckData.
        uvCondition.setDataSource(1, datas, String.valueOf(categoryId), llCondition, uvConditionWidth, uvConditionHeihgt);
    }

    /**
     * 显示排序选择
     */
    private void showSort() {
        tvSort.setTextColor(getResources().getColor(R.color.condition_focus_fg));
        tvSort.setBackgroundResource(R.drawable.bar_condition_focus);
        tvSort.setPadding(uvConditionPadding, uvConditionPadding, uvConditionPadding, uvConditionPadding);

        ArrayList<DropdownEntity> datas = new ArrayList<DropdownEntity>();
        ArrayList<SortEntity> sorts = null;
        if (CommonModel.get(this).commonEntity != null) {
            sorts = CommonModel.get(this).commonEntity.sorts;
        }
        if (sorts != null) {
            for (int i = 0; i < sorts.size(); i++) {
                DropdownEntity e = uvCondition.new DropdownEntity(sorts.get(i).key, sorts.get(i).value);
                datas.add(e);
            }
        }
        // Slot 2 marks the key as a sort key; sortId is null until a sort has been picked.
        uvCondition.setDataSource(2, datas, sortId, llCondition, uvConditionWidth, uvConditionHeihgt);
    }


    /**
     * 主动触发显示盘点清单
     */
    private void showCheckData() {
        // All three bars return to the unfocused style on every dismiss, whichever one was open.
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
        // An empty key means nothing was picked, so the filters and the list stay unchanged.
        if (!TextUtils.isEmpty(key)) {
            if (index == 0) {
                // Picking the value already in force returns early and skips the reload; the ids
                // are parsed from the string form built in showDept and showCategory.
                if (Long.parseLong(key) == deptId) {
                    return;
                }
                deptId = Long.parseLong(key);
            } else if (index == 1) {
                if (Integer.parseInt(key) == categoryId) {
                    return;
                }
                categoryId = Integer.parseInt(key);
            } else if (index == 2) {
                if (key.equals(sortId)) {
                    return;
                }
                sortId = key;
            }

            // Only the tab showing now is reloaded with all three filters; the other tab is not
            // asked to reload here.
            lstChecks[getCurrentTabIndex()].getCheckList(deptId, categoryId, sortId);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case ContextConstant.REQUESTCODE_CHECKDETAIL:
                if (resultCode == RESULT_OK) {
                    // Either slot can still be null if that tab was never shown, hence the
                    // separate checks.
                    if (lstChecks[0] != null) {
                        lstChecks[0].onApplyData();
                    }
                    if (lstChecks[1] != null) {
                        lstChecks[1].onApplyData();
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected int getTabContainerResID() {

        return R.id.container;
    }

    @Override
    protected int getTabBarResID() {

        return R.id.bar_navi;
    }

    @Override
    protected int getTabCount() {
        return 2;
    }

    @Override
    protected View getTabView(int index) {
        View view = null;

        switch (index) {
            case 1:
                // Index 1 gets the list set up with true; every other index falls to the default
                // branch and slot 0.
                if (lstChecks[1] == null) {
                    lstChecks[1] = new CheckListView(this);
                    lstChecks[1].setParam(planId, true);

                }
                // onApplyData runs on every call, including when the cached view is reused.
                lstChecks[1].onApplyData();
                view = lstChecks[1];
                break;
            default:
                if (lstChecks[0] == null) {
                    lstChecks[0] = new CheckListView(this);
                    lstChecks[0].setParam(planId, false);

                }
                lstChecks[0].onApplyData();
                view = lstChecks[0];
                break;
        }

        return view;
    }
}
