/*
 * Message list screen whose only own logic is the title bar's left icon, which closes the screen.
 */
package com.belbemex.asset.app.activity.user;

import android.os.Bundle;
import android.view.View;

import com.bralaren.framework.activity.BaseActivity;
import com.belbemex.asset.R;
import com.belbemex.asset.widget.TitleBar;

/**
 * 消息列表. The MessageListView in the layout loads its first page by itself.
 */
public class MessageActivity extends BaseActivity {

	private TitleBar uvTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
	}

	@Override
	protected void onFindView() {
		super.onFindView();
		uvTitleBar = (TitleBar) findViewById(R.id.titlebar);
	}

	@Override
	protected void onBindListener() {
		super.onBindListener();
		// BaseActivity calls onBindListener once, right after onFindView has run, so uvTitleBar is
		// already set when the listener is attached here.
		uvTitleBar.setLeftIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
