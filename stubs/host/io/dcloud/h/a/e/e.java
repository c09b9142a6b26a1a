package io.dcloud.h.a.e;

import android.content.Context;

/**
 * Stand-in for the uni-app host's small key/value store that i calls: one SharedPreferences file
 * per name.
 */
public class e {

    public static String a(Context context, String spName, String key) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void a(Context context, String spName, String key, String value) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
