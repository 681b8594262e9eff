/*
 * Converts objects, maps and database rows. BeanToValues reads fields by reflection into
 * ContentValues, getValues copies a string map, and parseCursor reads every row of a cursor into a
 * list of column maps and then closes it.
 */
package com.cydetia.mobile.android.tools.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.cydetia.android.base.util.JSONUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库数据转换
 */
public class DBUtil {

    /**
     * 对象属性转为字段值（属性名即字段名），null属性不写入，非基本类型存为JSON文本
     */
    public static ContentValues BeanToValues(Object bean) {
        if (bean == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        Class<?> kls = bean.getClass();
        // Fields are read from the object's own class upward, stopping before Object, so inherited
        // fields are included.
        while (kls != null && kls != Object.class) {
            for (Field f : kls.getDeclaredFields()) {
                // A name already written is skipped, so a subclass field hides a superclass field
                // of the same name. A null subclass field is not written, though, which leaves the
                // superclass value free to take that name.
                if (Modifier.isStatic(f.getModifiers()) || values.containsKey(f.getName())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    put(values, f.getName(), f.get(bean));
                } catch (IllegalAccessException e) {
                    // 无法读取的属性不写入
                }
            }
            kls = kls.getSuperclass();
        }
        return values;
    }

    private static void put(ContentValues values, String name, Object obj) {
        if (obj == null) {
            return;
        }
        // Boxed primitives, byte arrays and strings keep their own column types. Anything else,
        // such as a Character, date or collection, is stored as the text from JSONUtil.toJSON.
        if (obj instanceof Byte) {
            values.put(name, (Byte) obj);
        } else if (obj instanceof byte[]) {
            values.put(name, (byte[]) obj);
        } else if (obj instanceof Short) {
            values.put(name, (Short) obj);
        } else if (obj instanceof Integer) {
            values.put(name, (Integer) obj);
        } else if (obj instanceof Long) {
            values.put(name, (Long) obj);
        } else if (obj instanceof Float) {
            values.put(name, (Float) obj);
        } else if (obj instanceof Double) {
            values.put(name, (Double) obj);
        } else if (obj instanceof Boolean) {
            values.put(name, (Boolean) obj);
        } else if (obj instanceof String) {
            values.put(name, (String) obj);
        } else {
            values.put(name, JSONUtil.toJSON(obj));
        }
    }

    public static ContentValues getValues(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Every value is stored as text, and a null value is written as a null column.
            values.put(entry.getKey(), entry.getValue());
        }
        return values;
    }

    /**
     * 游标转为数据列表（字段名→值），读取后关闭游标
     */
    public static List<Map<String, Object>> parseCursor(Cursor cursor) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // A null cursor gives an empty list, never null.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                Map<String, Object> row = new HashMap<String, Object>();
                // Each row gets a new map keyed by column name, so a repeated column name keeps
                // the value of the last such column.
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Object value;
                    // numbers come back as their text: the providers read every column as a String
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_BLOB:
                            value = cursor.getBlob(i);
                            break;
                        case Cursor.FIELD_TYPE_NULL:
                            value = null;
                            break;
                        default:
                            value = cursor.getString(i);
                    }
                    row.put(cursor.getColumnName(i), value);
                }
                list.add(row);
            }
        } finally {
            // The cursor is closed even if reading throws, so callers cannot use it afterwards.
            cursor.close();
        }
        return list;
    }
}
