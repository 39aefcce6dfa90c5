/*
 * Stores and reads Msg objects in msg_table through a static BaseHelper that getInstance sets up,
 * so getInstance has to run first. Unlike the exchange DAOs, send_time is kept as a string in both
 * directions with no conversion. Supports paged listing, unread lists split on whether
 * display_type is 'trip', single updates and marking a list as read.
 */
package com.dorvara.itop.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvara.itop.bean.Msg;

import java.util.List;

public class MsgDao{
	/**
	 * Set once, on the first getInstance call; every later call returns the same dao and helper.
	 */
	static BaseHelper baseHelper;
	private static MsgDao dao;
	private static String TABLE = "msg_table";

	public static MsgDao getInstance(Context context) {
		if (dao == null) {
			dao = new MsgDao();
			baseHelper = BaseHelper.getInstance(context);
		}
		return dao;
	}

	/**
	 * 根据条件获取消息数目
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public int getCount(String selection, String[] selectionArgs) {
		SQLiteDatabase db = baseHelper.getReadableDatabase();
		// selection is pasted in after a space, so it has to be a full "where ..." clause or
		// empty; selectionArgs fill its "?" marks in order.
		String sql = "select count(*) from " + TABLE + " " + selection;
		Cursor cursor = db.rawQuery(sql, selectionArgs);
				
		cursor.moveToNext();
		int count = cursor.getInt(cursor.getColumnIndex("count(*)"));
		cursor.close();
		db.close();
		return count;
	}

	/**
	 * 分页查询消息
	 * 
	 * @param pageindex
	 * @param page_size
	 * @param user_id
	 * @return
	 */
	public List<Msg> getList(int pageindex, int page_size, String user_id) {
		// pageindex is one-based. For example, pageindex 3 and page_size 10 give start 20 and
		// limit "20,10", which is rows 21 to 30 in send_time descending order.
		int start = (pageindex-1)*page_size;
		String limit = start+","+page_size;
	// send_time is a text column, so this ordering compares strings rather than dates.
	return baseHelper.queryForList(mRowMapper, TABLE, null,
				"user_id=?", new String[] { user_id }, null, null, "send_time DESC", limit);
	}
	/**
	 * 查询未读模式
	 * 
	 * @param isRead
	 * @param user_id
	 * @param type
	 * @return
	 */
	public List<Msg> getUnreadList(int isRead, String user_id,String type) {
		List<Msg>list = null;
		// A null type returns every matching message whose display_type is not 'trip'. Any
		// non-null type, whatever its value, returns only the 'trip' messages. Both branches list
		// the most recently inserted rows first by _id.
		if(type==null){
			list = baseHelper.queryForList(mRowMapper, TABLE, null,
					"user_id=? and isRead=? and display_type!='trip'  ", new String[] { user_id,String.valueOf(isRead) }, null, null, "_id desc", null);
		}else{
			list = baseHelper.queryForList(mRowMapper, TABLE, null,
					"user_id=? and isRead=? and display_type='trip'", new String[] { user_id,String.valueOf(isRead) }, null, null, "_id desc", null);
		}
		return list ;
	}
	/**
	 * 根据id获取消息详情
	 * 
	 * @param id
	 * @return
	 */
	public Msg getOneById(int id) {
		return baseHelper.queryForObjcect(mRowMapper, TABLE, null, "_id=?", new String[]{String.valueOf(id)}, null, null, null, null);
	}

	/**
	 * 删除
	 * 
	 * @param _id
	 * @return
	 */
	public int delete(String _id) {
		return baseHelper.deleteById(TABLE, _id);
	}

	/**
	 * 添加消息，返回id
	 * 
	 * @param msg
	 */
	public int addAndGetId(Msg msg, Context context) {
		// Inserts msg and returns its new _id, or -1 when an exception is caught or no row is
		// read.
		int id = -1;
		SQLiteDatabase db = null;
		try {
			db = BaseHelper.getInstance(context).getWritableDatabase();
			// 执行插入动作
			db.insert(TABLE, null, toContentValues(msg));
			// 执行查询动作获取id
			Cursor cursor = db.rawQuery(
					"select last_insert_rowid() from " + TABLE, null);
			// The id has to be read on this same connection before the close in finally, because
			// last_insert_rowid is tracked per connection.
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
	 * 更新
	 * 
	 * @param msg
	 * @return
	 */
	public int update(Msg msg) {
		return baseHelper.updateById(TABLE, String.valueOf(msg.get_id()),
				toContentValues(msg));
	}
	public int updateAllRead(List<Msg> list) {
		for (int i = 0; i < list.size(); i++) {
			Msg msg = list.get(i);
			// The read flag is set on each Msg object in the caller's list as well as in its row,
			// and every row is written by its own _id.
			msg.setIsRead(1);
			baseHelper.updateById(TABLE, String.valueOf(msg.get_id()),
				toContentValues(msg));
		}
		// The result is 0 whatever the number of rows updated.
		return 0;
	}
	/**
	 * 游标指向一个集合的单个对象
	 */
	private static final BaseHelper.RowMapper<Msg> mRowMapper = new BaseHelper.RowMapper<Msg>() {
		@Override
		public Msg mapRow(Cursor cursor, int rowNum) {
			Msg msg = null;
			// Returns null when the cursor is null or has no rows.
			if (cursor != null && cursor.getCount() != 0) {
				msg = new Msg();
				msg.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				msg.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
				msg.setCome_from(cursor.getString(cursor.getColumnIndex("come_from")));
				msg.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
				// The msg_id column feeds setId and display_type feeds setType, while _id stays
				// the local row key.
				msg.setId(cursor.getString(cursor.getColumnIndex("msg_id")));
				msg.setType(cursor.getString(cursor.getColumnIndex("display_type")));
				msg.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				msg.setContent(cursor.getString(cursor.getColumnIndex("content")));
				msg.setImgurl(cursor.getString(cursor.getColumnIndex("head_url")));
				msg.setTime(cursor.getString(cursor.getColumnIndex("send_time")));
			}
			return msg;
		}
	};

	/**
	 * 设置数值
	 */
	private static ContentValues toContentValues(Msg msg) {
		ContentValues values = new ContentValues();
		// _id is never put in the values: an insert lets autoincrement assign it, and an update
		// keeps the existing one.
		values.put("user_id", msg.getUser_id());
		values.put("come_from", msg.getCome_from());
		values.put("msg_id", msg.getId());
		values.put("isRead", msg.getIsRead());
		values.put("display_type", msg.getType());
		values.put("title", msg.getTitle());
		values.put("content", msg.getContent());
		values.put("head_url", msg.getImgurl());
		values.put("send_time", msg.getTime());
		return values;
	}
}
