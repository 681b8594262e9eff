/*
 * Gives subclass DAOs read and write connections from DBHelper for the stored context; the DAOs
 * check isOpen on them but never close them.
 */
package com.cydetia.view.other.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.mobile.android.framework.database.DBHelper;

/**
 * 本地库的 DAO 基类：连接取自 DBHelper(整个应用共用一个库)
 */
public class BaseDBDao {

	protected Context mContext;

	public BaseDBDao(Context context) {
		mContext = context;
	}

	public SQLiteDatabase getReadableDatabase() {
		return DBHelper.getReadConn(mContext);
	}

	public SQLiteDatabase getWritableDatabase() {
		return DBHelper.getWriteConn(mContext);
	}
}
