/*
 * Shows plans in two switchable tabs, unfinished and finished, each a PlanListView, and reloads
 * both when the company changes. The base tab fragment asks for the container, the bar, the tab
 * count and each tab's view. getTabView keeps a reference to each list it builds so that the local
 * broadcast receiver, registered in onAttach and removed in onDetach, can refresh them. The title
 * bar's left icon opens CompanyActivity.
 */
package com.belbemex.asset.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.bralaren.framework.fragment.BaseSwitchTabFragment;
import com.belbemex.asset.Application;
import com.belbemex.asset.R;
import com.belbemex.asset.app.activity.CompanyActivity;
import com.belbemex.asset.app.view.check.list.PlanListView;
import com.belbemex.asset.widget.TitleBar;

/**
 * 计划窗口
 * 
 */
public class PlanFragment extends BaseSwitchTabFragment {
	
	private PlanListView lstPlanUnfinished;
	private PlanListView lstPlanFinished;
		
	// About company
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registering here and unregistering in onDetach keeps the receiver active for as long as
		// the fragment is attached, so a company switch made in CompanyActivity reaches it.
		Application.get().registerLocalReceiver(mBroadcastReceiver, new IntentFilter("action_refreshcompany"));
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		Application.get().unregisterLocalReceiver(mBroadcastReceiver);
	}
	
	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_plan, container, false);
	}

	private TitleBar titleBar;
	@Override
	protected void onFindView(View view) {
		super.onFindView(view);
		
		titleBar = (TitleBar) view.findViewById(R.id.titlebar);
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
		// Must match the cases in getTabView: index 0 builds the unfinished list and every other
		// index builds the finished list.
		return 2;
	}

	@Override
	protected View getTabView(int index) {
		PlanListView listview = new PlanListView(getActivity());
		switch (index) {
		case 0:
			listview.setParam(false); // 未完成的计划
			lstPlanUnfinished = listview;
			break;
		default:
			listview.setParam(true); // 完成的计划
			lstPlanFinished = listview;
			break;
		}
		return listview;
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
				// Each list stays null until getTabView has built its tab, so only lists that
				// exist are refreshed.
				if (lstPlanUnfinished != null)
					lstPlanUnfinished.refresh();
				if (lstPlanFinished != null)
					lstPlanFinished.refresh();
			}
		}
	};
}
