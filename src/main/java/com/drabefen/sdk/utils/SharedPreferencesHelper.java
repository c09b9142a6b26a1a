/*
 * Wraps an MMKV instance behind the SharedPreferences interface, either the default store or one
 * chosen by ID, with typed put and get calls. Every write goes through applyOrCommit, which uses
 * asynchronous apply on ANDROID and D1 and synchronous commit on other platforms. So MMKV must be
 * initialized before construction, and DevicePlatform set before writes.
 */
package com.drabefen.sdk.utils;

import android.content.SharedPreferences;
import android.util.Base64;

import com.drabefen.nativeapi.adaptor.Platform;
import com.drabefen.sdk.DevicePlatform;
import com.tencent.mmkv.MMKV;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Set;

public final class SharedPreferencesHelper {

    private SharedPreferences sharedPreferences;

    public SharedPreferencesHelper() {
        sharedPreferences = MMKV.defaultMMKV();
    }


    public SharedPreferencesHelper(String name) {
        sharedPreferences = MMKV.mmkvWithID(name);
    }

    /**
     * Dispatches on the runtime type. Null or any other type writes nothing, but applyOrCommit
     * still runs on the empty edit. A Set is cast unchecked and assumed to hold only strings.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        }

        applyOrCommit(editor);
    }

    /**
     * A null Boolean throws NullPointerException when it is unboxed for putBoolean.
     */
    public void putBoolean(String key, Boolean value) {
        applyOrCommit(sharedPreferences.edit().putBoolean(key, value));
    }

    public void putFloat(String key, float value) {
        applyOrCommit(sharedPreferences.edit().putFloat(key, value));
    }

    public void putLong(String key, long value) {
        applyOrCommit(sharedPreferences.edit().putLong(key, value));
    }

    public void putInt(String key, int value) {
        applyOrCommit(sharedPreferences.edit().putInt(key, value));
    }

    public void putString(String key, String value) {
        applyOrCommit(sharedPreferences.edit().putString(key, value));
    }

    public void putStringSet(String key, Set<String> value) {
        applyOrCommit(sharedPreferences.edit().putStringSet(key, value));
    }

    public void remove(String key) {
        applyOrCommit(sharedPreferences.edit().remove(key));
    }


    /**
     * A null default throws NullPointerException on unboxing, and getLong behaves the same way.
     */
    public Boolean getBoolean(String key, Boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return sharedPreferences.getFloat(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public Long getLong(String key, Long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return sharedPreferences.getStringSet(key, defaultValue);
    }

    /**
     * save object
     *
     * @param key
     * @param value
     */
    private void saveObject(String key, Object value) {
        // Stores the value through Java serialization as a Base64 string entry. A non-Serializable
        // value raises NotSerializableException, which is an IOException, so it is printed and
        // nothing is stored.
        ByteArrayOutputStream bOutput = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objectOutput = new ObjectOutputStream(bOutput);
            objectOutput.writeObject(value);
            byte[] data = bOutput.toByteArray();
            // Base64.DEFAULT inserts line breaks, so the stored text must be decoded with a Base64
            // decoder rather than compared as a single line.
            String text = Base64.encodeToString(data, Base64.DEFAULT);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, text);
            applyOrCommit(editor);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void applyOrCommit(SharedPreferences.Editor editor) {

        // android 和 D1 使用 apply 存储数据; 其他平台直接使用 commit 存储数据
        if (DevicePlatform.isPlatform(Platform.ANDROID)
                || DevicePlatform.isPlatform(Platform.D1)) {
            editor.apply();
        } else {
            editor.commit();
        }
    }
}
