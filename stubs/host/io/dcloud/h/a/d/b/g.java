package io.dcloud.h.a.d.b;

import android.content.Context;

/**
 * Stand-in for the uni-app host's OAID reader that i calls. No vendor OAID provider is on the
 * devices this runs on, so the id is "".
 */
public class g {

    private static final g INSTANCE = new g();

    public static g a() {
        return INSTANCE;
    }

    public String c(Context context) {
        return "";
    }
}
