/*
 * Stores event rows in one SQLite table named event in the SDKPlayerEvent.db file at schema
 * version 1. Each row has an autoincrement id, a url column and a time column. getInstance hands
 * out one shared helper for the process. onCreate builds the table the first time the database is
 * created.
 */
package com.lecloud.js.event.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JsEventDbHelper extends SQLiteOpenHelper {

	/**
	 * 数据库保存的文件名
	 */
	private static final String DATABASE_NAME = "SDKPlayerEvent.db";
	
	/**
	 * 数据库保存的版本号
	 */
	private static final int DATABASE_VERSION = 1;
	
	public static final String TABLE_NAME = "event";
	
	public static final String COLUMN_ID = "id";
	
	public static final String COLUMN_URL = "url";
	
	public static final String COLUMN_TIME = "time";
	
	private JsEventDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

	private static JsEventDbHelper instance;

	/**
	 * Synchronized so that concurrent first calls build only one helper; later calls return that
	 * same instance whatever context they pass.
	 */
	public static synchronized JsEventDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new JsEventDbHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder createTableCommand = new StringBuilder();
		createTableCommand.append("CREATE TABLE ").append(TABLE_NAME).append("(");
		createTableCommand.append(COLUMN_ID).append(" integer primary key autoincrement,");
		createTableCommand.append(COLUMN_URL).append(" varchar(50),");
		createTableCommand.append(COLUMN_TIME).append(" long");
		createTableCommand.append(")");
		db.execSQL(createTableCommand.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//ignore
	}

}
