/*
 * Stores and reads single values in one private preferences file named by FILE_NAME. It picks the
 * typed put or get from the runtime type of the value, or of the default.
 */
package com.qualarex.brucezh.infosystem.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取；get 按默认值的类型返回
 */
public class UtilSP {

    private static final String FILE_NAME = "infosystem";

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSP(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // Anything that is not an Integer, Boolean, Long or Float is cast to String, so only a
            // String or null may reach this branch.
            editor.putString(key, (String) object);
        }
        // apply writes to disk in the background, while the in-memory value is visible to get at
        // once.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSP(context);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        // A null default, or one of another type, is returned as it is without reading the key.
        return defaultObject;
    }

    public static void remove(Context context, String key) {
        getSP(context).edit().remove(key).apply();
    }

    public static void clear(Context context) {
        getSP(context).edit().clear().apply();
    }
}
