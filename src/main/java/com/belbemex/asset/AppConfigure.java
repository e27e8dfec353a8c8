/*
 * Reports the debug and log-storage switches to the framework by reading each one from Preference
 * on every call, so a change saved there applies the next time it is read.
 */
package com.belbemex.asset;

import com.bralaren.framework.BaseConfigure;
import com.belbemex.asset.app.Preference;

public class AppConfigure implements BaseConfigure {

	@Override
	public boolean getIsDebug() {
		return Preference.getIsDebug();
	}

	@Override
	public boolean getIsStorageLog() {
		return Preference.getIsStorageLog();
	}

	@Override
	public boolean getIsStorageDBLog() {
		return Preference.getIsStorageDBLog();
	}

}
