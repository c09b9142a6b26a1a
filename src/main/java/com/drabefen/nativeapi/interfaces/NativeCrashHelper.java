/*
 * Exposes one shared instance whose initNative hands the native side a directory for crash records
 * and an INativeCrashNotify to call.
 */
package com.drabefen.nativeapi.interfaces;

/**
 * native 崩溃捕获：崩溃信息写入指定目录，并通过 INativeCrashNotify 通知
 */
public class NativeCrashHelper {

    private static final NativeCrashHelper s_helper = new NativeCrashHelper();

    public static NativeCrashHelper getInstance() {
        return s_helper;
    }

    public native void initNative(String crashDir, INativeCrashNotify notify);
}
