package com.cydetia.view.other.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.mobile.android.framework.database.DBHelper;

/**
 * db工具类
 */
public class DatabaseManager {
	private static DatabaseManager singleton;
	private SQLiteDatabase wsd = null;
	private SQLiteDatabase rsd = null;
	
	/**
	 * The first call's context decides both connections; later calls return the same instance and
	 * ignore their context.
	 */
	public static DatabaseManager getInstance(Context context) {
		if(singleton == null) {
			// Both connections are fetched before the instance is created, so if either call
			// throws, singleton stays null and the next call tries again.
			SQLiteDatabase wConn = DBHelper.getWriteConn(context);
			SQLiteDatabase rConn = DBHelper.getReadConn(context);
			singleton = new DatabaseManager();
			singleton.setWsd(wConn);
			singleton.setRsd(rConn);
			return singleton;
		}
		return singleton;
	}

	/**
	 * 写conn
	 * @return the wsd
	 */
	public SQLiteDatabase getWsd() {
		return wsd;
	}
	/**
	 * 写conn
	 * @param wsd the wsd to set
	 */
	public void setWsd(SQLiteDatabase wsd) {
		this.wsd = wsd;
	}
	/**
	 * 读conn
	 * @return the rsd
	 */
	public SQLiteDatabase getRsd() {
		return rsd;
	}
	/**
	 * 读conn
	 * @param rsd the rsd to set
	 */
	public void setRsd(SQLiteDatabase rsd) {
		this.rsd = rsd;
	}
	
}
