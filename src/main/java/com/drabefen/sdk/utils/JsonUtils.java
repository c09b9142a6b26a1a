/*
 * Wraps one shared Gson instance, set up with a date pattern, for parsing JSON into classes or
 * generic types and for serializing objects back to JSON.
 */
package com.drabefen.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class JsonUtils {
    private static final Gson sGson;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Date fields use this pattern in both directions, with hours on the 24-hour clock.
        gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        sGson = gsonBuilder.create();
    }

    private JsonUtils() { }

    public static <T> T parseJson(String jsonString, Class<T> clz) {
        return sGson.fromJson(jsonString, clz);
    }

    /**
     * This overload is for generic targets such as lists, whose element type a Class cannot carry.
     */
    public static <T> T parseJson(String jsonString, Type typeOfT) {
        return sGson.fromJson(jsonString, typeOfT);
    }

    public static <T> String parseJson(T obj) {
        return sGson.toJson(obj);
    }

}
