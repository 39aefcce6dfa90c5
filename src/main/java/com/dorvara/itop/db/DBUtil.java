/*
 * Opens the SQLite database hulu.db at version 1 and creates its three tables on first use.
 * exchange_table and accumulative_table have identical columns, which is why ExchangeDao and
 * AccumulativeDao map rows the same way. Any version change drops every table and builds them
 * again empty.
 */
package com.dorvara.itop.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBUtil extends SQLiteOpenHelper{      
	
	
	private static final String DATABSE_NAME = "hulu.db";      
	private static final int DATABASE_VERSION = 1;      
	
	/**
	 * The name, factory and version arguments are ignored; this always opens hulu.db with no
	 * factory at version 1.
	 */
	public DBUtil(Context context,String name,SQLiteDatabase.CursorFactory factory,int version){         
	 
		super(context,DATABSE_NAME,null,DATABASE_VERSION);      
		
	}      
	
	public DBUtil(Context context) {         
	 
		super(context,DATABSE_NAME,null,DATABASE_VERSION);      
	}      
	
	@Override      
	public void onCreate(SQLiteDatabase db) {          
	
		db.execSQL("create table msg_table(_id integer primary key autoincrement,user_id text,msg_id text,come_from text,display_type text,isRead int,title text,content text,head_url text,send_time text)"); 
	    // time is declared long and holds the epoch milliseconds that the exchange DAOs write.
	    db.execSQL("create table exchange_table(_id integer primary key autoincrement,user_id text,name text,time long,hulu int)");          
	    db.execSQL("create table accumulative_table(_id integer primary key autoincrement,user_id text,name text,time long,hulu int)");          
	}      
	
	@Override      
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {          
	    // All stored messages and records are lost on upgrade, because every table is dropped
	    // before onCreate recreates them.
	    db.execSQL("DROP TABLE IF EXISTS  msg_table");          
	    db.execSQL("DROP TABLE IF EXISTS  exchange_table");          
	    db.execSQL("DROP TABLE IF EXISTS  accumulative_table");          
	    onCreate(db);      
	}     
	
	 
}
