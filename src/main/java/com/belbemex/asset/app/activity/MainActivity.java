/*
 * Main tab screen with four fragments: index, query, plan and settings. On creation it clears all
 * notifications and sets push debugging from the app's debug flag. It registers push with the
 * current user's id when push is enabled, then silently checks for a newer version. The tab to
 * show comes from the "index" extra, which is clamped to 0..3, and shared data is fetched again on
 * every resume. A second back press within two seconds kills the process.
 */
package com.belbemex.asset.app.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.bralaren.framework.activity.BaseClickedTabFragmentActivity;
import com.bralaren.framework.data.parser.IParser;
import com.bralaren.framework.fragment.Fragment;
import com.bralaren.framework.net.http.Callback;
import com.bralaren.framework.net.http.Entity;
import com.bralaren.framework.utils.StringUtils;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.belbemex.asset.Application;
import com.belbemex.asset.R;
import com.belbemex.asset.app.Preference;
import com.belbemex.asset.app.context.ContextConstant;
import com.belbemex.asset.app.entity.UserEntity;
import com.belbemex.asset.app.entity.VersionEntity;
import com.belbemex.asset.app.fragment.IndexFragment;
import com.belbemex.asset.app.fragment.PlanFragment;
import com.belbemex.asset.app.fragment.QueryFragment;
import com.belbemex.asset.app.fragment.SetFragment;
import com.belbemex.asset.app.model.CommonModel;
import com.belbemex.asset.app.model.SetModel;
import com.belbemex.asset.utils.DialogUtils;

public class MainActivity extends BaseClickedTabFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Clearing all notifications when the main screen opens removes any pushed messages still
		// showing.
		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE); 
		nm.cancelAll();
		
		XGPushConfig.enableDebug(this, Application.get().getBaseConfigure().getIsDebug());
		if(Preference.getPushOpened()) {
			XGPushManager.registerPush(getApplicationContext(), UserEntity.get().id);
		}
		autoCheckVersion();
	}
	
	/**
	 * Index of the tab to show, stored by onQueryArguments for the first launch and by onNewIntent
	 * for later ones.
	 */
	private int mIndex;
	@Override
	protected int getInitializeTabIndex() {
		return mIndex;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mIndex = intent.getIntExtra("index", 0);
		// Four fragments exist, so any value outside 0..3 falls back to the first tab; for
		// example, index 7 becomes 0.
		if(mIndex<0 || mIndex >3) mIndex = 0;
		onTabChanged(mIndex);
	}
	
	@Override
	protected void onQueryArguments(Intent intent) {
		super.onQueryArguments(intent);
		mIndex = intent.getIntExtra("index", 0);
		if(mIndex<0 || mIndex >3) mIndex = 0;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so shared data is refreshed each time the user
		// comes back to this screen.
		CommonModel.get(this).getCommonData();
	}
	
	@Override
	protected Fragment[] getFragmentList() {
		return new Fragment[]{
				new IndexFragment(), 
				new QueryFragment(), 
				new PlanFragment(), 
				new SetFragment()};
	}

	@Override
	protected int getTabBarResID() {
		return R.id.bar_navi;
	}

	@Override
	protected int getTabContainerResID() {
		return R.id.container;
	}

	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long prevPressedTime;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Child fragments handle the key first; only keys they do not take reach the exit logic.
		if (!onKeyDownChild(keyCode, event)) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				// Example: a press at 10000 ms with the previous at 0 shows the toast and stores
				// 10000. A press at 11500 ms is 1500 ms later, so the screen finishes and
				// System.exit(0) ends the process.
				if((System.currentTimeMillis() - prevPressedTime) > 2000) {
					Toast.makeText(getApplicationContext(), R.string.confirmexitapp, Toast.LENGTH_SHORT).show();
					prevPressedTime = System.currentTimeMillis();
				} else {
					finish();
					System.exit(0);
				}
			} else
				result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private SetModel model;
	private void autoCheckVersion() {
		// The model is created once and reused by later checks.
		if(model == null)
			model=new SetModel(this);
		model.checkVersion(new Callback<VersionEntity>() {
			@Override
			public void onFinish(Entity<VersionEntity> entity) {
				IParser<VersionEntity> parser = entity.getParser();
				if(parser.getIsOk()) {
					final VersionEntity version = entity.getParsedData();
					// The dialog appears only when the server's data parsed successfully and
					// StringUtils.compareVersion of the built-in version against the server's
					// version is positive. Tapping confirm opens the download address in whatever
					// app handles ACTION_VIEW.
					if (version != null && StringUtils.compareVersion(ContextConstant.VERSION, version.version) > 0) {
						DialogUtils.showConfirmDialog(MainActivity.this, getString(R.string.checkversion_new, version.version, version.desc), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Uri uri = Uri.parse(version.download);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
								
							}
						});
					}
				}
			}
			
			@Override
			public void onError(Entity<VersionEntity> entity) {
				// do nothing. 静默检查版本，不提示错误
			}
		});
	}

}
