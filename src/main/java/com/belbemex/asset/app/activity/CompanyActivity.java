/*
 * Shows the company screen with only a title bar, whose left icon closes the screen.
 */
package com.belbemex.asset.app.activity;

import android.os.Bundle;
import android.view.View;

import com.bralaren.framework.activity.BaseActivity;
import com.belbemex.asset.R;
import com.belbemex.asset.widget.TitleBar;

public class CompanyActivity extends BaseActivity {

	private TitleBar uvTitleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company);
	}
	
	@Override
	protected void onFindView() {
		super.onFindView();
		// The view is looked up in onFindView, which runs after setContentView has inflated
		// activity_company; onBindListener then relies on it being set.
		uvTitleBar = (TitleBar) findViewById(R.id.titlebar);
	}
	
	
	@Override
	protected void onBindListener() {
		super.onBindListener();
		uvTitleBar.setLeftIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
