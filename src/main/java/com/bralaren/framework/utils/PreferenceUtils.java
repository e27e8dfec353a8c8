/*
 * Reads and writes single boolean and string values in the application's default preferences,
 * committing each write synchronously before it returns.
 */
package com.bralaren.framework.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bralaren.framework.BaseApplication;

/**
 * The application's default SharedPreferences (file <package>_preferences).
 */
public class PreferenceUtils {

	private static SharedPreferences getPreferences() {
		// Looked up on every call instead of being stored in a field.
		return PreferenceManager.getDefaultSharedPreferences(BaseApplication.get());
	}

	public static boolean getBoolean(String key, boolean def) {
		return getPreferences().getBoolean(key, def);
	}

	public static void putBoolean(String key, boolean value) {
		// commit() blocks until the write is on disk; its success flag is not returned.
		getPreferences().edit().putBoolean(key, value).commit();
	}

	/**
	 * @return the stored string, "" when none is stored
	 */
	public static String getString(String key) {
		return getPreferences().getString(key, "");
	}

	public static void putString(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}
}
