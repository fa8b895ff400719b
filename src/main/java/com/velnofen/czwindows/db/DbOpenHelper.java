/*
 * Gives the app one shared SQLiteOpenHelper for the version-1 database file and leaves all schema
 * work to DbFactory, which creates the tables when the file is first made.
 */
package com.velnofen.czwindows.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velnofen.czwindows.db.dao.DbFactory;
import com.velnofen.czwindows.util.LogUtil;

/**
 * 数据库Helper，表由DbFactory创建
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	private static final String TAG = "DbOpenHelper";

	private static final String DB_NAME = "czwindows.db";
	private static final int DB_VERSION = 1;

	/**
	 * Set by the first getInstance call; later calls return this object and do not use their
	 * context argument.
	 */
	private static DbOpenHelper instance;

	private DbOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	//获取实例
	public static DbOpenHelper getInstance(Context context) {
		if (instance == null)
			instance = new DbOpenHelper(context);
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.d(TAG, "create tables");
		DbFactory.getInstance().createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping comes before creating so createTables starts from an empty schema; stored rows
		// are lost whenever DB_VERSION rises.
		DbFactory.getInstance().dropTables(db);
		DbFactory.getInstance().createTables(db);
	}
}
