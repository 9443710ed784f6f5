/*
 * Creates the SQLite table YHTHZ when the database file is first made. Each getDBOpenHelper call
 * builds a new helper for the given name and version rather than sharing one.
 */
package com.brarolix.yihutohz.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/** 建库：搜索记录表YHTHZ(_id, name, tag) */
public class DBOpenHelper extends SQLiteOpenHelper {

	private DBOpenHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public static DBOpenHelper getDBOpenHelper(Context context, String name,
			CursorFactory factory, int version) {
		return new DBOpenHelper(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not yet exist. The autoincrement _id gives each
		// row a fresh id that is not reused after deletes.
		db.execSQL("create table YHTHZ (_id integer primary key autoincrement, name text, tag text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
