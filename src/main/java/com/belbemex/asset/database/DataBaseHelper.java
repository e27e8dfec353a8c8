/*
 * Gives the framework helper the name and version 1 of the app's SQLite database, through one
 * process-wide instance bound to the Application context.
 */
package com.belbemex.asset.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bralaren.framework.database.BaseDataBaseHelper;
import com.belbemex.asset.Application;

public class DataBaseHelper extends BaseDataBaseHelper {
	// 数据库版本号
	private static final int DataBaseVersion = 1;

	// 数据库名称
	private static final String DataBaseName = "database.db";

	private static DataBaseHelper mInstance = null;

	/**
	 * Lock for get, so threads that call it together build only one instance.
	 */
	private static final byte[] mLock = new byte[] {};

	public final static DataBaseHelper get() {
		synchronized (mLock) {
			if (mInstance == null) {
				mInstance = new DataBaseHelper(Application.get());
			}
			return mInstance;
		}
	}

	protected DataBaseHelper(Context context) {
		super(context);
	}

	// 数据库名称
	@Override
	protected String getDataBaseName() {
		return DataBaseName;
	}

	// 数据库版本号
	@Override
	protected int getDataBaseVersion() {
		return DataBaseVersion;
	}

	@Override
	protected void createDataBase(SQLiteDatabase db) {
	}

	@Override
	protected void updateDataBase(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected void clearDataBase(SQLiteDatabase db) {
		// Each table name listed here is truncated in order; an empty array touches no table.
		String[] tables = new String[] {};
		for (String table : tables) {
			truncate(db, table);
		}
	}
}
