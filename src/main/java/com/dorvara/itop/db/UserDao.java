/*
 * Stores User rows with user id and name in user_table through a shared BaseHelper. getInstance
 * sets that static helper and must precede every other call except addAndGetId. Reads go through
 * the RowMapper below, and writes take their columns from toContentValues.
 */
package com.dorvara.itop.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvara.itop.bean.User;

import java.util.List;

public class UserDao {

	private static UserDao UserDao;
	static BaseHelper baseHelper;
	private static String TABLE = "user_table";
	/**
	 * Copies _id, User_id and User_name from the cursor's current row; a null or empty cursor
	 * yields null instead of a User.
	 */
	private static final BaseHelper.RowMapper<User> mRowMapper = new BaseHelper.RowMapper<User>() {
		@Override
		public User mapRow(Cursor cursor, int rowNum) {
			User obj = null;
			if (cursor != null && cursor.getCount() != 0) {
				obj = new User();
				obj.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				obj.setUser_id(cursor.getString(cursor.getColumnIndex("User_id")));
				obj.setUser_name(cursor.getString(cursor.getColumnIndex("User_name")));
			}
			return obj;
		}

	};

	/**
	 * Lazy single instance; the helper is created from the first caller's context only.
	 */
	public static UserDao getInstance(Context context) {
		if (UserDao == null) {
			UserDao = new UserDao();
			baseHelper = BaseHelper.getInstance(context);
		}
		return UserDao;
	}

	/**
	 * The where text is concatenated straight into the SQL, so it must be empty or a complete
	 * WHERE clause whose ? markers strings fills. The database is closed before returning.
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
	 * pageSize works as a 1-based page number: pageSize 2 and count 15 build the limit "15,15",
	 * skipping 15 rows and returning up to 15 ordered by date.
	 */
	public List<User> getList(int pageSize, int count, String user_id) {
		return baseHelper.queryForList(mRowMapper, TABLE, null,
				"user_id=?", new String[] { user_id }, null, null,
				"date asc", (pageSize - 1) * count + "," + count);
	}

	/**
	 * Returns the number of rows whose user_id matches, found by loading them all; a null list
	 * gives 0.
	 */
	public int getConversationTypeNum(String user_id) {
		List<User> list = baseHelper.queryForList(mRowMapper, TABLE, null,
				"user_id=?", new String[] { user_id }, null, null, null,
				null);
		return (list == null) ? 0 : list.size();
	}

	public User getOneById(int _id) {
		return baseHelper.queryForObjcect(mRowMapper, TABLE, null, "_id=?",
				new String[] { String.valueOf(_id) }, null, null, null, null);
	}

	public int delete(String where) {
		return baseHelper.deleteById(TABLE, where);
	}

	/**
	 * -1 signals that the insert path threw; otherwise the value is last_insert_rowid() from the
	 * first result row on the inserting connection.
	 */
	public int addAndGetId(User obj, Context context) {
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

	public int update(User obj) {
		return baseHelper.updateById(TABLE, String.valueOf(obj.get_id()),
				toContentValues(obj));
	}

	/**
	 * Writes user_id and user_name only; _id is left to the database on insert and used as the key
	 * in update.
	 */
	private static ContentValues toContentValues(User obj) {
		ContentValues values = new ContentValues();
		values.put("user_id", obj.getUser_id());
		values.put("user_name", obj.getUser_name());
		return values;
	}

}
