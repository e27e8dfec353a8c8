/*
 * Gives static typed access to the app's stored settings through PreferenceUtils, one string key
 * per value. The debug and log flags feed AppConfigure, while user fields, push, server address
 * and company are read and written by the screens. Each getter reads storage again on every call,
 * so nothing is cached here.
 */
package com.belbemex.asset.app;

import android.text.TextUtils;

import com.bralaren.framework.utils.PreferenceUtils;
import com.belbemex.asset.app.entity.UserEntity;

public class Preference {

	private static final String KEY_ISDEBUG = "isdebug";
	private static final String KEY_ISSTORAGELOG="isstoragelog";
	private static final String KEY_ISSTORAGEDBLOG="isstoragedblog";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_USER_PASSWORD = "user_password";
	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_USER_COMPANY = "user_company";
	private static final String KEY_PUSH="open_push";
	private static final String KEY_SERVERURL="server_url";
	private static final String KEY_COMPANY="company";
	
	public static boolean getIsDebug() {
		// The debug flag and both log flags default to false when they have never been saved.
		return PreferenceUtils.getBoolean(KEY_ISDEBUG, false);
	}
	
	public static void setIsDebug(boolean isdebug) {
		PreferenceUtils.putBoolean(KEY_ISDEBUG, isdebug);
	}
	
	public static boolean getIsStorageLog() {
		return PreferenceUtils.getBoolean(KEY_ISSTORAGELOG, false);
	}
	public static void setIsStorageLog(boolean isstoragelog) {
		PreferenceUtils.putBoolean(KEY_ISSTORAGELOG, isstoragelog);
	}
	public static boolean getIsStorageDBLog() {
		return PreferenceUtils.getBoolean(KEY_ISSTORAGEDBLOG, false);
	}
	
	public static void setIsStorageDBLog(boolean isstoragedblog) {
		PreferenceUtils.putBoolean(KEY_ISSTORAGEDBLOG, isstoragedblog);
	}
	
	/**
	 * A new entity is built from the four user keys on each call, so changes to the returned
	 * object are not saved until setUserEntity is called.
	 */
	public static UserEntity getUserEntity() {
		UserEntity entity = new UserEntity();
		entity.id = PreferenceUtils.getString(KEY_USER_ID);
		entity.password = PreferenceUtils.getString(KEY_USER_PASSWORD);
		entity.name = PreferenceUtils.getString(KEY_USER_NAME);
		entity.company = PreferenceUtils.getString(KEY_USER_COMPANY);
		return entity;
	}
	
	/**
	 * All four fields are written together, so null fields overwrite earlier values; entity itself
	 * must not be null.
	 */
	public static void setUserEntity(UserEntity entity) {
		PreferenceUtils.putString(KEY_USER_ID, entity.id);
		PreferenceUtils.putString(KEY_USER_PASSWORD, entity.password);
		PreferenceUtils.putString(KEY_USER_NAME, entity.name);
		PreferenceUtils.putString(KEY_USER_COMPANY, entity.company);
	}
	
	public static boolean getPushOpened() {
		// Push defaults to true, so a fresh install registers for push unless the user has turned
		// it off.
		return PreferenceUtils.getBoolean(KEY_PUSH, true);
	}
	public static void setPushOpened(boolean open) {
		PreferenceUtils.putBoolean(KEY_PUSH, open);
	}
	
	public static String getServerUrl() {
		String url=PreferenceUtils.getString(KEY_SERVERURL);
		// TextUtils.isEmpty covers both null and "", so a missing or cleared value falls back to
		// the built-in default address.
		if(TextUtils.isEmpty(url)) url="http://asset.example/";
		return url;
	}
	public static void setServerUrl(String serverurl) {
		PreferenceUtils.putString(KEY_SERVERURL, serverurl);
	}
	
	public static String getCompany() {
		// This company value uses its own key, separate from the user's company saved by
		// setUserEntity.
		return PreferenceUtils.getString(KEY_COMPANY);
	}
	public static void setCompany(String company) {
		PreferenceUtils.putString(KEY_COMPANY, company);
	}
}
