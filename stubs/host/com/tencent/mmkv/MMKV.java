package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for MMKV (an AAR with a native store that Maven can't put on a class path). The code
 * uses its stores only as SharedPreferences, so each store is the Context's SharedPreferences
 * file of that name.
 */
public final class MMKV {

    private static final String DEFAULT_ID = "mmkv.default";
    private static Context context;

    private MMKV() {
    }

    /** Returns the root folder of the stores. */
    public static String initialize(Context ctx) {
        context = ctx.getApplicationContext();
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static SharedPreferences defaultMMKV() {
        return mmkvWithID(DEFAULT_ID);
    }

    public static SharedPreferences mmkvWithID(String id) {
        // Called before initialize, this throws NullPointerException because context is still
        // null; MMKV itself throws IllegalStateException telling the caller to initialize first.
        return context.getSharedPreferences(id, Context.MODE_PRIVATE);
    }
}
