/*
 * Lazily created singleton that reads the screen width from the application's resources on every
 * call, so the value follows rotation.
 */
package com.bralaren.framework.manager;

import com.bralaren.framework.BaseApplication;

/**
 * Screen metrics of the application.
 */
public class WindowManager {

	private static WindowManager mInstance;

	public static synchronized WindowManager get() {
		if (mInstance == null)
			mInstance = new WindowManager();
		return mInstance;
	}

	private WindowManager() {
	}

	/**
	 * @return the current screen width in pixels (follows rotation)
	 */
	public int getScreenWidth() {
		return BaseApplication.get().getResources().getDisplayMetrics().widthPixels;
	}
}
