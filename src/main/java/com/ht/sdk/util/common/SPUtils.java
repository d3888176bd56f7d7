/*
 * Stores and reads single SharedPreferences values in the named private file, choosing the typed
 * put or get from the runtime class. get decides the type only from defaultValue, so a value has
 * to be read back with a default of the type it was stored as.
 */
package com.ht.sdk.util.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，按值的类型（String、Integer、Boolean、Float、Long）存取
 */
public class SPUtils {

    /**
     * 保存一个值，其他类型按 toString() 保存为字符串
     */
    public static void put(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (value == null) {
            // A null value deletes the key instead of storing anything.
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, for example a Double 1.5, is stored as the string "1.5" and can only
            // be read back as a string.
            editor.putString(key, value.toString());
        }
        // commit writes on the calling thread and waits, so put blocks until the file is saved.
        editor.commit();
    }

    /**
     * 读取一个值，类型由默认值决定；默认值为 null 时按字符串读取
     */
    public static Object get(Context context, String fileName, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue == null) {
            // With a null default, the result is null when the key is absent.
            return sp.getString(key, null);
        }
        // Any other default, String included, is read as a string with its toString() as the
        // fallback; a value stored as an int under this key makes getString throw
        // ClassCastException.
        return sp.getString(key, defaultValue.toString());
    }
}
