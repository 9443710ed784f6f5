/*
 * Wraps one SQLite table, YHTHZ, with rows of _id, name and tag, behind a single shared instance.
 * Every method takes a database from the helper, runs one parameterised statement, turns any
 * exception into a false, null or partial result, and closes the helper in finally. Ids from SelID
 * or SelAllData can be passed to DelData, UpdateData, SelData or BulkDelData.
 */
package com.brarolix.yihutohz.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/** 此DAO对于数据库相关的操作 */
public class ClassicYhthzDAO {
	private static ClassicYhthzDAO dao = null;
	private DBOpenHelper db;

	/**
	 * Synchronized so two threads cannot both build the instance; the context from the first call
	 * is kept and later ones are ignored.
	 */
	public static synchronized ClassicYhthzDAO getClassicMessageDAO(
			Context context) {
		if (dao == null) {
			dao = new ClassicYhthzDAO(context);
		}
		return dao;
	}

	private ClassicYhthzDAO(Context context) {
		db = DBOpenHelper.getDBOpenHelper(context, "ReceivingInformation.db",
				null, 1);
	}

	/** 插入数据 */
	public boolean InsertData(String name, String tag) {
		SQLiteDatabase database = db.getWritableDatabase();
		boolean b = false;
		try {
			// Bound arguments keep name and tag out of the SQL text; any failure gives false.
			database.execSQL("insert into YHTHZ (name,tag)values(?,?)",
					new Object[] { name, tag });
			b = true;
		} catch (Exception ex) {
			b = false;
		} finally {
			db.close();
		}
		return b;
	}

	/** 删除数据 通过id进行删除 */
	public boolean DelData(int id) {
		SQLiteDatabase database = db.getWritableDatabase();
		boolean b = false;
		try {
			// execSQL reports no row count, so deleting an _id that does not exist still returns
			// true.
			database.execSQL("delete from YHTHZ where _id=?",
					new Integer[] { id });
			b = true;
		} catch (Exception ex) {
			b = false;
		} finally {
			db.close();
		}
		return b;
	}

	/** 批量删除数据 通过id进行删除 */
	public boolean BulkDelData(int[] id_s) {
		SQLiteDatabase database = db.getWritableDatabase();
		boolean b;
		// One transaction for all deletes: if any throws, setTransactionSuccessful is skipped and
		// endTransaction rolls every delete back. An empty array commits nothing and returns true;
		// a null array throws inside try and returns false.
		database.beginTransaction();
		try {
			for (int id : id_s) {
				database.execSQL("delete from YHTHZ where _id=?",
						new Integer[] { id });
			}
			database.setTransactionSuccessful();
			b = true;
		} catch (Exception ex) {
			b = false;
		} finally {
			database.endTransaction();
			db.close();
		}
		return b;
	}

	/** 修改数据 */
	public boolean UpdateData(String name, int id) {
		SQLiteDatabase database = db.getWritableDatabase();
		boolean b = false;
		try {
			// Like DelData, returns true even when no row has that _id.
			database.execSQL("update YHTHZ set name=? where _id=?",
					new Object[] { name, id });
			b = true;
		} catch (Exception ex) {
			b = false;
		} finally {
			db.close();
		}
		return b;
	}

	/** 查询某一个数据 通过id进行查询 */
	public HashMap<String, String> SelData(int id) {
		HashMap<String, String> map = null;
		Cursor c = null;
		SQLiteDatabase database = db.getReadableDatabase();
		try {
			c = database.rawQuery(
					"select * from YHTHZ where _id=?",
					new String[] { String.valueOf(id) });
			if (c != null) {
				// A new map per row means the last matching row wins; with no match map stays
				// null.
				while (c.moveToNext()) {
					String _id = c.getString(c.getColumnIndex("_id"));
					String name = c.getString(c.getColumnIndex("name"));
					map = new HashMap<String, String>();
					map.put("_id", _id);
					map.put("name", name);
				}
			}
		} catch (Exception ex) {
			// 出错时返回已查询到的结果
		} finally {
			if (c != null) {
				c.close();
			}
			db.close();
		}
		return map;
	}

	/** 查询多个数据 通过id进行顺序查询 */
	public ArrayList<HashMap<String, String>> SelAllData(String tag) {
		ArrayList<HashMap<String, String>> list_map = null;
		Cursor c = null;
		SQLiteDatabase database = db.getReadableDatabase();
		try {
			c = database.rawQuery(
					"select * from YHTHZ where tag=? order by _id desc",
					new String[] { tag });
			if (c != null) {
				// The list exists once the query succeeds, so no matches gives an empty list (rows
				// otherwise in descending _id order), while a failing query gives null.
				list_map = new ArrayList<HashMap<String, String>>();
				while (c.moveToNext()) {
					String _id = c.getString(c.getColumnIndex("_id"));
					String name = c.getString(c.getColumnIndex("name"));
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("_id", _id);
					map.put("name", name);
					list_map.add(map);
				}
			}
		} catch (Exception ex) {
			// 出错时返回已查询到的结果
		} finally {
			if (c != null) {
				c.close();
			}
			db.close();
		}
		return list_map;
	}

	/** 统计数据库中到底有多少条数据 */
	public int SelCount(String tag) {
		int count = 0;
		Cursor c = null;
		SQLiteDatabase database = db.getReadableDatabase();
		try {
			c = database.rawQuery("select count(*) from YHTHZ where tag=?",
					new String[] { tag });
			if (c != null) {
				while (c.moveToNext()) {
					// count(*) yields one row, so this assigns once; on error the count stays 0.
					count = c.getInt(0);
				}
			}
		} catch (Exception ex) {
			// 出错时返回已查询到的结果
		} finally {
			if (c != null) {
				c.close();
			}
			db.close();
		}
		return count;
	}

	/** 检索出来的id号 */
	public int[] SelID(String tag) {
		int i = 0;
		int[] id_s = null;
		Cursor c = null;
		SQLiteDatabase database = db.getReadableDatabase();
		try {
			c = database.rawQuery("select _id from YHTHZ where tag=?",
					new String[] { tag });
			if (c != null) {
				// Sized from the row count, e.g. 3 rows give length 3 filled at i = 0, 1, 2; with
				// no order by, id order is not fixed; null if the query fails.
				id_s = new int[c.getCount()];
				while (c.moveToNext()) {
					id_s[i] = c.getInt(c.getColumnIndex("_id"));
					i++;
				}
			}
		} catch (Exception ex) {
			// 出错时返回已查询到的结果
		} finally {
			if (c != null) {
				c.close();
			}
			db.close();
		}
		return id_s;
	}
}
