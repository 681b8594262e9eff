/*
 * Holds the process-wide list of Table models in one static field, guarded by the class lock.
 * getTables loads lazily through DBHelper.getInsertTables when the list is null, so getTable and
 * size never see null.
 */
package com.cydetia.mobile.android.framework.model.database;

import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.mobile.android.tools.log.Logger;

import java.util.LinkedList;
import java.util.List;

/**
 * 数据库模型：当前版本数据库脚本(database.N.xml)中定义的所有表
 */
public class Database {

	private static final String TAG = "Database";

	/**
	 * null 表示表结构尚未载入（或已被清除，如删除数据库后）
	 */
	private static List<Table> tables = null;

	public static synchronized void setTables(List<Table> list) {
		tables = list;
	}

	public static synchronized void addTable(Table table) {
		if (tables == null) {
			tables = new LinkedList<Table>();
		}
		tables.add(table);
	}

	/**
	 * 表结构被清除后，从当前版本的数据库脚本重新载入
	 */
	public static synchronized List<Table> getTables() {
		if (tables == null) {
			try {
				DBHelper.getInsertTables();
			} catch (Exception e) {
				Logger.E(TAG, "载入数据库结构出错", e);
			}
			// Still null here means nothing was stored; the empty list then stops a reload on
			// every call until setTables(null) clears it.
			if (tables == null) {
				tables = new LinkedList<Table>();
			}
		}
		return tables;
	}

	/**
	 * Linear scan by exact, case-sensitive name; returns null when no table matches.
	 */
	public static Table getTable(String name) {
		for (Table table : getTables()) {
			if (table.getName().equals(name)) {
				return table;
			}
		}
		return null;
	}

	public static int size() {
		return getTables().size();
	}
}
