package io.dcloud.h.a.d.b;

import android.content.Context;

/**
 * Stand-in for the uni-app host's advertising-id (GAID) reader that i calls. No advertising-id
 * provider is on the devices this runs on, so the id is "".
 */
public class c {

    private static final c INSTANCE = new c();

    public static c a() {
        return INSTANCE;
    }

    public String a(Context context) {
        return "";
    }
}
