/*
 * Builds and holds the app's log, crash and config directory paths as static strings. All of them
 * are rooted in a meetinglog folder under the app's external files directory, or under its
 * internal files directory when that is missing. init must run before the paths are read:
 * getDeviceLogDir runs it lazily while FSMEETING_DIR is still null, but getConfigDir does not.
 * init also creates the two log directories on disk.
 */
package com.drabefen.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.drabefen.log.Logger;
import com.drabefen.sdk.DevicePlatform;

import java.io.File;

public final class CommonConstants {

    /**
     * Evaluated once when the class loads; init does not use it and derives every path from the
     * Context instead.
     */
    public static String SD_DIR = Environment.getExternalStorageDirectory().getPath();
    /**
     * 存放日志的文件夹
     */
    public static String FSMEETING_DIR;

    public static String FSMEETING_NATIVE_CRASH_PATH;
    /**
     * 日志目录
     */
    public static String APP_LOG_DIR;
    public static String PLATFORM_LOG_DIR;

    public static void init(Context context) {
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir == null) {
            externalFilesDir = context.getFilesDir();
        }

        // With neither directory available, init returns early, leaving every path as it was (null
        // on a first call) and creating no folders.
        if (externalFilesDir == null) {
            return;
        }

        FSMEETING_DIR = externalFilesDir.getAbsolutePath() + File.separator + "meetinglog";
        Logger.info("CommonConstants", "EX_APP_DIR = " + FSMEETING_DIR);

        PLATFORM_LOG_DIR = FSMEETING_DIR + File.separator + "app-log";

        APP_LOG_DIR = PLATFORM_LOG_DIR + File.separator + DevicePlatform.getPlatformName();

        // For example, with version name 1.2 and Android release 13, the path ends in
        // crash/native/1.2_13 under the platform folder; init does not create this directory.
        FSMEETING_NATIVE_CRASH_PATH = FSMEETING_DIR + File.separator + DevicePlatform.getPlatformName() + File.separator
            + "crash"
            + File.separator + "native" + File.separator
            + DeviceUtils.getAppVersionName() + "_" + Build.VERSION.RELEASE;
        // The mkdirs results are only logged, so a failure neither stops init nor clears the paths
        // already assigned.
        File appLogDirFile = new File(PLATFORM_LOG_DIR);
        if (!appLogDirFile.exists()) {
            boolean mkdirsRet = appLogDirFile.mkdirs();
            Log.i("CommonConstants", "make PLATFORM_LOG_DIR : " + mkdirsRet);
        }

        File device = new File(APP_LOG_DIR);
        if (!device.exists()) {
            boolean mkdirsRet = device.mkdirs();
            Log.i("CommonConstants", "make APP_LOG_DIR : " + mkdirsRet);
        }
    }

    public static String getDeviceLogDir(Context context) {
        if (FSMEETING_DIR == null) {
            init(context);
        }
        return APP_LOG_DIR;
    }

    public static String getConfigDir() {
        String configDir = FSMEETING_DIR + File.separator + "config" + File.separator +
                DevicePlatform.getPlatformName();
        File file = new File(configDir);
        // Creates the directory on every call if it is absent, ignores the mkdirs result, and
        // returns the path either way.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }
}
