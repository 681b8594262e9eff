/*
 * Wraps one shared Gson instance to convert objects to and from JSON text, and rebuilds beans from
 * column-value maps such as database rows. mapToBean turns each map entry into a JSON tree node
 * and then lets Gson bind the whole tree. To do this it looks up the target field's type, walking
 * up the superclasses. That type decides whether a string is nested JSON or a number is a boolean.
 * A key with no matching field gets a null type and is converted as a plain value.
 */
package com.cydetia.android.base.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON工具类（Gson实现）
 */
public class JSONUtil {

    private static final Gson gson = new Gson();

    /**
     * 对象转JSON文本
     */
    public static String toJSON(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * JSON文本转对象
     */
    public static <T> T parseJSON(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * JSON文本转对象（泛型类型，如 new TypeToken&lt;MReturnData&lt;X&gt;&gt;(){}.getType()）
     */
    public static <T> T parseJSON(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * Map转对象：按字段名映射。库表中以JSON文本保存的对象属性、以0/1保存的布尔属性会还原
     */
    public static <T> T mapToBean(Map<String, Object> map, Class<T> cls) {
        if (map == null) {
            return null;
        }
        JsonObject tree = new JsonObject();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // A key with no matching field still goes into the tree, and Gson skips it when
            // binding.
            tree.add(entry.getKey(), toElement(entry.getValue(), findFieldType(cls, entry.getKey())));
        }
        return gson.fromJson(tree, cls);
    }

    private static JsonElement toElement(Object value, Class<?> type) {
        // Only strings aimed at non-plain fields such as objects, lists or maps are tried as JSON.
        // For example, the text [1,2] for a List field is parsed into an array, while the same
        // text for a String field stays a string. Text that fails to parse falls through to the
        // plain value.
        if (value instanceof String && type != null && !isPlain(type)) {
            try {
                return JsonParser.parseString((String) value);
            } catch (Exception e) {
                // 不是JSON文本，按原值处理
            }
        }
        if (value instanceof Number && (type == boolean.class || type == Boolean.class)) {
            // Rows that store booleans as numbers become true or false here. For example, 1 gives
            // true, 0 gives false and 2 also gives true.
            return new JsonPrimitive(((Number) value).intValue() != 0);
        }
        return gson.toJsonTree(value);
    }

    private static boolean isPlain(Class<?> type) {
        return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type)
                || type == Boolean.class || type == Character.class || type.isEnum();
    }

    private static Class<?> findFieldType(Class<?> cls, String name) {
        for (Class<?> kls = cls; kls != null && kls != Object.class; kls = kls.getSuperclass()) {
            try {
                Field f = kls.getDeclaredField(name);
                return f.getType();
            } catch (NoSuchFieldException e) {
                // 查找父类
            }
        }
        return null;
    }

    /**
     * Map列表转对象列表
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> ListToBean(List<Map<String, Object>> list, Class<?> cls) {
        List<T> result = new ArrayList<T>();
        if (list == null) {
            return result;
        }
        for (Map<String, Object> map : list) {
            result.add((T) mapToBean(map, cls));
        }
        return result;
    }
}
