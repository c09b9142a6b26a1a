/*
 * Gives static access to one private SharedPreferences file. init must be called with a Context
 * first. Until then every put and remove is ignored and every get returns the supplied default.
 * Writes use apply, so they are asynchronous.
 */
package com.drabefen.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    /**
     * Shared by all callers, and calling init again replaces it with the same file.
     */
    private static SharedPreferences sp;
    //存储数据的文件名
    private static final String FILE_NAME = "sdk_id_data";

    private SharedPreferencesUtils() {
    }

    public static void init(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(String key, boolean value) {
        if (sp != null) sp.edit().putBoolean(key, value).apply();
    }


    public static void putInt(String key, int value) {
        if (sp != null) sp.edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        if (sp != null) sp.edit().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        if (sp != null) sp.edit().putString(key, value).apply();
    }


    public static int getInt(String key, int defValue) {
        if (sp != null) return sp.getInt(key, defValue);
        else return defValue;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        if (sp != null) return sp.getBoolean(key, defValue);
        else return defValue;
    }

    /**
     * defValue is a boxed Long, so a null default throws NullPointerException on unboxing, whether
     * or not init has run.
     */
    public static long getLong(String key, Long defValue) {
        if (sp != null) return sp.getLong(key, defValue);
        else return defValue;
    }

    public static String getString(String key, String defValue) {
        if (sp != null) return sp.getString(key, defValue);
        else return defValue;
    }

    public static void remove(String key) {
        if (sp != null) sp.edit().remove(key).apply();
    }
}
