/*
 * Gives a per-device identifier string, preferring the system ANDROID_ID and falling back to a
 * random value kept in a private preferences file.
 */
package com.bralaren.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.bralaren.framework.BaseApplication;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtils {

	private static final String PREF_NAME = "framework_device";
	private static final String KEY_DEVICEID = "deviceid";

	/**
	 * The IMEI is not readable by apps since API 29, so this returns a stable device key instead:
	 * ANDROID_ID, or (when the system gives none) a random id created once and kept in preferences.
	 */
	public static String getIMEI() {
		Context context = BaseApplication.get();
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id))
			return id;
		// The fallback id lives in its own preferences file, so it is created at most once and
		// lasts until the app's data is cleared.
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		id = sp.getString(KEY_DEVICEID, null);
		if (TextUtils.isEmpty(id)) {
			// A random UUID with its dashes removed gives 32 hex characters.
			id = UUID.randomUUID().toString().replace("-", "");
			// commit() writes synchronously, so a call made right after this one reads the same
			// stored id.
			sp.edit().putString(KEY_DEVICEID, id).commit();
		}
		return id;
	}
}
