/*
 * Maps objects of type T to rows of one named table by reflection, using the inherited insert,
 * update, delete and query calls of BaseDBProvider. The constructor resolves the table's metadata
 * once, and every later call shares it. getTableValues reads each of the table's columns from the
 * field of the same name on the object, searching up its superclasses, and builds ContentValues.
 * Those values become inserted rows, SET values, or an AND of equality conditions. Results come
 * back as maps, as objects of the argument's class via JSONUtil, or, in queryBean, as new
 * instances whose fields are set from cursor strings.
 */
package com.cydetia.mobile.android.framework.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.model.database.Column;
import com.cydetia.mobile.android.framework.model.database.Database;
import com.cydetia.mobile.android.framework.model.database.Table;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.page.Page;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 操作库表（自定义表）的接口Provider
 * <p/>
 * 功能：提供表操作的API<br/>
 *
 * @param <T>
 */
public abstract class BaseDaoProvider<T> extends BaseDBProvider {

    /**
     * Log tag used by every reflection and primary-key error in this class.
     */
    private final static String TAG = "BaseDaoProvider";

    /**
     * Kept so every inherited call can name the table without asking the metadata again.
     */
    private String tableName;

    /**
     * Column list and primary-key column name for tableName, resolved once and read by every CRUD
     * method.
     */
    private Table table;

    /**
     * 获取所有的Provider方法的基类
     *
     * @param context
     * @param tableName
     * @throws AppException
     */
    public BaseDaoProvider(Context context, String tableName) {
        // AppException is thrown here without a throws clause, so by Java's rules it must be an
        // unchecked exception; construction fails at once for an unknown table name.
        super(context);
        this.tableName = tableName;
        this.table = Database.getTable(tableName);
        if (table == null) {
            throw new AppException(ErrorCode.e8015, "库表(" + tableName + ")不存在");
        }
    }

    /**
     * 存储数据
     *
     * @param t
     * @return 是否成功
     */
    public boolean save(T t) {
        ContentValues c = getTableValues(t);
        // A result of -1 from insert is treated as failure, and any other row id as success.
        long i = super.insert(tableName, c);
        return i != -1;
    }

    /**
     * 存储数据列表
     *
     * @param list
     */
    public void saveAll(List<T> list) {
        // Each element is inserted in list order with its own save call, and the boolean results
        // are not collected.
        for (T t : list) {
            save(t);
        }
    }

    /**
     * 更新数据（默认更新非NULL属性）
     *
     * @param t
     * @return 是否成功
     */
    public boolean update(T t) {
        // With isfull false, fields that are null are left out of the SET list, so those columns
        // keep their current values.
        return update(t, false);
    }

    /**
     * 更新数据
     *
     * @param t
     * @return 是否成功
     */
    public boolean update(T t, boolean isfull) {
        ContentValues c = getTableValues(t, isfull);
        // The row is matched on the primary key only. getPKValue uses String.valueOf, so a null
        // key field becomes the literal text "null" as the argument.
        int i = super.update(tableName, c, table.getPKColumn() + " = ?", new String[]{getPKValue(t)});
        // Success means exactly one row changed; zero, or several rows sharing the key, both give
        // false.
        return i == 1;
    }

    /**
     * 删除当前条件下的数据
     *
     * @param t
     * @return 删除记录数
     */
    public Integer delete(T t) {
        // i both counts the conditions already written, to place " and " between them, and indexes
        // args so each value stays paired with its column.
        int i = 0;
        ContentValues c = getTableValues(t);
        StringBuilder sb = new StringBuilder(); // 给条件SQL
        String[] args = new String[c.size()]; // 查询参数
        // Example: name="a" and age=3 give the where text "name = ?  and age = ? " with args
        // ["a","3"]. If every field is null, the where text stays empty.
        for (Entry<String, Object> e : c.valueSet()) {
            if (i > 0) sb.append(" and ");
            sb.append(e.getKey()).append(" = ? ");
            args[i++] = String.valueOf(e.getValue());
        }

        return super.delete(tableName, sb.toString(), args);
    }

    /**
     * 根据主键删除一条数据
     *
     * @param t
     * @return 是否成功
     */
    public boolean deleteByPK(T t) {
        // Returns true only when exactly one row matched the key text from getPKValue.
        int i = super.delete(tableName, table.getPKColumn() + "= ?", new String[]{getPKValue(t)});
        return i == 1;
    }

    /**
     * 根据主键查询一条数据
     *
     * @param t
     * @return 数据Map
     */
    public Map<String, Object> findById(T t, String pk) {
        // The row is looked up by the pk argument alone, not by any field of t.
        return super.findById(tableName, table.getPKColumn(), pk);
    }

    /**
     * 根据主键查询一条数据，返回自定对象
     *
     * @param t
     * @return t
     */
    public T findByPk(T t, String pk) {
        // t is used only for its runtime class, which JSONUtil fills from the returned map, so t
        // must not be null.
        Map<String, Object> map = super.findById(tableName, table.getPKColumn(), pk);
        @SuppressWarnings("unchecked")
        T dest = (T) JSONUtil.mapToBean(map, t.getClass());
        return dest;
    }

    /**
     * 根据属性相等查询数据
     *
     * @param t
     * @return
     */
    public List<Map<String, Object>> query(T t) {
        return query(t, null, 0);
    }

    /**
     * 根据属性相等查询数据
     *
     * @param t
     * @param orderBy
     * @return
     */
    public List<Map<String, Object>> query(T t, String orderBy) {
        return query(t, orderBy, 0);
    }

    /**
     * 根据属性相等查询数据
     *
     * @param t
     * @param orderBy
     * @param limit
     * @return
     */
    public List<Map<String, Object>> query(T t, String orderBy, int limit) {
        // The where clause is built from the non-null fields of t, as in delete.
        int i = 0;
        ContentValues c = getTableValues(t);
        StringBuilder sb = new StringBuilder(); // 给条件SQL
        String[] args = new String[c.size()]; // 查询参数
        for (Entry<String, Object> e : c.valueSet()) {
            if (i > 0) sb.append(" and ");
            sb.append(e.getKey()).append(" = ? ");
            args[i++] = String.valueOf(e.getValue());
        }
        // A limit of 0 means no limit. Otherwise it is passed as text, e.g. 10 becomes "10".
        if (limit == 0) {
            return super.query(tableName, sb.toString(), args, orderBy);
        } else {
            return super.query(tableName, sb.toString(), args, orderBy, "" + limit);
        }
    }

    /**
     * 根据属性相等查询数据
     *
     * @param t
     * @return data
     */
    public List<T> find(T t) {
        return find(t, null);
    }

    /**
     * 根据属性相等查询数据
     *
     * @param t
     * @param orderBy
     * @return data
     */
    public List<T> find(T t, String orderBy) {
        // Same equality where clause as query, but rows are converted to objects of t's class
        // rather than returned as maps.
        int i = 0;
        ContentValues c = getTableValues(t);
        StringBuilder sb = new StringBuilder(); // 给条件SQL
        String[] args = new String[c.size()]; // 查询参数
        for (Entry<String, Object> e : c.valueSet()) {
            if (i > 0) sb.append(" and ");
            sb.append(e.getKey()).append(" = ? ");
            args[i++] = String.valueOf(e.getValue());
        }
        @SuppressWarnings("unchecked")
        List<T> list = (List<T>) JSONUtil.ListToBean(super.query(tableName, sb.toString(), args, orderBy), t.getClass());
        return list;
    }

    /**
     * 根据属性相等分页查询数据
     *
     * @param t
     * @param page
     * @return data
     */
    public Page<T> findPage(T t, Page<T> page) {
        ContentValues c = getTableValues(t);
        StringBuilder sb = new StringBuilder(); // 给条件SQL
        String[] args = new String[c.size()]; // 查询参数
        int i = 0;
        for (Entry<String, Object> e : c.valueSet()) {
            if (i > 0) sb.append(" and ");
            sb.append(e.getKey()).append(" = ? ");
            args[i++] = String.valueOf(e.getValue());
        }
        // Columns, grouping, having, ordering and limit all come from page, while the where clause
        // comes from the non-null fields of t.
        List<Map<String, Object>> data = super.query(false, tableName, page.getColumns(), sb.toString(), args, page.getGroupBy(), page.getHaving(), page.getOrderBy(), page.getLimit());
        if (page.isNeedTotal()) {
            page.setData(JSONUtil.ListToBean(data, t.getClass()), 0);// 当前没有实现统计
        } else {
            page.setData(JSONUtil.ListToBean(data, t.getClass()));
        }

        return page;
    }

    /**
     * 将T对象转换成ContentValues对象
     *
     * @param t
     * @return paramOfTable
     * @throws AppException
     */
    private ContentValues getTableValues(T t) throws AppException {
        return getTableValues(t, false);
    }

    /**
     * 将T对象转换成ContentValues对象
     *
     * @param t
     * @return paramOfTable
     * @throws AppException
     */
    private ContentValues getTableValues(T t, boolean hasNull) throws AppException {
        ContentValues paramOfTable = new ContentValues();
        // Only columns listed in the table metadata are read, so fields of T without a matching
        // column are never stored.
        for (Column column : table.getColumns()) {
            String columnName = column.getName();
            Object obj = getFieldValue(t, columnName);
            if (obj == null) {
                // Without hasNull, a null field contributes nothing, which is what makes query and
                // delete filter on set fields only.
                if (!hasNull) continue;
                paramOfTable.putNull(columnName);
            }
            // Types that ContentValues supports are stored as they are; anything else falls to the
            // JSON branch below.
            if (obj instanceof Byte) {
                paramOfTable.put(columnName, (Byte) obj);
            } else if (obj instanceof byte[]) {
                paramOfTable.put(columnName, (byte[]) obj);
            } else if (obj instanceof Short) {
                paramOfTable.put(columnName, (Short) obj);
            } else if (obj instanceof Integer) {
                paramOfTable.put(columnName, (Integer) obj);
            } else if (obj instanceof Long) {
                paramOfTable.put(columnName, (Long) obj);
            } else if (obj instanceof Float) {
                paramOfTable.put(columnName, (Float) obj);
            } else if (obj instanceof Double) {
                paramOfTable.put(columnName, (Double) obj);
            } else if (obj instanceof Boolean) {
                paramOfTable.put(columnName, (Boolean) obj);
            } else if (obj instanceof String) {
                paramOfTable.put(columnName, (String) obj);
            } else {
                paramOfTable.put(columnName, JSONUtil.toJSON(obj)); // 其他类型转换为JSON存储
            }
        }
        return paramOfTable;
    }

    /**
     * 获取T对象的主键值
     *
     * @param t
     * @return
     */
    private String getPKValue(T t) {
        String pk = null;
        try {
            // Any exception while reading the key is logged and pk stays null; a field that exists
            // but holds null gives "null".
            Object obj = getFieldValue(t, table.getPKColumn());
            pk = String.valueOf(obj);
        } catch (Exception e) {
            Logger.E(TAG, e);
        }
        return pk;
    }

    /**
     * 获取对象属性值
     *
     * @param t
     * @param fieldName
     * @return
     */
    private Object getFieldValue(T t, String fieldName) {
        Field f = null;
        Class<?> kls = t.getClass();
        // getDeclaredField also sees private fields but not inherited ones, so the search climbs
        // one superclass per failed lookup until the field is found or Object's parent, null, is
        // reached.
        do {
            try {
                f = kls.getDeclaredField(fieldName);
            } catch (Exception e) {
                // 当前类中没有该属性时，查找父类
                kls = kls.getSuperclass();
            }
        } while (f == null && kls != null);

        if (f != null) {
            try {
                // setAccessible is required to read private fields found by getDeclaredField.
                f.setAccessible(true);
                return f.get(t);
            } catch (Exception e) {
                Logger.E(TAG, e);
            }
        } else {
            // A missing field is logged, and null is returned just as for a field holding null.
            Logger.E(TAG, t.getClass().getSimpleName() + "." + fieldName + "未找到");
        }
        return null;
    }

    /**
     * 设置对象值
     *
     * @param t
     * @param fieldName
     * @param fieldValue
     */
    private void setFieldValue(T t, String fieldName, Object fieldValue) {
        Field f = null;
        Class<?> kls = t.getClass();
        // Walks up the superclass chain the same way as getFieldValue.
        do {
            try {
                f = kls.getDeclaredField(fieldName);
            } catch (Exception e) {
                // 当前类中没有该属性时，查找父类
                kls = kls.getSuperclass();
            }
        } while (f == null && kls != null);

        if (f == null) {
            Logger.E(TAG, t.getClass().getSimpleName() + "." + fieldName + "未找到");
        } else {
            try {
                f.setAccessible(true);
                // Values arrive as Strings from parseCursor, so a field of another type makes
                // Field.set throw IllegalArgumentException, which is caught and logged, leaving
                // that field unchanged.
                f.set(t, fieldValue);
            } catch (Exception e) {
                Logger.E(TAG, e);
            }
        }
    }

    /**
     * 将Cursor转换为对象列表
     *
     * @param kls
     * @param cursor
     * @return
     */
    private List<T> parseCursor(Class<T> kls, Cursor cursor) {
        List<T> result = new LinkedList<T>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    // newInstance needs an accessible no-argument constructor. If it fails, the
                    // catch below stops the loop, and the rows built so far are returned.
                    T t = kls.newInstance();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        // Each result column is matched to a field by its exact column name;
                        // columns without a field are only logged.
                        setFieldValue(t, cursor.getColumnName(i), cursor.getString(i));
                    }
                    result.add(t);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // The cursor is closed here in every case, so the caller must not use it after
                // parseCursor returns.
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 条件查询（Bean模式）
     *
     * @param kls
     * @param selection
     * @param selectionArgs
     * @param orderBy
     * @return
     * @throws AppException
     */
    protected List<T> queryBean(Class<T> kls, String selection, String[] selectionArgs, String orderBy) throws AppException {
        // selection and selectionArgs go through without change, unlike the field-based queries;
        // every value reaches the bean as a String.
        List<T> result = parseCursor(kls, queryCursor(false, tableName, null, selection, selectionArgs, null, null, orderBy, null));
        return result;
    }

}
