/*
 * Base activity that hosts fragments in one container, seeds it on creation with a root fragment
 * tagged root, and gives the framework loading activity the app's loading, error and blank views.
 * addFragment adds, replaces or shows again a fragment by tag. A tap on the blank view calls
 * onApplyData to load again.
 */
package com.belbemex.asset.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bralaren.framework.fragment.BaseFragment;
import com.bralaren.framework.fragment.FragmentManager;
import com.bralaren.framework.fragment.FragmentTransaction;
import com.belbemex.asset.R;

/**
 * Activity + Fragment基类
 */
public abstract class LoadingFragmentActivity extends com.bralaren.framework.fragment.LoadingFragmentActivity {
	public LoadingFragmentActivity() {
		super.getSupportFragmentManager().hideFragmentInBackStack(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_base);
		// 生成根FRAGMENT
		FragmentManager fm = getSupportFragmentManager();
		// The root is added only when no fragment carries the root tag, so an existing root is not
		// added twice.
		BaseFragment page = (BaseFragment) fm.findFragmentByTag("root");
		if (page == null) {
			page = getRootFragment();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.container, page, "root");
			ft.commit();
		}
	}

	protected abstract BaseFragment getRootFragment();

	public void addFragment(BaseFragment fragment, String tag) {
		addFragment(fragment, tag, false, false);
	}

	public void addFragment(BaseFragment fragment, String tag, boolean remove) {
		addFragment(fragment, tag, remove, false);
	}

	/**
	 * Example: with the tag present, remove false only shows the existing page and ignores the
	 * passed fragment, with no back-stack entry; remove true replaces it and adds an entry; with
	 * the tag absent, the fragment is added with an entry.
	 */
	public void addFragment(BaseFragment fragment, String tag, boolean remove, boolean allowingStateLoss) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		BaseFragment page = (BaseFragment) fm.findFragmentByTag(tag);
		if (page != null) {
			if (remove) {
				ft.remove(page);
				ft.add(R.id.container, fragment, tag);
				ft.addToBackStack(null);
			} else {
				ft.show(page);
			}
		} else {
			ft.add(R.id.container, fragment, tag);
			ft.addToBackStack(null);
		}
		if (allowingStateLoss) {
			ft.commitAllowingStateLoss();
		} else {
			ft.commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected View getLoadingView() {
		return new com.belbemex.asset.widget.LoadingView(this);
	}

	@Override
	protected View getErrorView() {
		return new com.belbemex.asset.widget.ErrorView(this);
	}

	@Override
	protected View getBlankView() {
		return new com.belbemex.asset.widget.BlankView(this);
	}

	@Override
	protected void onBindListener() {
		super.onBindListener();
		// The reload tap is bound only when a blank view exists.
		if (mBlankView != null) {
			mBlankView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onApplyData();
				}
			});
		}
	}

	@Override
	public void onApplyTheme(String theme) {
		super.onApplyTheme(theme);
	}
}
