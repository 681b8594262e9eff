/*
 * Builds and upgrades the app's SQLite database from XML schema files loaded as classpath
 * resources. getInstance creates one shared helper on its first call. It takes the database name
 * from configuration, falling back to DB_NAME, and the schema version from the "app_db_level"
 * string resource, then parses that version's XML so Database holds the table definitions before
 * onCreate runs. onCreate creates every table in one transaction, while onUpgrade replays each
 * later version's sorted update steps, as SQL or as UpgradeDB classes, in a single transaction.
 * Read and write connections are cached statically and reopened once closed.
 */
package com.cydetia.mobile.android.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.Exception.MDatabaseInitException;
import com.cydetia.mobile.android.framework.model.database.Column;
import com.cydetia.mobile.android.framework.model.database.Database;
import com.cydetia.mobile.android.framework.model.database.Table;
import com.cydetia.mobile.android.tools.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DBHelper extends SQLiteOpenHelper {
	private static String TAG = DBHelper.class.getSimpleName();
	/**
	 * Schema version handed to SQLiteOpenHelper and used to pick the XML file; getInstance
	 * replaces it from the string resource, and values of zero or below become 1.
	 */
	private static int version = 1;
	/**
	 * Default name, overwritten by a configured name in getInstance so that deleteDatabase removes
	 * the file actually in use.
	 */
	public static String DB_NAME = "cydetia.db";
	/**
	 * Reset to null by deleteDatabase, so the next getInstance rereads name, version and schema.
	 */
	private static DBHelper database = null;
	private static SQLiteDatabase WriteConn = null;
	private static SQLiteDatabase ReadConn = null;
	private static Context context = null;

	private static final String DROP_TABLE_PRE = "DROP TABLE IF EXISTS ";
	private static final String CLEAR_TABLE_PRE = "DELETE FROM ";

	/**
	 * A null cursor factory makes SQLite use its default cursors.
	 */
	DBHelper(Context context, String db, int dbVersion) {
		super(context, db, null, dbVersion);
	}

	public static SQLiteDatabase getWriteConn(Context mContext) {
		// A closed connection is replaced too, e.g. after deleteDatabase closed the helper that
		// opened it.
		if (WriteConn == null || !WriteConn.isOpen()) {
			WriteConn = getInstance(mContext).getWritableDatabase();
		}
		return WriteConn;
	}

	public static SQLiteDatabase getReadConn(Context mContext) {
		if (ReadConn == null || !ReadConn.isOpen()) {
			ReadConn = getInstance(mContext).getReadableDatabase();
		}
		return ReadConn;
	}

	/**
	 * The helper is closed before the file is removed. On success the table list and helper are
	 * cleared for a full rebuild; on failure false is returned and the closed helper stays cached.
	 */
	public static boolean deleteDatabase(Context mContext) {
		getInstance(mContext).close();
		Logger.E(TAG, "======================================================================关闭数据库");
		if (mContext.deleteDatabase(DB_NAME)) {
			Logger.E(TAG, "======================================================================删除数据库");
			Database.setTables(null);
			database = null;
			Logger.E(TAG, "======================================================================清除数据库脚本");
			return true;
		}
		return false;
	}

	/**
	 * The context is stored on every call, but name, version and schema are read only while no
	 * helper exists.
	 */
	public static DBHelper getInstance(Context context) {
		DBHelper.context = context;
		if (database == null) {
			Logger.E(TAG, "======================================================================获取数据库实例");
			String dbName = BaseConfiguration.getAppDBName();
			if (StringUtil.isBlank(dbName)) {
				dbName = DB_NAME;
			} else {
				DB_NAME = dbName;
			}
			// The resource must hold an integer, or parseInt throws; e.g. "3" gives version 3 and
			// the schema file database.3.xml.
			version = Integer.parseInt(context.getString(context.getResources().getIdentifier("app_db_level", "string",
					context.getPackageName())));
			if (version <= 0) {
				version = 1;
			}
			database = new DBHelper(context, dbName, version);
			// Called for its side effect of filling Database's tables, which onCreate reads; the
			// returned map is discarded.
			getInsertTables();
		}
		return database;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// These are the current version's tables, so a fresh install gets the latest schema
		// directly and runs no update steps.
		List<Table> tables = Database.getTables();
		Logger.I(TAG, "======================================================================新建数据库");
		if (!StringUtil.isEmpty(tables)) {
			try {
				// Without setTransactionSuccessful, endTransaction rolls back, so a failing
				// statement leaves no tables half created.
				db.beginTransaction();
				for (Table table : tables) {
					String sql = table.getCreateSql();
					if (!StringUtil.isBlank(sql))
						db.execSQL(sql);
				}
				db.setTransactionSuccessful();
				Logger.I(TAG, "======================================================================新建数据库：成功建表数："
						+ tables.size());
			} catch (Exception e) {
				throw new MDatabaseInitException("数据库表创建出错", e);
			} finally {
				db.endTransaction();
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 is the base schema, so there is nothing to upgrade to it.
		if (newVersion > 1) {
			try {
				Logger.E(TAG, "======================================================================数据库升级");
				db.beginTransaction();
				// E.g. old 2 and new 4 run versions 3 then 4, reading database.3.xml and
				// database.4.xml.
				for (int i = oldVersion + 1; i <= newVersion; i++) {
					Logger.E(TAG, "======================================================================数据库升级，版本："
							+ (i));
					List<MUpdateDB> list = getUpdateSqls(i);
					Logger.E(TAG, "======================================================================数据库升级，升级语句数："
							+ (list.size()));
					// Also resets Database to version i's tables, so after the loop it holds the
					// newest schema; "create" steps look tables up in this map.
					Map<String, Table> insertTables = getInsertTables(i);
					Logger.E(TAG, "======================================================================数据库升级，表数量："
							+ (insertTables.size()));
					if (StringUtil.isEmpty(list)) {
						continue;
					}
					// Steps are ordered by their order attributes as numbers, so "9" sorts before
					// "10". Steps with a blank order go first.
					Collections.sort(list, new ComparatorMUpdateDB());
					if (!StringUtil.isEmpty(list)) {
						for (MUpdateDB mUpdateDB : list) {
							String sql = mUpdateDB.getValue();
							if (StringUtil.isBlank(sql)) {
								continue;
							}
							// For "create" the value is a table name whose create SQL comes from
							// the same version file, and unknown names are skipped; "drop" and
							// "clear" treat the value as a table name; any other subType runs the
							// value as raw SQL.
							if ("sql".equals(mUpdateDB.getType())) {
								if ("create".equalsIgnoreCase(mUpdateDB.getSubType())) {
									Table table = insertTables.get(sql);
									if (table != null) {
										execSQL(db, table.getCreateSql());
									}
								} else if ("drop".equalsIgnoreCase(mUpdateDB.getSubType())) {
									execSQL(db, DROP_TABLE_PRE + mUpdateDB.getValue());
								} else if ("clear".equalsIgnoreCase(mUpdateDB.getSubType())) {
									execSQL(db, CLEAR_TABLE_PRE + mUpdateDB.getValue());
								} else {
									execSQL(db, mUpdateDB.getValue());
								}
							} else {
								// non-sql entries name a Java class implementing UpgradeDB
								Class<?> cls = Class.forName(sql);
								if (cls == null) {
									Logger.W(getClass().getName(), sql + " java升级类不存在");
									continue;
								}
								((UpgradeDB) cls.newInstance()).upgrade();
							}
						}
					}
					Logger.E(TAG, "======================================================================数据库升级，版本："
							+ (i) + ",success!");
				}
				// One transaction spans all versions, so a failure in any step undoes the steps of
				// every version run in this call.
				db.setTransactionSuccessful();
				Logger.E(TAG, "======================================================================数据库升级，success!");
			} catch (Exception e) {
				throw new MDatabaseInitException("数据库结构升级出错", e);
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Synchronized on the helper, so statements from concurrent upgrade calls do not interleave.
	 */
	private synchronized void execSQL(SQLiteDatabase db, String sql) {
		db.execSQL(sql);
	}

	/**
	 * One <sql> step from an <update> element; attributes that are absent or blank leave their
	 * field null.
	 */
	class MUpdateDB {
		private String type;
		private String order;
		private String subType;
		private String value;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getOrder() {
			return order;
		}

		public void setOrder(String order) {
			this.order = order;
		}

		public String getSubType() {
			return subType;
		}

		public void setSubType(String subType) {
			this.subType = subType;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

	}

	class ComparatorMUpdateDB implements Comparator<MUpdateDB> {

		@Override
		public int compare(MUpdateDB first, MUpdateDB second) {
			String order0 = first.getOrder();
			String order1 = second.getOrder();
			if (StringUtil.isBlank(order0)) {
				if (StringUtil.isBlank(order1)) {
					return 0;
				}
				return -1;
			}
			if (StringUtil.isBlank(order1)) {
				return 1;
			}
			return Integer.valueOf(order0).compareTo(Integer.valueOf(order1));
		}

	}

	/**
	 * Uses the version most recently set by getInstance.
	 */
	public static Map<String, Table> getInsertTables() throws AppException {
		return getInsertTables(version);
	}

	/**
	 * Walks insert, table, columns and column elements. getElementsByTagName matches descendants
	 * at any depth, not only direct children, and the same name appearing again replaces the
	 * earlier table in the map.
	 */
	private static Map<String, Table> getInsertTables(int version) throws AppException {
		Map<String, Table> map = new HashMap<String, Table>();
		Document doc = getDBDoc(version);
		try {
			Element root = doc.getDocumentElement();
			Element in;
			NodeList ins = root.getElementsByTagName("insert");
			// Cleared first so Database holds only this version's tables.
			Database.setTables(null);
			for (int i = 0; i < ins.getLength(); i++) {
				in = (Element) ins.item(i);
				NodeList tableList = in.getElementsByTagName("table");
				if (tableList != null) {
					for (int j = 0; j < tableList.getLength(); j++) {
						Element elt = (Element) tableList.item(j);
						Table table = new Table();
						String name = elt.getAttribute("name");
						// A table without a name is skipped silently, but a column without a name
						// aborts the whole parse.
						if (StringUtil.isBlank(name)) {
							continue;
						}
						table.setName(name);

						NodeList colsList = elt.getElementsByTagName("columns");
						if (colsList != null) {
							for (int s = 0; s < colsList.getLength(); s++) {
								Element cols = (Element) colsList.item(s);
								NodeList colList = cols.getElementsByTagName("column");
								if (colList != null) {
									for (int k = 0; k < colList.getLength(); k++) {
										Element column = (Element) colList.item(k);
										Column col = new Column();
										String colName = column.getAttribute("name");
										if (StringUtil.isBlank(colName)) {
											throw new MDatabaseInitException(name + "数据库结构出错:字段名不存在");
										}
										col.setName(colName);
										String type = column.getAttribute("type");
										if (StringUtil.isBlank(type)) {
											type = "TEXT";
										}
										col.setType(type);
										String length = column.getAttribute("length");
										if (!StringUtil.isBlank(length)) {
											// Length and size must be integers or the parse fails;
											// e.g. length="20" sets 20.
											col.setLength(Integer.parseInt(length));
										}
										String size = column.getAttribute("size");
										if (!StringUtil.isBlank(size)) {
											col.setSize(Integer.parseInt(size));
										}
										String desc = column.getAttribute("desc");
										if (!StringUtil.isBlank(desc)) {
											col.setDesc(desc);
										}

										// Only the exact lowercase string "true" sets these flags.
										if ("true".equals(column.getAttribute("isPK"))) {
											col.setPK(true);
											table.setPKColumn(colName);
										}
										if ("true".equals(column.getAttribute("isFK"))) {
											col.setFK(true);
										}
										if ("true".equals(column.getAttribute("isMK"))) {
											col.setMK(true);
											table.addMKColumn(col);
										}
										table.addColumn(col);
									}
								}
							}
							map.put(name, table);
							Database.addTable(table);
							Logger.E(TAG, "addTable:" + name);
						}
					}
				}

			}
		} catch (Exception e) {
			// A missing document, bad number or missing column name all surface as this one
			// exception.
			throw new MDatabaseInitException("获取数据库结构出错", e);
		}
		return map;
	}

	/**
	 * Collects every <sql> under every <update> in document order; sorting is left to onUpgrade.
	 */
	private List<MUpdateDB> getUpdateSqls(int version) throws AppException {
		List<MUpdateDB> list = new LinkedList<MUpdateDB>();
		Document doc = getDBDoc(version);
		if (doc == null) {
			return null;
		}
		try {
			Element root = doc.getDocumentElement();
			if (root == null) {
				return null;
			}
			NodeList ups = (NodeList) root.getElementsByTagName("update");
			if (ups == null) {
				return null;
			}
			Element up;
			for (int i = 0; i < ups.getLength(); i++) {
				up = (Element) ups.item(i);
				NodeList sqlList = up.getElementsByTagName("sql");
				if (sqlList != null) {
					for (int j = 0; j < sqlList.getLength(); j++) {
						Element element = (Element) sqlList.item(j);
						MUpdateDB data = new MUpdateDB();
						String type = element.getAttribute("type");
						if (!StringUtil.isBlank(type)) {
							data.setType(type);
						}
						String od = element.getAttribute("order");
						if (!StringUtil.isBlank(od)) {
							data.setOrder(od);
						}
						String subType = element.getAttribute("subType");
						if (!StringUtil.isBlank(subType)) {
							data.setSubType(subType);
						}

						String value = element.getAttribute("value");
						if (!StringUtil.isBlank(value)) {
							data.setValue(value);
						}
						list.add(data);
					}
				}

			}
		} catch (Exception e) {
			throw new MDatabaseInitException("获取数据库升级结构出错", e);
		}
		return list;
	}

	private static Document getDBDoc(int version) {
		Document doc = null;
		InputStream in = null;
		try {
			// Version 1 and below read database.xml; later versions read e.g. database.3.xml for
			// version 3.
			if (version <= 1) {
				in = DBHelper.class.getResourceAsStream("/assets/database.xml");
			} else {
				in = DBHelper.class.getResourceAsStream("/assets/database." + version + ".xml");
			}

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			// A missing resource gives a null stream, which parse rejects; that error is caught
			// below, logged, and null is returned.
			doc = builder.parse(in);
		} catch (Exception e) {
			Logger.E(TAG, "配置文件(database." + version + ".xml)解析错误", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Logger.E(TAG, e);
				}
			}
		}
		return doc;
	}
}
