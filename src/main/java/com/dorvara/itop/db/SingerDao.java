/*
 * Keeps Singer records in conversation_table through a shared BaseHelper, with the same query,
 * count, paging, insert and update paths as the other DAOs. getInstance has to be called before
 * any method except addAndGetId, since it sets the static helper they use. Column values for
 * insert and update come from toContentValues.
 */
package com.dorvara.itop.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvara.itop.bean.Singer;

import java.util.List;

public class SingerDao {

	private static SingerDao singerDao;
	static BaseHelper baseHelper;
	private static String TABLE = "conversation_table";
	/**
	 * Produces a Singer for a cursor with at least one row and null for a null or empty cursor.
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
	 * Lazily creates the one instance; the helper is bound to the context of the first call only.
	 */
	public static SingerDao getInstance(Context context) {
		if (singerDao == null) {
			singerDao = new SingerDao();
			baseHelper = BaseHelper.getInstance(context);
		}
		return singerDao;
	}

	/**
	 * where is pasted into the SQL as is, so it must be empty or a full WHERE clause; strings
	 * fills its ? markers. The database is closed before the count is returned.
	 */
	public int getCount(String where, String[] strings) {
		SQLiteDatabase database = baseHelper.getReadableDatabase();
		String sql = "select " + "count(*) " + "from " + TABLE + " " + where;
		Cursor cursor = database.rawQuery(sql, strings);
		cursor.moveToNext();
		int num = cursor.getInt(cursor.getColumnIndex("count(*)"));
		cursor.close();
		database.close();
		return num;
	}

	/**
	 * Limit is "offset,count" with offset (pageSize - 1) * count: pageSize 1 and count 20 give
	 * "0,20", the first 20 rows by ascending date.
	 */
	public List<Singer> getList(int pageSize, int count, String Singer_id) {
		return baseHelper.queryForList(mRowMapper, TABLE, null,
				"user_id=?", new String[] { Singer_id }, null, null,
				"date asc", (pageSize - 1) * count + "," + count);
	}

	/**
	 * Loads all rows with this Singer_id and returns how many came back, or 0 for a null list.
	 */
	public int getConversationTypeNum(String Singer_id) {
		List<Singer> list = baseHelper.queryForList(mRowMapper, TABLE, null,
				"Singer_id=?", new String[] { Singer_id }, null, null, null,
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
	 * Yields -1 when the insert path throws, else the rowid from last_insert_rowid() on the
	 * connection that inserted.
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

	/**
	 * Only the Singer_id column is filled, taken from the object's user id.
	 */
	private static ContentValues toContentValues(Singer obj) {
		ContentValues values = new ContentValues();
		values.put("Singer_id", obj.getUser_id());
		return values;
	}

}
