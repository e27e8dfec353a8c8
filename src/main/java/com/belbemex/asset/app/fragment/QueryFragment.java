/*
 * Searches the asset list by department, category, status, sort order and keyword, and shows the
 * result count in a header above the list. Each of the four condition labels fills one shared
 * ConditionView dropdown with entries from CommonModel and tags it with an index from 0 to 3. When
 * the dropdown closes, showAssetData reads the chosen index and key back, updates the matching
 * filter field and reloads AssetListView. The list reports its count through a callback, which
 * mHandler relays to AssetListHeader. A local broadcast for a company switch resets all filters
 * and reloads the list.
 */
package com.belbemex.asset.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralaren.framework.fragment.BaseFragment;
import com.bralaren.framework.manager.WindowManager;
import com.bralaren.framework.utils.OSUtils;
import com.bralaren.framework.widget.base.MEditText;
import com.bralaren.framework.widget.base.MImageView;
import com.bralaren.framework.widget.base.MTextView;
import com.belbemex.asset.Application;
import com.belbemex.asset.R;
import com.belbemex.asset.app.activity.CompanyActivity;
import com.belbemex.asset.app.entity.CommonEntity;
import com.belbemex.asset.app.model.AssetListModel;
import com.belbemex.asset.app.model.CommonModel;
import com.belbemex.asset.app.view.ConditionView;
import com.belbemex.asset.app.view.asset.list.AssetListHeader;
import com.belbemex.asset.app.view.asset.list.AssetListView;
import com.belbemex.asset.widget.TitleBar;

import java.util.ArrayList;

/**
 * 资产-查询窗口
 * 
 */
public class QueryFragment extends BaseFragment {
	
	private static final int HANDLER_WHAT_UPDATECOUNT = 0x01;
	/**
	 * Created without an explicit looper, so it is bound to the looper of the thread that builds
	 * the fragment. The count callback posts through it, so the header is updated on that thread
	 * and not on the thread that calls the callback.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_WHAT_UPDATECOUNT:
				int count = msg.arg1;
				if (lstHeader != null) {
					lstHeader.setDataSource(count);
					lstHeader.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};
	
	/**
	 * Current filter values, passed to every getAssetList call. The numeric filters start at 0 and
	 * sortId starts as null; a company switch sets them back to 0 and an empty sortId.
	 */
	private long deptId;
	private long categoryId;
	private int statusId;
	private String sortId;
	
	// 定义界面条件的ListView的最大化高度和宽度
	private int uvConditionWidth; // screen width
	/**
	 * Height left below the condition bar for the dropdown, set by setUVConditionHeight. It stays
	 * 0 if a dropdown opens before a positive height has been measured.
	 */
	private int uvConditionHeihgt;
	/**
	 * Padding in pixels, applied again to a condition label each time its background changes.
	 */
	private int uvConditionPadding;
	
	private MTextView tvDept;
	private MTextView tvCategory;
	private MTextView tvStatus;
	private MTextView tvSort;
	private ConditionView uvCondition;

	private MEditText tvKeyword;
	private MImageView imgQuery;
	
	private AssetListHeader lstHeader;
	private AssetListView lstAsset;
	
	// About company
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Application.get().registerLocalReceiver(mBroadcastReceiver, new IntentFilter("action_refreshcompany"));
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		Application.get().unregisterLocalReceiver(mBroadcastReceiver);
	}
	
	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_query, container, false);
	}

	private View llCondition;
	
	private TitleBar titleBar;
	@Override
	protected void onFindView(View rootView) {
		super.onFindView(rootView);
		
		titleBar = (TitleBar) rootView.findViewById(R.id.titlebar);
		llCondition = rootView.findViewById(R.id.llcondition);
		
		tvKeyword = (MEditText) rootView.findViewById(R.id.tvkeyword);
		imgQuery = (MImageView) rootView.findViewById(R.id.imgquery);
		
		tvDept = (MTextView) rootView.findViewById(R.id.tvdept);
		tvCategory = (MTextView) rootView.findViewById(R.id.tvcategory);
		tvStatus = (MTextView) rootView.findViewById(R.id.tvstatus);
		tvSort = (MTextView) rootView.findViewById(R.id.tvsort);
		
		lstHeader = (AssetListHeader) rootView.findViewById(R.id.lstheader);
		lstAsset = (AssetListView) rootView.findViewById(R.id.lstasset);
		// One dropdown serves all four conditions. The index given to setDataSource records which
		// condition it is showing.
		uvCondition = new ConditionView(getActivity()); // 筛选条件中的列表
	}
	
	@Override
	protected void onBindListener() {
		super.onBindListener();
		
		// 公司切换
		titleBar.setLeftIconOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CompanyActivity.class);
				startActivity(intent);
			}
		});
		
		// 列表数据
		lstAsset.setAssetCallback(new AssetListModel.IAssetCallback() {
			@Override
			public void onAssetCountReturned(int count) {
				Message msg = mHandler.obtainMessage();
				msg.what = HANDLER_WHAT_UPDATECOUNT;
				msg.arg1 = count;
				mHandler.sendMessage(msg);
			}
		});
		
		tvDept.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDept();
			}
		});
		tvCategory.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCategory();
			}
		});
		tvStatus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showStatus();
			}
		});
		tvSort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSort();
			}
		});
		
		// 条件-关键字搜索
		tvKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search key on the soft keyboard is routed to the query icon, so both paths
				// share the empty-keyword check.
				boolean nextSolve = true;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					imgQuery.performClick();
					nextSolve = false;
				}
				return nextSolve;
			}
		});
		imgQuery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OSUtils.hideSoftInput(getActivity());
				// Only the query icon refuses an empty keyword. Dropdown changes and the company
				// switch reload with whatever keyword is present, including none.
				if (TextUtils.isEmpty(tvKeyword.getText())) {
					showToastMessage("请输入搜索的关键字");
				} else {				
					// 发送搜索请求
					lstAsset.getAssetList(deptId, categoryId, statusId, sortId, tvKeyword.getText().toString());
				}
			}
		});
		
		// 条件-列表
		uvCondition.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Closing the dropdown, with or without a choice, restores the labels and applies
				// any choice through showAssetData.
				showAssetData();
			}
		});
		// 获取最佳高度
		llCondition.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener runs on every layout pass until a positive height is found, then
				// removes itself.
				if (setUVConditionHeight()) {
					llCondition.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
		uvConditionWidth = WindowManager.get().getScreenWidth();
		uvConditionPadding = (int)getResources().getDimension(R.dimen.condition_tv_padding);
	}
	
	/**
	 * Adds the parent's top to the bar's bottom to put it in the parent's own frame, then takes
	 * the distance to the parent's bottom less 3 pixels. For example, with the parent at top 100
	 * and bottom 1000 and the bar's bottom at 80 inside it, top becomes 180 and the height is 817.
	 * Returns false and keeps the old value while the result is 0 or less.
	 */
	private boolean setUVConditionHeight() {
		int top = llCondition.getBottom();
		ViewParent parent = llCondition.getParent();
		if (parent != null && parent instanceof View) {
			top += ((View) parent).getTop();
			int bottom = ((View) parent).getBottom();
			int height = bottom - top - 3;
			if (height > 0) {
				uvConditionHeihgt = height;
				return true;
			}
		}
		return false;
	}
	
	private void showDept() {
		tvDept.setTextColor(getResources().getColor(R.color.condition_focus_fg));
		tvDept.setBackgroundResource(R.drawable.bar_condition_focus);
		// The padding is set again after setBackgroundResource because a new background drawable
		// can replace the view's padding with the drawable's own.
		tvDept.setPadding(uvConditionPadding, uvConditionPadding, uvConditionPadding, uvConditionPadding);
		
		ArrayList<ConditionView.DropdownEntity> datas = new ArrayList<ConditionView.DropdownEntity>();
		// If the common data has not loaded, the dropdown opens with an empty list.
		ArrayList<CommonEntity.DeptEntity> depts = CommonModel.get(this).commonEntity != null ? 
				CommonModel.get(this).commonEntity.depts : null;
		if (depts != null) {
			for (int i = 0; i < depts.size(); i++) {
				ConditionView.DropdownEntity e = uvCondition.new DropdownEntity(String.valueOf(depts.get(i).id), depts.get(i).name);
				datas.add(e);
			}
		}
		// Index 0 marks a department list, and the current deptId is passed as the selected key.
		uvCondition.setDataSource(0, datas, String.valueOf(deptId), llCondition, uvConditionWidth, uvConditionHeihgt);
	}
	private void showCategory() {
		tvCategory.setTextColor(getResources().getColor(R.color.condition_focus_fg));
		tvCategory.setBackgroundResource(R.drawable.bar_condition_focus);
		tvCategory.setPadding(uvConditionPadding, uvConditionPadding, uvConditionPadding, uvConditionPadding);
		
		ArrayList<ConditionView.DropdownEntity> datas = new ArrayList<ConditionView.DropdownEntity>();
		ArrayList<CommonEntity.CategoryEntity> categorys = CommonModel.get(this).commonEntity != null ? 
				CommonModel.get(this).commonEntity.categorys : null;
		if (categorys != null) {
			for (int i = 0; i < categorys.size(); i++) {
				ConditionView.DropdownEntity e = uvCondition.new DropdownEntity(String.valueOf(categorys.get(i).id), categorys.get(i).name);
				datas.add(e);
			}
		}
		// Index 1 marks a category list, which showAssetData maps back to categoryId.
		uvCondition.setDataSource(1, datas, String.valueOf(categoryId), llCondition, uvConditionWidth, uvConditionHeihgt);
	}
	private void showStatus() {
		tvStatus.setTextColor(getResources().getColor(R.color.condition_focus_fg));
		tvStatus.setBackgroundResource(R.drawable.bar_condition_focus);
		tvStatus.setPadding(uvConditionPadding, uvConditionPadding, uvConditionPadding, uvConditionPadding);
		
		ArrayList<ConditionView.DropdownEntity> datas = new ArrayList<ConditionView.DropdownEntity>();
		ArrayList<CommonEntity.AssetStatusEntity> statuses = CommonModel.get(this).commonEntity != null ? 
				CommonModel.get(this).commonEntity.assetstatuses : null;
		if (statuses != null) {
			for (int i = 0; i < statuses.size(); i++) {
				// A status uses its key as the entry id and its value as the label.
				ConditionView.DropdownEntity e = uvCondition.new DropdownEntity(String.valueOf(statuses.get(i).key), statuses.get(i).value);
				datas.add(e);
			}
		}
		uvCondition.setDataSource(2, datas, String.valueOf(statusId), llCondition, uvConditionWidth, uvConditionHeihgt);
	}
	private void showSort() {		
		tvSort.setTextColor(getResources().getColor(R.color.condition_focus_fg));
		tvSort.setBackgroundResource(R.drawable.bar_condition_focus);
		tvSort.setPadding(uvConditionPadding, uvConditionPadding, uvConditionPadding, uvConditionPadding);
		
		ArrayList<ConditionView.DropdownEntity> datas = new ArrayList<ConditionView.DropdownEntity>();
		ArrayList<CommonEntity.SortEntity> sorts = CommonModel.get(this).commonEntity != null ? 
				CommonModel.get(this).commonEntity.sorts : null;
		if (sorts != null) {
			for (int i = 0; i < sorts.size(); i++) {
				ConditionView.DropdownEntity e = uvCondition.new DropdownEntity(sorts.get(i).key, sorts.get(i).value);
				datas.add(e);
			}
		}
		// Index 3 marks the sort list. sortId is passed as it is, so it is null before any sort is
		// chosen.
		uvCondition.setDataSource(3, datas, sortId, llCondition, uvConditionWidth, uvConditionHeihgt);
	}
	
	// result after select in DropdownListView
	private void showAssetData() {		
		// All four labels go back to the unfocused style, not only the one that opened the
		// dropdown.
		tvDept.setTextColor(getResources().getColor(R.color.condition_unfocus_fg));
		tvDept.setBackgroundResource(R.drawable.bar_condition_unfocus);
		tvDept.setPadding(uvConditionPadding, uvConditionPadding, uvConditionPadding, uvConditionPadding);
		
		tvCategory.setTextColor(getResources().getColor(R.color.condition_unfocus_fg));
		tvCategory.setBackgroundResource(R.drawable.bar_condition_unfocus);
		tvCategory.setPadding(uvConditionPadding, uvConditionPadding, uvConditionPadding, uvConditionPadding);
		
		tvStatus.setTextColor(getResources().getColor(R.color.condition_unfocus_fg));
		tvStatus.setBackgroundResource(R.drawable.bar_condition_unfocus);
		tvStatus.setPadding(uvConditionPadding, uvConditionPadding, uvConditionPadding, uvConditionPadding);
		
		tvSort.setTextColor(getResources().getColor(R.color.condition_unfocus_fg));
		tvSort.setBackgroundResource(R.drawable.bar_condition_unfocus);
		tvSort.setPadding(uvConditionPadding, uvConditionPadding, uvConditionPadding, uvConditionPadding);
		
		// 取出选择的index和key
		int index = uvCondition.getIndex();
		String key = uvCondition.getKey();
		// An empty key means nothing was chosen, so the filters and the list stay as they are.
		if (!TextUtils.isEmpty(key)) {
			if (index == 0) {
				// Choosing the value already in use returns early, which skips the reload and
				// leaves the header visible.
				if (Long.parseLong(key) == deptId) 
					return;
				deptId = Long.parseLong(key);
			} else if (index == 1) {
				if (Integer.parseInt(key) == categoryId)
					return;
				categoryId = Integer.parseInt(key);
			} else if (index == 2) {
				if (Integer.parseInt(key) == statusId)
					return;
				statusId = Integer.parseInt(key);
			} else if (index == 3) {
				if (key.equals(sortId))
					return;
				sortId = key;
			}
			// The header stays hidden until the reloaded list reports its new count through
			// mHandler.
			lstHeader.setVisibility(View.GONE);
			lstAsset.getAssetList(deptId, categoryId, statusId, sortId, tvKeyword.getText().toString());
		}
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			
			String action = intent.getAction();
			if (TextUtils.isEmpty(action)) {
				return;
			}
			
			if (action.equals("action_refreshcompany")) { // 切换公司
				// The filters are cleared and the list reloads with an empty keyword, even though
				// the keyword field keeps its text.
				deptId = 0;
				categoryId = 0;
				statusId = 0;
				sortId = "";
				lstAsset.getAssetList(deptId, categoryId, statusId, sortId, "");
			}
		}
	};
}
