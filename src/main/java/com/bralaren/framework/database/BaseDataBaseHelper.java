/*
 * Wraps a SQLiteOpenHelper whose lifecycle hooks forward to abstract methods: creation to
 * createDataBase, upgrade to updateDataBase, downgrade to clearDataBase. The name and version come
 * from the subclass. The constructor opens the database for writing at once, so any create or
 * migrate step runs during construction. closeDataBase releases it.
 */
package com.bralaren.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A SQLite database named and versioned by the subclass: created with createDataBase, upgraded
 * with updateDataBase; a downgrade empties it (clearDataBase). Opened on construction.
 */
public abstract class BaseDataBaseHelper {

	private final SQLiteOpenHelper mHelper;

	public BaseDataBaseHelper(Context context) {
		// The name and version are read from abstract methods during construction, before the
		// subclass's own fields are initialised, so they must not depend on those fields.
		mHelper = new SQLiteOpenHelper(context, getDataBaseName(), null,
				getDataBaseVersion()) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				createDataBase(db);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				updateDataBase(db, oldVersion, newVersion);
			}

			@Override
			public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// A downgrade only calls clearDataBase; no version-specific step runs.
				clearDataBase(db);
			}
		};
		// Opening here triggers onCreate, onUpgrade or onDowngrade now, on the constructing
		// thread.
		mHelper.getWritableDatabase();
	}

	protected abstract String getDataBaseName();

	protected abstract int getDataBaseVersion();

	protected abstract void createDataBase(SQLiteDatabase db);

	protected abstract void updateDataBase(SQLiteDatabase db, int oldVersion, int newVersion);

	protected abstract void clearDataBase(SQLiteDatabase db);

	/**
	 * Deletes every row of table.
	 */
	protected void truncate(SQLiteDatabase db, String table) {
		db.delete(table, null, null);
	}

	public void closeDataBase() {
		// Closes any open database the helper holds.
		mHelper.close();
	}
}
