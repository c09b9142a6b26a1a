/*
 * Records which platform the process runs on. It defaults to Android until init sets another, and
 * other code reads it through getPlatform or isPlatform.
 */
package com.ixrodor.meeting;

import com.drabefen.nativeapi.adaptor.Platform;

public final class Terminal {

    private static Platform platform = Platform.ANDROID;


    public static void init(Platform platform) {
        Terminal.platform = platform;
    }

    public static Platform getPlatform() {
        return platform;
    }

    public static boolean isPlatform(Platform platform) {
        return Terminal.platform == platform;
    }


}
