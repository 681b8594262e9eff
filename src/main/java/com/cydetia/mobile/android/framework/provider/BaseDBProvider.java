package com.cydetia.mobile.android.framework.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.mobile.android.framework.model.OperationColumn;
import com.cydetia.mobile.android.framework.model.database.Column;
import com.cydetia.mobile.android.framework.model.database.Database;
import com.cydetia.mobile.android.framework.model.database.Table;
import com.cydetia.mobile.android.tools.db.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作公共类
 *
 */
public abstract class BaseDBProvider {
	protected Context mContext;
	private SQLiteDatabase writeConn = null;
	private SQLiteDatabase readConn = null;
	/**
	 * Static, so every new provider instance overwrites the Uri shared by all instances.
	 */
	private static Uri uri;

	/**
	 * Both connections are fetched once here; all later calls reuse them.
	 */
	public BaseDBProvider(Context context) {
		mContext = context;
		writeConn = DBHelper.getWriteConn(mContext);
		readConn = DBHelper.getReadConn(mContext);
		String url = "content://" + context.getPackageName() + "/data/" + BaseConfiguration.getAppDBName();
		uri = Uri.parse(url);
	}

	/**
	 * 启动事务
	 */
	protected void beginTransaction() {
		writeConn.beginTransaction();
	}

	/**
	 * 设置事务成功
	 */
	protected void setTransactionSuccessful() {
		writeConn.setTransactionSuccessful();
	}

	/**
	 * 结束事务
	 */
	protected void endTransaction() {
		writeConn.endTransaction();
	}

	/**
	 * 执行SQL语句 INSERT UPDATE DELETE
	 * 
	 * @param sql
	 * @throws AppException
	 */
	public void execust(String sql) throws AppException {
		try {
			writeConn.execSQL(sql);
		} catch (android.database.SQLException e) {
			throw new AppException(ErrorCode.e8015, e);
		}
	}

	/**
	 * 执行SQL语句
	 * 
	 * @param sql
	 * @param objs
	 * @throws AppException
	 */
	protected void execust(String sql, Object[] objs) throws AppException {
		try {
			writeConn.execSQL(sql, objs);
		} catch (android.database.SQLException e) {
			throw new AppException(ErrorCode.e8015, e);
		}
	}

	/**
	 * 批量执行SQL语句 INSERT UPDATE DELETE
	 * 
	 * @param sqls
	 * @throws AppException
	 */
	protected void execust(List<String> sqls) throws AppException {
		// Either every statement commits or none does: the first failure skips
		// setTransactionSuccessful and endTransaction rolls back.
		try {
			writeConn.beginTransaction();
			for (String sql : sqls) {
				writeConn.execSQL(sql);
			}
			writeConn.setTransactionSuccessful();
		} catch (android.database.SQLException e) {
			throw new AppException(ErrorCode.e8015, e);
		} finally {
			writeConn.endTransaction();
		}
	}

	/**
	 * 插入对象
	 * 
	 * @param table
	 * @param item
	 * @return
	 * @throws AppException
	 */
	protected long insert(String table, Object item) throws AppException {
		// The bean is converted to ContentValues first; if conversion yields null the insert
		// returns -1.
		return insert(table, null, DBUtil.BeanToValues(item));
	}

	/**
	 * 插入实体
	 * 
	 * @param table
	 * @param values
	 * @return
	 */
	protected long insert(String table, Map<String, String> values) throws AppException {
		return insert(table, null, DBUtil.getValues(values));
	}

	/**
	 * 批量插入实体
	 * 
	 * @param table
	 * @param values
	 * @return
	 */
	protected int insert(String table, List<Map<String, String>> values) throws AppException {
		// Returns -1 for an empty list but 0 when every row fails, so callers must treat both as
		// nothing inserted.
		int count = 0;
		if (StringUtil.isEmpty(values)) {
			return -1;
		}
		try {
			writeConn.beginTransaction();
			for (Map<String, String> map : values) {
				long id = insert(table, null, DBUtil.getValues(map));
				// SQLite insert reports failure as -1, so only positive row ids are counted.
				if (id > 0) {
					count++;
				}
			}
			writeConn.setTransactionSuccessful();
		} finally {
			writeConn.endTransaction();
		}
		return count;
	}

	/**
	 * 插入实体
	 * 
	 * @param table
	 *            表名
	 * @param values
	 *            插入值
	 * @return
	 * @throws AppException
	 */
	protected long insert(String table, ContentValues values) throws AppException {
		return insert(table, null, values);
	}

	/**
	 * 插入实体
	 * 
	 * @param table
	 *            表名
	 * @param nullColumnHack
	 *            空值快速操作字段
	 * @param values
	 *            插入值
	 * @return
	 * @throws AppException
	 */
	protected long insert(String table, String nullColumnHack, ContentValues values) throws AppException {
		// Null values are rejected with -1 rather than handed to SQLite.
		if (values == null) {
			return -1;
		}
		try {
			return writeConn.insert(table, nullColumnHack, values);
		} catch (Exception e) {
			throw new AppException(ErrorCode.e8017, e);
		}
	}

	/**
	 * 删除表中某列等于给定值的数据
	 * 
	 * @param tableName
	 *            要操作的表名
	 * @param column
	 *            字段名
	 * @param obj
	 *            字段的值
	 * @return 受影响的行数
	 */
	protected int delete(String tableName, String column, String obj) throws AppException {
		// The column name is concatenated into SQL; only the value is bound.
		return delete(tableName, column + "=?", new String[] { obj });
	}

	/**
	 * 根据条件删除表中符合条件的数据
	 * 
	 * @param table
	 *            要操作的表名
	 * @param column
	 *            删除条件
	 * @param value
	 *            条件参数
	 * @return 受影响的行数
	 */
	protected int delete(String table, String column, List<String> value) throws AppException {
		// A null list throws NullPointerException rather than AppException.
		return delete(table, column, value.toArray(new String[value.size()]));
	}

	/**
	 * 根据那些列中的值，删除表中符合条件的数据(值都是and连接)
	 * 
	 * @param table
	 *            要操作的表名
	 * @param columns
	 * @param whereAgrs
	 * @return
	 * @throws AppException
	 */
	protected int delete(String table, List<String> columns, String[] whereAgrs) throws AppException {
		// Builds "a = ? and b = ? "; whereAgrs must match columns in count and order. An empty
		// list gives an empty clause, which deletes every row.
		StringBuilder whereClause = new StringBuilder();
		for (int i = 0; i < columns.size(); i++) {
			if (i > 0) {
				whereClause.append(" and ");
			}
			whereClause.append(columns.get(i));
			whereClause.append(" = ? ");
		}
		return delete(table, whereClause.toString(), whereAgrs);
	}

	/**
	 * 根据那些列中的值，删除表中符合条件的数据(值都是and连接)
	 * 
	 * @param table
	 *            要操作的表名
	 * @param columns
	 * @param value
	 * @return
	 * @throws AppException
	 */
	protected int delete(String table, List<String> columns, List<String> value) throws AppException {
		// Values are bound by position, so value order must follow column order.
		StringBuilder whereClause = new StringBuilder();
		for (int i = 0; i < columns.size(); i++) {
			if (i > 0) {
				whereClause.append(" and ");
			}
			whereClause.append(columns.get(i));
			whereClause.append(" = ? ");
		}
		String[] whereArgs = value.toArray(new String[value.size()]);
		return delete(table, whereClause.toString(), whereArgs);
	}

	/**
	 * 根据条件删除记录
	 * 
	 * @param table
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 * @throws AppException
	 */
	protected int delete(String table, String whereClause, String[] whereArgs) throws AppException {
		try {
			// A null or empty clause deletes all rows, as in deleteAll.
			return writeConn.delete(table, whereClause, whereArgs);
		} catch (Exception e) {
			throw new AppException(ErrorCode.e8018, e);
		}
	}

	/**
	 * 删除所有记录
	 * 
	 * @param table
	 *            表名
	 * @return
	 * @throws AppException
	 */
	protected int deleteAll(String table) throws AppException {
		try {
			return writeConn.delete(table, null, null);
		} catch (Exception e) {
			throw new AppException(ErrorCode.e8018, e);
		}
	}

	/**
	 * 更新记录
	 * 
	 * @param table
	 *            表名
	 * @param values
	 *            更新值
	 * @param column
	 *            更新条件字段
	 * @param value
	 *            更新条件字段值
	 * @return
	 * @throws AppException
	 */
	protected int update(String table, ContentValues values, String column, String value) throws AppException {
		try {
			// Only the value is bound; the column name goes into the SQL as given.
			return writeConn.update(table, values, column + " =? ", new String[] { value });
		} catch (Exception e) {
			throw new AppException(ErrorCode.e8019, e);
		}
	}

	/**
	 * 更新记录
	 * 
	 * @param table
	 *            表名
	 * @param values
	 *            更新值
	 * @param whereClause
	 *            更新条件
	 * @param whereArgs
	 *            更新条件字段值
	 * @return
	 * @throws AppException
	 */
	protected int update(String table, ContentValues values, String whereClause, String[] whereArgs) throws AppException {
		try {
			return writeConn.update(table, values, whereClause, whereArgs);
		} catch (Exception e) {
			throw new AppException(ErrorCode.e8019, e);
		}
	}

	/**
	 * 根据值更新内容
	 * 
	 * @param table
	 *            表名
	 * @param values
	 *            更新值
	 * @param columns
	 *            更新条件字段
	 * @param columnValues
	 *            更新条件值
	 * @return
	 * @throws AppException
	 */
	protected int update(String table, ContentValues values, List<String> columns, List<String> columnValues) throws AppException {
		// Same AND-joined clause as the delete helpers; an empty column list updates every row.
		StringBuilder whereClause = new StringBuilder();
		for (int i = 0; i < columns.size(); i++) {
			if (i > 0) {
				whereClause.append(" and ");
			}
			whereClause.append(columns.get(i));
			whereClause.append(" = ? ");
		}

		String[] whereArgs = columnValues.toArray(new String[columnValues.size()]);
		return update(table, values, whereClause.toString(), whereArgs);
	}

	/**
	 * 根据值更新内容
	 * 
	 * @param table
	 *            表名
	 * @param map
	 *            更新值
	 * @param columns
	 *            更新条件字段
	 * @param columnValues
	 *            更新条件值
	 * @return
	 * @throws AppException
	 */
	protected int update(String table, Map<String, String> map, List<String> columns, List<String> columnValues) throws AppException {
		StringBuilder whereClause = new StringBuilder();
		for (int i = 0; i < columns.size(); i++) {
			if (i > 0) {
				whereClause.append(" and ");
			}
			whereClause.append(columns.get(i));
			whereClause.append(" = ? ");
		}

		String[] whereArgs = columnValues.toArray(new String[columnValues.size()]);
		return update(table, DBUtil.getValues(map), whereClause.toString(), whereArgs);
	}

	/**
	 * 根据值更新值内容
	 * 
	 * @param table
	 *            表名
	 * @param values
	 *            更新值
	 * @param preValues
	 *            更新条件字段及其值
	 * @return
	 * @throws AppException
	 */
	protected int update(String table, Map<String, String> values, Map<String, String> preValues) throws AppException {
		// Iterating one entry set fills clause and arguments in the same pass, so they stay
		// aligned whatever the map's order.
		StringBuilder whereClause = new StringBuilder();
		String[] whereArgs = new String[preValues.size()];
		int i = 0;
		for (Map.Entry<String, String> item : preValues.entrySet()) {
			if (i > 0) {
				whereClause.append(" and ");
			}
			whereClause.append(item.getKey());
			whereClause.append(" = ? ");
			whereArgs[i] = item.getValue();
			i++;
		}

		return update(table, DBUtil.getValues(values), whereClause.toString(), whereArgs);
	}

	/**
	 * 根据值更新值内容
	 * 
	 * @param table
	 *            表名
	 * @param values
	 *            更新值
	 * @param preValues
	 *            更新条件字段及其值
	 * @return
	 * @throws AppException
	 */
	protected int update(String table, ContentValues values, Map<String, String> preValues) throws AppException {
		// An empty condition map produces an empty clause and updates the whole table.
		StringBuilder whereClause = new StringBuilder();
		String[] whereArgs = new String[preValues.size()];
		int i = 0;
		for (Map.Entry<String, String> item : preValues.entrySet()) {
			if (i > 0) {
				whereClause.append(" and ");
			}
			whereClause.append(item.getKey());
			whereClause.append(" = ? ");
			whereArgs[i] = item.getValue();
			i++;
		}

		return update(table, values, whereClause.toString(), whereArgs);
	}

	/**
	 * 查询数据
	 * 
	 * @param distinct
	 *            （是否去重）
	 * @param table
	 *            （表名）
	 * @param columns
	 *            （要返回的列）
	 * @param selection
	 *            （查询条件）
	 * @param selectionArgs
	 *            （查询条件参数）
	 * @param groupBy
	 *            (group By 子句，不包括group By关键字，若不分组可以合格，使用null)
	 * @param having
	 *            （对分组后的结果数据行进行过滤，不参用null）
	 * @param orderBy
	 *            (对检索后的进行排序)
	 * @param limit
	 *            （指定偏移量和获取的记录数）
	 * @return (查询的数据)
	 * @throws AppException ;
	 */
	protected List<Map<String, Object>> query(boolean distinct, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy, String having, String orderBy,
			String limit) throws AppException {
		// The cursor is not closed here, so closing it depends on parseCursor.
		Cursor cursur = null;

		try {
			cursur = readConn.query(distinct, table, columns, selection, selectionArgs, groupBy, having,
					orderBy, limit);

			return DBUtil.parseCursor(cursur);
		} catch (Exception e) {
			throw new AppException(ErrorCode.e8016, e);
		}
	}

	/**
	 * 查询数据
	 * 
	 * @param distinct
	 *            （是否去重）
	 * @param table
	 *            （表名）
	 * @param columns
	 *            （要返回的列）
	 * @param selection
	 *            （查询条件）
	 * @param selectionArgs
	 *            （查询条件参数）
	 * @param groupBy
	 *            (group By 子句，不包括group By关键字，若不分组可以合格，使用null)
	 * @param having
	 *            （对分组后的结果数据行进行过滤，不参用null）
	 * @param orderBy
	 *            (对检索后的进行排序)
	 * @param limit
	 *            （指定偏移量和获取的记录数）
	 * @return (查询的数据)
	 * @throws AppException ;
	 */
	protected Cursor queryCursor(boolean distinct, String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy, String limit) throws AppException {
		// The caller owns the returned cursor and must close it.
		try {
			return readConn.query(distinct, table, columns, selection, selectionArgs, groupBy, having,
					orderBy, limit);
		} catch (Exception e) {
			throw new AppException(ErrorCode.e8016, e);
		}
	}

	/**
	 * 查询数据
	 * 
	 * @param table
	 *            （表名）
	 * @param selection
	 *            （查询条件）
	 * @param selectionArgs
	 *            （查询条件参数）
	 * @param orderBy
	 *            (对检索后的进行排序)
	 * @return ()
	 * @throws AppException ;
	 */
	protected List<Map<String, Object>> query(String table, String selection, String[] selectionArgs,
			String orderBy) throws AppException {
		return query(false, table, null, selection, selectionArgs, null, null, orderBy, null);
	}

	/**
	 * 查询数据
	 * 
	 * @param table
	 *            （表名）
	 * @param selection
	 *            （查询条件）
	 * @param selectionArgs
	 *            （查询条件参数）
	 * @param orderBy
	 *            （排序）
	 * @param limit
	 *            （指定偏移量和获取的记录数）
	 * @return ()
	 * @throws AppException ;
	 */
	protected List<Map<String, Object>> query(String table, String selection, String[] selectionArgs,
			String orderBy, String limit) throws AppException {
		return query(false, table, null, selection, selectionArgs, null, null, orderBy, limit);
	}

	/**
	 * 查询数据
	 * 
	 * @param table
	 *            （表名）
	 * @param selection
	 *            （查询条件）
	 * @param value
	 *            （查询条件参数）
	 * @param orderBy
	 *            （排序）
	 * @param limit
	 *            （指定偏移量和获取的记录数）
	 * @return 查询的数据
	 */
	protected List<Map<String, Object>> query(String table, String selection, List<String> value,
			String orderBy, String limit) throws AppException {
		return query(false, table, null, selection, value.toArray(new String[value.size()]), null, null,
				orderBy, limit);
	}

	/**
	 * 查询数据
	 * 
	 * @param table
	 *            (表名)
	 * @param columns
	 *            （查询字段）
	 * @param whereAgrs
	 *            （查询条件）
	 * @param orderBy
	 *            (对检索后的进行排序)
	 * @param limit
	 *            （指定偏移量和获取的记录数）
	 * @return ()
	 * @throws AppException ;
	 */
	protected List<Map<String, Object>> query(String table, List<String> columns, List<String> whereAgrs,
			String orderBy, String limit) throws AppException {
		StringBuilder whereClause = new StringBuilder();
		for (int i = 0; i < columns.size(); i++) {
			if (i > 0) {
				whereClause.append(" and ");
			}
			whereClause.append(columns.get(i));
			whereClause.append(" = ? ");
		}
		String[] whereArgs = whereAgrs.toArray(new String[whereAgrs.size()]);
		return query(false, table, null, whereClause.toString(), whereArgs, null, null, orderBy, limit);
	}

	/**
	 * 查询数据
	 * 
	 * @param table
	 *            (表名)
	 * @param columns
	 *            （查询字段）
	 * @param whereAgrs
	 *            （查询条件）
	 * @param orderBy
	 *            (对检索后的进行排序)
	 * @param limit
	 *            （指定偏移量和获取的记录数）
	 * @return ()
	 * @throws AppException ;
	 */
	protected List<Map<String, Object>> query(String table, List<String> columns, String[] whereAgrs,
			String orderBy, String limit) throws AppException {
		StringBuilder whereClause = new StringBuilder();
		for (int i = 0; i < columns.size(); i++) {
			if (i > 0) {
				whereClause.append(" and ");
			}
			whereClause.append(columns.get(i));
			whereClause.append(" = ? ");
		}
		return query(false, table, null, whereClause.toString(), whereAgrs, null, null, orderBy, limit);
	}

	/**
	 * 根据自定义sql语句查询信息
	 * 
	 * @param sql
	 *            （查询sql）
	 * @param selectionArgs
	 *            （查询条件参数）
	 * @return ()
	 * @throws AppException ;
	 */
	protected List<Map<String, Object>> queryBySql(String sql, String[] selectionArgs) throws AppException {
		Cursor cursur = null;
		try {
			// Arguments bind to "?" placeholders in sql; values pasted into sql itself are not
			// escaped.
			cursur = readConn.rawQuery(sql, selectionArgs);
			return DBUtil.parseCursor(cursur);
		} catch (Exception e) {
			throw new AppException(ErrorCode.e8016, e);
		}
	}

	/**
	 * 查询数据(根据表名和id)
	 * 
	 * @param table
	 *            :表名
	 * @param column
	 *            :id字段名
	 * @param id
	 *            :实体id
	 * @return (实体数据) ; map
	 * @throws AppException
	 */
	protected Map<String, Object> findById(String table, String column, String id) throws AppException {
		List<Map<String, Object>> list = query(table, column + "=?", new String[] { id }, null, null);
		if (!StringUtil.isEmpty(list)) {
			// Only the first matching row is returned; null means no match.
			return list.get(0);
		}
		return null;
	}

	/**
	 * 查询表中是否存在某个实体
	 * 
	 * @param table
	 *            :表名
	 * @param column
	 *            :字段名
	 * @param value
	 *            :字段值
	 * @return (是否存在<true 存在/false 不存在>) boolean
	 * @throws AppException
	 */
	protected boolean exist(String table, String column, String value) throws AppException {
		return exist(table, column + "=?", new String[] { value });
	}

	/**
	 * 查询表中是否存在某个实体
	 * 
	 * @param table
	 *            :表名
	 * @param columns
	 *            :字段名
	 * @param values
	 *            :字段值
	 * @return (是否存在<true 存在/false 不存在>) boolean
	 * @throws AppException
	 */
	protected boolean exist(String table, List<String> columns, List<String> values) throws AppException {
		// With no columns the clause stays null, which counts every row, so true means the table
		// is not empty.
		String whereClause = null;
		if (StringUtil.isNotEmpty(columns)) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < columns.size(); i++) {
				if (i > 0) {
					sb.append(" and ");
				}
				sb.append(columns.get(i));
				sb.append(" = ? ");
			}
			whereClause = sb.toString();
		}
		return exist(table, whereClause, values);
	}

	/**
	 * 查询表中是否存在某个实体
	 * 
	 * @param table
	 *            :表名
	 * @param whereClause
	 * @param values
	 * @return boolean
	 * @throws AppException
	 */
	protected boolean exist(String table, String whereClause, List<String> values) throws AppException {
		try {
			return exist(table, whereClause, values.toArray(new String[values.size()]));
		} catch (Exception e) {
			throw new AppException(ErrorCode.e8016, e);
		}
	}

	/**
	 * 查询表中是否存在某个实体
	 * 
	 * @param table
	 *            :表名
	 * @param id
	 *            :查询条件
	 * @param selectionArgs
	 *            :查询条件参数
	 * @return (是否存在<true 存在/false 不存在>) boolean
	 * @throws AppException
	 */
	protected boolean exist(String table, String id, String[] selectionArgs) throws AppException {
		Cursor cursur = null;
		try {
			// Counts rows instead of reading them; the cursor is closed in finally on every path.
			String[] columns = { "count(*)" };
			cursur = readConn.query(table, columns, id, selectionArgs, null, null, null);
			if (cursur != null && cursur.moveToFirst()) {
				int count = cursur.getInt(0);
				if (count > 0) {
					return true;
				}
			}
		} catch (Exception e) {
			throw new AppException(ErrorCode.e8016, e);
		} finally {
			if (cursur != null) {
				cursur.close();
			}
		}
		return false;
	}

	/**
	 * 对比更新前后的数据
	 * 
	 * @param tableName
	 * @param pkName
	 * @param pkValue
	 * @param values
	 * @return
	 */
	public List<OperationColumn> findUpdateColumn(String tableName, String pkName, String pkValue, Map<String, String> values) {
		List<OperationColumn> changeColumns = new ArrayList<OperationColumn>();
		Table table = Database.getTable(tableName);
		if (table != null && table.getMKColumn() != null) {
			// Any row change is measured against the stored row found by primary key; a missing
			// row yields no changes.
			Map<String, Object> sourcevalues = findById(tableName, pkName, pkValue);
			if (StringUtil.isNotEmpty(sourcevalues)) {
				for (Column mc : table.getMKColumn()) {
					String columnName = mc.getName();
					Object sourceValue = sourcevalues.get(columnName);
					String destValue = values.get(columnName);
					// A stored null counts as changed only if the new value is non-blank;
					// otherwise the string forms are compared, so a missing key in values counts
					// as changed.
					boolean changed = sourceValue != null ? !sourceValue.toString().equals(destValue) : StringUtil.isNotBlank(destValue);

					if (changed) {
						OperationColumn changeColumn = new OperationColumn();
						// Records the column's description, not its name.
						changeColumn.setColumnName(mc.getDesc());
						changeColumn.setSourceValue(sourceValue != null ? sourceValue.toString() : null);
						changeColumn.setDestValue(destValue);
						changeColumns.add(changeColumn);
					}
				}
			}
		}
		return changeColumns;
	}

}
