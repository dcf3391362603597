/*
 * SQLiteOpenHelper for travel.db that creates the user message table on first open and seeds it
 * with one welcome message. It also exposes thin raw query and insert helpers.
 */
package com.solmetix.travel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelperBySQL extends SQLiteOpenHelper {
	
	public static final String USER_MSG_TABLE_NAME = "userMsg";
	private static final String USERINFO_MSG_TABLE_NAME = "userInfo";
	private static final String DB_NAME = "travel.db";
	/**
	 * onUpgrade is empty, so raising this number changes no existing tables.
	 */
	private static final int DB_VERSION = 1;
	
	/**用户消息表建立语句*/
	private static final String CREATE_USER_MSG_TABLE = "CREATE TABLE "+USER_MSG_TABLE_NAME+" ("
			+ "Id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
			+ "MsgId CHAR NOT NULL,"
			+ "MsgFrom CHAR," //消息来源 product为带商品的消息，url为带url的消息
			+ "MsgCode CHAR," // 具体地址码（如产品id，url等）
			+ "MsgType CHAR," //消息类型 1为文字分享，2为商品分享，3为其他自定义
			+ "CustomerId CHAR NOT NULL,"
			+ "Title CHAR,"
			+ "Body CHAR,"
			+ "ReceivedEvent CHAR," //JSON格式
			+ "ReadEvent CHAR," //JSON格式
			+ "ClickEvent CHAR," //JSON格式
			+ "IsRead INTEGER,"
			+ "IsDeleted INTEGER,"
			+ "CreatedOnUtc INTEGER"
			+ ");";
	
	public DBHelperBySQL(Context ctx, String name, SQLiteDatabase.CursorFactory factory , int version) {
	    super(ctx, name, factory, version);
	    
	}

	public DBHelperBySQL(Context ctx) {
		this(ctx, DB_NAME, null, DB_VERSION);
	}

	/** 查询，sql 中的 ? 依次取 args 的值 */
	public Cursor queryData(String sql, String[] args) {
		// Opens the database on demand; the caller owns the returned cursor and must close it.
		return getReadableDatabase().rawQuery(sql, args);
	}

	public long insertData(String table, String nullColumnHack, ContentValues values) {
		// Returns the new row id, or -1 if the insert fails.
		return getWritableDatabase().insert(table, nullColumnHack, values);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created, so the welcome row is inserted once
		// per new database; its IsRead and IsDeleted columns are left NULL.
		db.execSQL(CREATE_USER_MSG_TABLE);
		ContentValues msg_v = new ContentValues();
		msg_v.put("MsgId", "0001");
		msg_v.put("CustomerId", "0000");
		msg_v.put("Title", "悠游消息");
		msg_v.put("Body", "喵！欢迎来到悠游假期，这版APP可以直接预订下单了哦！如您在我们的天猫商城里已有订单，可在“订单”页点击右上角“淘”来同步~如下单时未留国外手机号码，可随时在“我的”页点“落地报到”进行提交！");
		// Stored in seconds: 1,700,000,000,123 ms becomes 1,700,000,000.
		msg_v.put("CreatedOnUtc", System.currentTimeMillis()/1000);
		db.insert(USER_MSG_TABLE_NAME, null, msg_v);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
