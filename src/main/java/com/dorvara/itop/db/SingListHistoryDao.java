/*
 * Reads and writes Singer rows in conversation_table through a shared BaseHelper. getInstance must
 * run first, because it sets the static helper that every method except addAndGetId uses. Paging,
 * counting, id lookup, delete and update each delegate to BaseHelper with the RowMapper below.
 * Inserts and updates build their column values in toContentValues.
 */
package com.dorvara.itop.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvara.itop.bean.Singer;

import java.util.List;

public class SingListHistoryDao {

	private static SingListHistoryDao singerDao;
	static BaseHelper baseHelper;
	private static String TABLE = "conversation_table";
	/**
	 * Maps a cursor to a Singer only when the cursor holds at least one row; a null or empty
	 * cursor maps to null.
	 */
	private static final BaseHelper.RowMapper<Singer> mRowMapper = new BaseHelper.RowMapper<Singer>() {

		public Singer mapRow(Cursor cursor, int rowNum) {
			Singer obj = null;
			if (cursor != null && cursor.getCount() != 0) {
				obj = new Singer();
			}
			return obj;
		}
	};

	/**
	 * Lazily creates the single DAO; only the first call's context creates the helper, and later
	 * contexts are ignored.
	 */
	public static SingListHistoryDao getInstance(Context context) {
		if (singerDao == null) {
			singerDao = new SingListHistoryDao();
			baseHelper = BaseHelper.getInstance(context);
		}
		return singerDao;
	}

	/**
	 * where is appended as raw SQL after the table name, so it must be empty or start with a WHERE
	 * clause; strings binds its ? placeholders. The database is closed before returning.
	 */
	public int getCount(String where, String[] strings) {
		SQLiteDatabase database = baseHelper.getReadableDatabase();
		String sql = "select " + "count(*) " + "from " + "conversation_table" + " " + where;
		Cursor cursor = database.rawQuery(sql, strings);
		cursor.moveToNext();
		int num = cursor.getInt(cursor.getColumnIndex("count(*)"));
		cursor.close();
		database.close();
		return num;
	}

	/**
	 * pageSize acts as a 1-based page number and count as the page length, giving an
	 * "offset,count" limit: pageSize 3 and count 10 give "20,10", which returns rows 21 to 30 by
	 * ascending date.
	 */
	public List<Singer> getList(int pageSize, int count, String user_id) {
		return baseHelper.queryForList(mRowMapper, TABLE, null,
				"user_id=?", new String[] { user_id }, null, null,
				"date asc", (pageSize - 1) * count + "," + count);

	}

	/**
	 * Counts matches by loading every row with that Singer_id and taking the list size; a null
	 * list counts as 0.
	 */
	public int getConversationTypeNum(String user_id) {
		List<Singer> list = baseHelper.queryForList(mRowMapper, TABLE, null,
				"Singer_id=?", new String[] { user_id }, null, null, null,
				null);
		return (list == null) ? 0 : list.size();
	}

	public Singer getOneById(int _id) {
		return baseHelper.queryForObjcect(mRowMapper, TABLE, null, "_id=?",
				new String[] { String.valueOf(_id) }, null, null, null, null);
	}

	public int delete(String where) {
		return baseHelper.deleteById(TABLE, where);
	}

	/**
	 * Returns -1 if anything throws; otherwise returns the last_insert_rowid() value read from the
	 * first result row, on the same connection that did the insert.
	 */
	public int addAndGetId(Singer obj, Context context) {
		int strid = -1;
		SQLiteDatabase db = null;
		try {
			db = BaseHelper.getInstance(context).getWritableDatabase();
			db.insert(TABLE, null, toContentValues(obj));
			Cursor cursor = db.rawQuery("select last_insert_rowid() from "
					+ TABLE, null);
			if (cursor.moveToFirst()) {
				strid = cursor.getInt(0);
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return strid;
	}

	public int update(Singer obj) {
		return baseHelper.updateById(TABLE, String.valueOf(obj.get_id()),
				toContentValues(obj));
	}

	private static ContentValues toContentValues(Singer obj) {
		ContentValues values = new ContentValues();
		// Singer_id and user_id are both filled from getUser_id, so getList finds the added rows.
		values.put("Singer_id", obj.getUser_id());
		values.put("user_id", obj.getUser_id());
		return values;
	}

}
