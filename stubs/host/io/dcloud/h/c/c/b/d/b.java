package io.dcloud.h.c.c.b.d;

import java.util.Locale;

/**
 * Stand-in for the uni-app host's country reader that i calls: the default locale's country.
 */
public class b {

    public static String b() {
        return Locale.getDefault().getCountry();
    }
}
