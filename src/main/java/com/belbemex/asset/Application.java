/*
 * Sets up the process-wide application object. The constructor stores the instance so static get()
 * can return it. onCreate then creates the database helper, and exit, reached from onTerminate,
 * closes the database before the framework's own exit. The app's configuration, its crash toast
 * text and local-broadcast routing through LocalBroadcastManager are also supplied here.
 */
package com.belbemex.asset;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bralaren.framework.BaseApplication;
import com.bralaren.framework.BaseConfigure;
import com.belbemex.asset.database.DataBaseHelper;

public class Application extends BaseApplication {

	/**
	 * The cast works only because the constructor assigns instance; before the application object
	 * exists this returns whatever instance held.
	 */
	public static Application get() {
		return (Application) instance;
	}

	private AppConfigure mConfigure;
	
	public Application() {
		super();
		instance = this;
		mConfigure = new AppConfigure();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Calling get() here only forces the helper to be created at startup, rather than on first
		// database use.
		DataBaseHelper.get();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		exit();
	}

	@Override
	public void exit() {
		// The database is closed before super.exit() so that it is released before the framework's
		// own shutdown.
		DataBaseHelper.get().closeDataBase();
		super.exit();
	}

	@Override
	public BaseConfigure getBaseConfigure() {
		return mConfigure;
	}

	@Override
	public String getCrashToastText() {
		return "程序发生异常即将关闭，请重新启动应用";
	}

	@Override
	public void uploadCrashLog(String filePath, String crashInfo) {
		
	}

	@Override
	public void sendLocalBroadcast(Intent intent) {
		// The broadcast is synchronous: matching receivers run before this method returns, on the
		// calling thread.
		LocalBroadcastManager.getInstance(this).sendBroadcastSync(intent);
	}

	@Override
	public void unregisterLocalReceiver(BroadcastReceiver receiver) {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	@Override
	public void registerLocalReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
	}
	
}
