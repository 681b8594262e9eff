/*
 * Maps a subclass's getter values to one table row and runs insert, update, delete and select
 * calls through the inherited database provider. Column names come from the table's schema in
 * Database, and reflection reads each column value from a getter on the runtime subclass. The
 * constructor supplies the table and primary key names. Update and delete target the row whose key
 * equals the primary key getter's value. Query and find use every non-null column value as an
 * equality filter and pass the subclass type to JSONUtil to build the result list.
 */
package com.cydetia.mobile.android.framework.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.model.database.Column;
import com.cydetia.mobile.android.framework.model.database.Database;
import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.page.PaginationParameters;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BaseDao extends BaseDBProvider {

    protected static final String COLUMN_COMMUNITYID = "communityID";
    protected static final String COLUMN_USERID = "userID";
    private String userID;// 用户ID
    private String communityID;// 小区ID
    private String tableName = null;
    /**
     * Default key column name; the constructor always overwrites it with its argument.
     */
    private String pkName = "id";

    public BaseDao(Context context, String tableName, String pkName) {
        super(context);
        this.tableName = tableName;
        this.pkName = pkName;
    }

    public boolean add() {
        // Every schema column is included, so getters returning null write NULL into the new row.
        ContentValues contentValues = getTableValues(tableName);
        long id = super.insert(tableName, contentValues);
        // An id of -1 is taken as a failed insert; any other id counts as success.
        if (id != -1) {
            return true;
        }
        return false;
    }

    public boolean update() {
        int reuslt = 0;
        ContentValues contentValues = getTableValues(tableName);
        // All columns, null ones included, are written to the row matching the key value; only
        // exactly one changed row returns true, so zero matches or several rows sharing the key
        // both give false.
        reuslt = super.update(tableName, contentValues, pkName + " = ?", new String[] { getIDValue() });
        if (reuslt == 1) {
            return true;
        }
        return false;
    }

    public boolean delete() {
        int reuslt = 0;
        // As with update, zero or more than one deleted row returns false, even though rows may
        // have been removed.
        reuslt = super.delete(tableName, pkName + " = ?", new String[] { getIDValue() });
        if (reuslt == 1) {
            return true;
        }
        return false;
    }

    /**
     * Builds an AND-joined equality filter from this object's non-null column values, then applies
     * group by, having, order by and limit from the pagination parameters.
     */
    public <T>  List<T> query(PaginationParameters parameters) {

        ContentValues cv = getTableValues(tableName);

        List<String> selectionArgs = new ArrayList<String>();
        String selection = null;
        boolean flag = true;
        Iterator<Map.Entry<String, Object>> iter = cv.valueSet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Object> entry = iter.next();
            if (entry.getValue() != null) {
                // For example, userID u1 and communityID c2 give "userID = ? AND communityID = ?"
                // with args u1 and c2, in the order the values are iterated; null columns are left
                // out.
                selection = (flag ? "" : selection + " AND ") + entry.getKey() + " = ?";
                Object value = entry.getValue();
                // Booleans are sent as 1 or 0, the integers SQLite stores for them; other values
                // use String.valueOf.
                selectionArgs.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
                flag = false;
            }
        }
        String[] _selectionArgs = null;
        // When no column is set, selection and args stay null, so the query matches every row.
        if (!flag) {
            _selectionArgs = selectionArgs.toArray(new String[] {});
        }

        Cursor cursor = super.query(false, tableName, null, selection, _selectionArgs, parameters.getGroupBy(),
                parameters.getHaving(), parameters.getOrderBy(), parameters.getLimit());
        return (List<T>) JSONUtil.ListToBean(cursor, getClass());
    }

    /**
     * Uses the same filter as query, but with no grouping, ordering or limit.
     */
    public <T>  List<T> find() {
        ContentValues cv = getTableValues(tableName);

        List<String> selectionArgs = new ArrayList<String>();
        String selection = null;
        boolean flag = true;
        Iterator<Map.Entry<String, Object>> iter = cv.valueSet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Object> entry = iter.next();
            if (entry.getValue() != null) {
                selection = (flag ? "" : selection + " AND ") + entry.getKey() + " = ?";
                Object value = entry.getValue();
                selectionArgs.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
                flag = false;
            }
        }
        String[] _selectionArgs = null;
        if (!flag) {
            _selectionArgs = selectionArgs.toArray(new String[] {});
        }
        Cursor cursor = super.query(tableName, selection, _selectionArgs, null, null);

        return (List<T>) JSONUtil.ListToBean(cursor, getClass());
    }

    /**
     * 获取表字段和值
     * 
     * @param tableName 表名
     */
    private ContentValues getTableValues(String tableName) {
        ContentValues contentValues = new ContentValues();
        Object object;
        // Without a schema entry for the table the result is empty, so add and update write no
        // columns and the finds match every row.
        if (Database.getTable(tableName) != null) {
            List<Column> columnList = Database.getTable(tableName).getColumns();
            if (StringUtil.isNotEmpty(columnList)) {
                Class<?> cls = getClass();
                for (Column column : columnList) {
                    String name = column.getName();
                    object = null;
                    Method method = null;
                    try {
                        try {
                            // The getter name is get plus the column name with its first letter
                            // uppercased, e.g. column userID gives getUserID; if that is absent, a
                            // public method named exactly like the column is tried.
                            method = cls
                                    .getMethod("get" + name.toUpperCase().charAt(0) + name.substring(1));
                        } catch (NoSuchMethodException e) {
                            method = cls.getMethod(name);
                        }
                        // Any lookup or invocation failure is printed and leaves the value null,
                        // which is stored as NULL for that column.
                        object = method.invoke(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Boxed numbers and Booleans keep their type; other values go through a String
                    // cast, which stores NULL for null.
                    if (object instanceof Byte) {
                        contentValues.put(name, (Byte) object);
                    } else if (object instanceof Short) {
                        contentValues.put(name, (Short) object);
                    } else if (object instanceof Integer) {
                        contentValues.put(name, (Integer) object);
                    } else if (object instanceof Long) {
                        contentValues.put(name, (Long) object);
                    } else if (object instanceof Float) {
                        contentValues.put(name, (Float) object);
                    } else if (object instanceof Double) {
                        contentValues.put(name, (Double) object);
                    } else if (object instanceof Boolean) {
                        contentValues.put(name, (Boolean) object);
                    } else {
                        contentValues.put(name, (String) object);
                    }
                }
            }
        }
        return contentValues;
    }

    /**
     * 获取ID的值
     */
    private String getIDValue() {
        String idValue = null;
        try {
            Class<?> cls = getClass();
            // For pkName id this looks up getId; an empty pkName or a getter returning a
            // non-String value throws, and the method then returns null.
            String idMethodName = this.pkName.substring(0, 1).toUpperCase() + this.pkName.substring(1);
            Method method = cls.getMethod("get" + idMethodName);
            idValue = (String) method.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return idValue;
    }

    /**
     * 获取数据库中的值
     * 
     * @param cursor
     */
    @SuppressWarnings("rawtypes")
    private List<BaseDao> getListValue(Cursor cursor) {
        List<BaseDao> beanList = new LinkedList<BaseDao>();
        // An empty cursor yields an empty list.
        if (cursor.moveToFirst()) {
            Method[] methods = getClass().getMethods();
            do {
                BaseDao baseDao = null;
                try {
                    // Creating the subclass needs a public no-argument constructor; if creation
                    // fails, the error is logged and the instance stays null.
                    baseDao = (BaseDao) getClass().newInstance();
                } catch (Exception e) {
                    Logger.E(toString(), e);
                }
                for (int i = 0; i < methods.length; i++) {
                    String methodName = methods[i].getName();
                    Class[] methodParameters = methods[i].getParameterTypes();
                    if (methodParameters.length == 1 && methodName.startsWith("set") && methodName.startsWith("is")) {
                        String parametersName = methodParameters[0].getSimpleName();
                        try {
                            String columnName = null;
                            if (methodName.startsWith("is")) {
                                // The prefix is dropped and the next letter lowercased, so
                                // isActive maps to active and setUserID to userID.
                                columnName = methodName.substring(2, 3).toLowerCase() + methodName.substring(3);
                            } else {
                                columnName = methodName.substring(3, 4).toLowerCase() + methodName.substring(4);
                            }
                            System.out.println("value == " + columnName);
                            setValue(parametersName, cursor.getColumnName(cursor.getColumnIndex(columnName)),
                                    methods[i], baseDao);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        beanList.add(baseDao);
                    }
                }
            } while (cursor.moveToNext());
        }
        return beanList;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getCommunityID() {
        return communityID;
    }

    public void setCommunityID(String communityID) {
        this.communityID = communityID;
    }

    public String getTableName() {
        return tableName;
    }

    public String getPkName() {
        return pkName;
    }

    /**
     * 将linkHashMap 或 HashTable 里的值填充到javabean里
     * 
     * @param parametersName
     * @param value
     * @param method
     * @param bean
     */
    @SuppressWarnings("deprecation")
    private static void setValue(String parametersName, Object value, Method method, Object bean) {
        // Null values and empty strings are ignored, and the setter is not called for them.
        if (null != value && !value.equals("")) {
            try {
                // The simple name of the setter's parameter type selects the conversion, and each
                // number is parsed from the value's string form, so 42 becomes Integer 42 for int
                // or Integer; Boolean yields true only for the text true, in any case.
                if (parametersName.equals("String"))
                    method.invoke(bean, value);
                else if (parametersName.equals("int") || parametersName.equals("Integer"))
                    method.invoke(bean, new Integer("" + value));
                else if (parametersName.equals("double") || parametersName.equals("Double"))
                    method.invoke(bean, new Double("" + value));
                else if (parametersName.equals("float") || parametersName.equals("Float"))
                    method.invoke(bean, new Float("" + value));
                else if (parametersName.equals("long") || parametersName.equals("Long"))
                    method.invoke(bean, new Long("" + value));
                else if (parametersName.equals("boolean") || parametersName.equals("Boolean"))
                    method.invoke(bean, new Boolean("" + value));
                else if (parametersName.equals("BigDecimal"))
                    method.invoke(bean, new BigDecimal("" + value));
                else if (parametersName.equals("Date")) {
                    Date d = null;
                    if (value.getClass().getName().equals("java.util.Date")) {
                        d = (Date) value;
                    } else {
                        String dateStyle = "yyyy-MM-dd";
                        // A colon after the first character selects the pattern with hours,
                        // minutes and seconds; without one, only year, month and day are parsed.
                        if (((String) value).indexOf(":") > 0) {
                            dateStyle = "yyyy-MM-dd hh:mm:ss";
                        }
                        SimpleDateFormat format = new SimpleDateFormat();
                        format.applyPattern(dateStyle);
                        d = format.parse((String) value);
                    }
                    if (d != null)
                        method.invoke(bean, d);
                } else if (parametersName.equals("byte[]"))
                    method.invoke(bean, new String("" + value).getBytes());
            } catch (Exception e) {
                // Parse and invocation failures, such as unparsable numbers, are printed and
                // swallowed, so the bean keeps its previous value.
                System.out.println("将linkHashMap 或 HashTable 里的值填充到javabean时出错,请检查!");
                e.printStackTrace();
            }
        }
    }
}
