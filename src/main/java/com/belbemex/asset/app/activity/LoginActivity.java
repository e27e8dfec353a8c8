/*
 * Hosts the login view on a loading screen that does not load on its own. Each time it starts, the
 * activities opened before it are closed, and each time it resumes, the login view checks the
 * login state.
 */
package com.belbemex.asset.app.activity;

import android.os.Bundle;

import com.bralaren.framework.manager.ActivityManager;
import com.belbemex.asset.R;
import com.belbemex.asset.activity.LoadingActivity2;
import com.belbemex.asset.app.view.user.LoginView;

public class LoginActivity extends LoadingActivity2 {

	private LoginView mLoginView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
	}
	
	@Override
	protected void onFindView() {
		super.onFindView();
		mLoginView = (LoginView) findViewById(R.id.uvlogin);
	}
	
	@Override
	protected boolean getAutoLoading() {
		// Returning false turns off the automatic data load, so the login view decides when work
		// begins.
		return false;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The call runs in onStart rather than onCreate, so every return to this screen again
		// clears the activities before it.
		ActivityManager.get().popupAllActivityBeforeThis(LoginActivity.class);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mLoginView.checkLogin();
	}
}
