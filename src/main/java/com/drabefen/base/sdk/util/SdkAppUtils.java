/*
 * Static helpers that give a per-day log folder path under ManagerFlag.FSMEETING_DIR, check a
 * runtime permission and return the SDK version string.
 */
package com.drabefen.base.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.drabefen.base.sdk.error.SdkErrorException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SdkAppUtils {

    public static String formatTime(long currentTime) {
        // A new formatter on each call means no formatter state is shared between threads; the day
        // follows the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(currentTime));
    }

    /**
     * 获取设备的日志文件路径
     *
     * @return 日志路径
     */
    public static String getDeviceLogDir() {
        // Only builds the path string; nothing here creates the folder.
        return ManagerFlag.FSMEETING_DIR + File.separator + "meetinglog" + File.separator +
                formatTime(System.currentTimeMillis());
    }

    public static boolean checkPermissions(Context context, String permission) {
        // Bad arguments throw, but a denied permission just returns false.
        if (context == null || TextUtils.isEmpty(permission)) {
            throw new SdkErrorException("传入参数不能为空", ManagerFlag.ERR_KEY_NULL);
        }

        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, permission);
    }

    public static String getAppVersionCode() {
        return ManagerFlag.SDK_VERSION_CODE;
    }
}
