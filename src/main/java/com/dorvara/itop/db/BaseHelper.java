/*
 * Runs SQLite queries and writes on the one database that DBUtil opens, shared across the app
 * through a lazily created singleton. Callers pass a RowMapper that turns each cursor row into an
 * object: queryForList collects every row, and queryForObjcect keeps only the first. Every public
 * data method is synchronized on the same instance, so reads and writes from different threads run
 * one at a time.
 */
package com.dorvara.itop.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作的公共方法,表结构见DBUtil
 */
public class BaseHelper extends DBUtil {
	private static BaseHelper helper;

	private BaseHelper(Context context) {
		super(context);
	}

	public static synchronized BaseHelper getInstance(Context context) {
		if (helper == null) {
			// The application context is kept instead of the caller's, so the long-lived singleton
			// does not hold on to an Activity.
			helper = new BaseHelper(context.getApplicationContext());
		}
		return helper;
	}

	/**
	 * 游标的一行转为一个对象
	 */
	public interface RowMapper<T> {
		/**
		 * rowNum is the cursor's 0-based position, so the first row passes 0.
		 */
		T mapRow(Cursor cursor, int rowNum);
	}

	public synchronized <T> List<T> queryForList(RowMapper<T> rowMapper, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		List<T> list = new ArrayList<T>();
		// The arguments go straight to SQLiteDatabase.query, and a null argument leaves that
		// clause out.
		Cursor cursor = getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having,
				orderBy, limit);
		try {
			while (cursor.moveToNext()) {
				list.add(rowMapper.mapRow(cursor, cursor.getPosition()));
			}
		} finally {
			// Closing in finally frees the cursor even when mapRow throws.
			cursor.close();
		}
		return list;
	}

	/**
	 * 第一行,没有时为null
	 */
	public synchronized <T> T queryForObjcect(RowMapper<T> rowMapper, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		Cursor cursor = getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having,
				orderBy, limit);
		try {
			// An empty result gives null, and when there are more rows only row 0 is mapped.
			return cursor.moveToFirst() ? rowMapper.mapRow(cursor, 0) : null;
		} finally {
			cursor.close();
		}
	}

	public synchronized long insertObjcect(ContentValues values, String table) {
		// SQLiteDatabase.insert returns the new row id, or -1 on error.
		return getWritableDatabase().insert(table, null, values);
	}

	public synchronized int updateById(String table, String id, ContentValues values) {
		// Matches on the _id column and returns the number of rows changed, which is 0 when no row
		// has that id.
		return getWritableDatabase().update(table, values, "_id=?", new String[] { id });
	}

	public synchronized int deleteById(String table, String id) {
		return getWritableDatabase().delete(table, "_id=?", new String[] { id });
	}

	public synchronized int deleteByUserId(String table, String column, String userid) {
		// column is concatenated into the where clause, so it must be a column name; only userid
		// is bound as an argument.
		return getWritableDatabase().delete(table, column + "=?", new String[] { userid });
	}
}
