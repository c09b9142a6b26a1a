/*
 * Holds the process-wide platform, which is ANDROID until setPlatform changes it, and answers
 * queries about it.
 */
package com.drabefen.sdk;

import com.drabefen.nativeapi.adaptor.Platform;

/**
 * 功能描述：获取当前serverPlatform
 */
public class DevicePlatform {
    private static Platform platform = Platform.ANDROID;

    public static Platform platform() {
        return platform;
    }

    public static String terminalType() {
        // Only A3 and CX3 map to "1"; every other platform, including ANDROID, gives "2".
        return (DevicePlatform.platform() == Platform.A3 || DevicePlatform.platform() == Platform.CX3) ? "1" : "2";
    }

    public static void setPlatform(Platform p) {
        platform = p;
    }

    public static String getPlatformName() {
        return platform.getPlatformName();
    }

    public static boolean isPlatform(Platform platform) {
        return DevicePlatform.platform == platform;
    }
}
