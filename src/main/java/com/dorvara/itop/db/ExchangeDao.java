/*
 * Stores and reads Exchange records in exchange_table through a BaseHelper shared by the whole
 * class. getInstance has to be called first, because it builds the singleton and sets the static
 * helper that all other methods read. Times are epoch milliseconds in the table and "yyyy-MM-dd
 * HH:mm:ss" strings on Exchange. toContentValues converts them when writing, and mRowMapper
 * converts them back when reading.
 */
package com.dorvara.itop.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvara.itop.bean.Exchange;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ExchangeDao{
	/**
	 * Assigned only on the first getInstance call; a Context passed in later is not used for it.
	 */
	static BaseHelper baseHelper;
	private static ExchangeDao dao;
	private static String TABLE = "exchange_table";
	/**
	 * The same pattern is used for parsing and formatting, so stored and shown times round-trip
	 * through it.
	 */
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static ExchangeDao getInstance(Context context) {
		if (dao == null) {
			dao = new ExchangeDao();
			baseHelper = BaseHelper.getInstance(context);
		}
		return dao;
	}

	/**
	 * 根据条件获取记录数目
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public int getCount(String selection, String[] selectionArgs) {
		SQLiteDatabase db = baseHelper.getReadableDatabase();
		// selection must be a whole clause starting with "where", or an empty string to count all
		// rows, and each "?" in it needs a matching entry in selectionArgs.
		String sql = "select count(*) from " + TABLE + " " + selection;
		Cursor cursor = db.rawQuery(sql, selectionArgs);
				
		// A bare count(*) query always has one result row, and this move puts the cursor on it.
		cursor.moveToNext();
		int count = cursor.getInt(cursor.getColumnIndex("count(*)"));
		cursor.close();
		db.close();
		return count;
	}

	/**
	 * 获取用户所有的交易记录
	 * 
	 * @param user_id
	 * @return
	 */
	public List<Exchange> getList(String user_id) {
		// Sorting the millisecond time column in descending order returns the user's newest
		// records first.
		return baseHelper.queryForList(mRowMapper, TABLE, null,
				"user_id=?", new String[] { user_id }, null, null, "time DESC", null);
	}
	/**
	 * 根据id获取记录
	 * 
	 * @param id
	 * @return
	 */
	public Exchange getOneById(int id) {
		return baseHelper.queryForObjcect(mRowMapper, TABLE, null, "_id=?", new String[]{String.valueOf(id)}, null, null, null, null);
	}
	/**
	 * 删除
	 * 
	 * @param id
	 * @return
	 */
	public int delete(String id) {
		return baseHelper.deleteById(TABLE, id);
	}

	/**
	 * 删除用户的全部记录
	 * 
	 * @param userid
	 * @return
	 */
	public int deleteUseid(String userid) {
		return baseHelper.deleteByUserId(TABLE, "user_id", userid);
	}

	/**
	 * 添加记录，返回id
	 * 
	 * @param exchanges
	 */
	public int addAndGetId(Exchange exchanges, Context context){
		// -1 is returned when the insert path throws or no id row is read.
		int id = -1;
		SQLiteDatabase db = null;
		try {
			db = BaseHelper.getInstance(context).getWritableDatabase();
			// 执行插入动作
			db.insert(TABLE, null, toContentValues(exchanges));
			// 执行查询动作获取id
			Cursor cursor = db.rawQuery(
					"select last_insert_rowid() from " + TABLE, null);
			// last_insert_rowid belongs to this connection, so it is read before db is closed. The
			// "from TABLE" form repeats the same value on every row, and the first row is enough.
			if (cursor.moveToFirst()) {
				id = cursor.getInt(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return id;
	}

	/**
	 * 批量添加记录
	 * 
	 * @param list
	 */
	public void addExchanges(List<Exchange> list) {
		for (int i = 0; i < list.size(); i++) {
			// Rows are inserted one at a time, each with its own insertObjcect call.
			baseHelper.insertObjcect(toContentValues(list.get(i)), TABLE);
		}
	}

	/**
	 * 更新
	 * 
	 * @param exchanges
	 * @return
	 */
	public int update(Exchange exchanges) {
		// The update targets the row with get_id. _id is not in the values, so the key stays the
		// same.
		return baseHelper.updateById(TABLE, String.valueOf(exchanges.get_id()),
				toContentValues(exchanges));
	}

	/**
	 * 游标指向一个集合的单个对象
	 */
	private static final BaseHelper.RowMapper<Exchange> mRowMapper = new BaseHelper.RowMapper<Exchange>() {
		@Override
		public Exchange mapRow(Cursor cursor, int rowNum) {
			Exchange exchanges = null;
			// An empty or null cursor maps to null.
			if (cursor != null && cursor.getCount() != 0) {
				exchanges = new Exchange();
				
				exchanges.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				exchanges.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
				// The long column is formatted back into the pattern string, for example 1000 ms
				// becomes one second past the epoch in local time.
				exchanges.setTime(sdf.format(new Date(cursor.getLong(cursor.getColumnIndex("time")))));//时间格式化
				exchanges.setHulu(cursor.getInt(cursor.getColumnIndex("hulu")));
				exchanges.setName(cursor.getString(cursor.getColumnIndex("name")));
			}
			return exchanges;
		}
	};

	/**
	 * 设置数值
	 */
	private static ContentValues toContentValues(Exchange exchanges) {
		ContentValues values = new ContentValues();
		values.put("user_id", exchanges.getUser_id());
		values.put("name", exchanges.getName());
		try {
			// A ParseException is printed and swallowed, and "time" is then missing from the
			// returned values.
			values.put("time", sdf.parse(exchanges.getTime()).getTime());//时间转换成long类型
		} catch (ParseException e) {
			e.printStackTrace();
		}
		values.put("hulu", exchanges.getHulu());
		return values;
	}
}
