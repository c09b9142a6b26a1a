/*
 * Collects device and app facts as strings: the app version name, a device identifier, and OS,
 * CPU, memory and camera summaries. getDeviceId tries its sources in order: the telephony device
 * ID when READ_PHONE_STATE is granted, then Build.SERIAL, then ANDROID_ID. As a last step it uses
 * a random ID persisted through SharedPreferencesUtils, so later calls return the same value.
 * getAppVersionName takes its Context from the SdkMeetingEntrance singleton rather than from an
 * argument.
 */
package com.drabefen.sdk.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.drabefen.log.Logger;
import com.drabefen.sdk.SdkMeetingEntrance;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;

public final class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    private final static String OS_PREFIX = "Android ";

    /**
     * shared preferences field key for meeting device id
     */
    private static final String SHARED_PREFERENCES_DEVICE_ID = "MEETING_DEVICE_ID";

    /**
     * @return app version name
     */
    public static String getAppVersionName() {
        try {
            // Requires SdkMeetingEntrance to hold a context already; if the package lookup fails,
            // the empty string below is returned.
            Context context = SdkMeetingEntrance.getInstance().getContext();
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String getDeviceId(Context context) {
        String deviceId = null;

        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // android 6.0以上需要动态申请敏感权限才能获取设备ID
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED) {
                // Reached only with the permission granted; any exception here is logged and the
                // method moves on to the next source.
                deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
            Logger.info(TAG, "error getDeviceId", e);
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Build.SERIAL;
        }

        // Build.SERIAL reports the literal "unknown" when it is unavailable, so that value is
        // treated like an empty one.
        if (TextUtils.isEmpty(deviceId) || deviceId.equals("unknown")) {
            try {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                Logger.info(TAG, "error getDeviceId", e);
            }

            // Reached only when ANDROID_ID came back empty or reading it threw; a non-empty
            // ANDROID_ID is returned as is.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = getIdentity(context);
            }
        }

        return deviceId;
    }

    /**
     * @return android Os with "Android " prefix
     */
    public static String getOsWithPrefix() {
        // For example, on API level 33 this returns "Android 33".
        return OS_PREFIX + Build.VERSION.SDK_INT;
    }

    public static String getOSVersion() {
        // The four fields are joined with semicolons; MODEL is followed directly by the model
        // name, with no colon.
        return "SDK_INT:" + android.os.Build.VERSION.SDK_INT +
                ";RELEASE:" + android.os.Build.VERSION.RELEASE +
                ";DISPLAY:" + android.os.Build.DISPLAY + ";MODEL" + android.os.Build.MODEL;
    }

    public static String getCPUInfo() {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader("/proc/cpuinfo");
            bufferedReader = new BufferedReader(fileReader);

            // Only the first line of /proc/cpuinfo is read, and only its value part is returned.
            String line = bufferedReader.readLine();
            // With a limit of 2 the value keeps any later colons; for example "processor\t: 0"
            // splits into "processor\t" and "0".
            String[] split = line.split(":\\s+", 2);//限制个数，不然截取出来的结果可能有问题

            return split[1];
        } catch (IOException e) {
            Logger.info("CrashUtil", "catch exception");
        } finally {
            // Both readers are closed on every path, and closeIo only prints any close failure.
            IoUtils.closeIo(fileReader);
            IoUtils.closeIo(bufferedReader);
        }

        // Returned when opening or reading the file throws an IOException.
        return null;
    }

    public static String getMemoryInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();

        activityManager.getMemoryInfo(outInfo);
        // Both figures are byte counts from ActivityManager.MemoryInfo, for example
        // "Total:4000000000;Avail:1500000000".
        return "Total:" + outInfo.totalMem + ";Avail:" + outInfo.availMem;
    }

    //摄像头相关信息
    public static String getCameraNumberToString() {
        int number = Camera.getNumberOfCameras();//获取摄像头个数
        return "Number:" + number;
    }

    private static String getIdentity(Context context) {
        // The preference helper is initialised with the given context before each read.
        SharedPreferencesUtils.init(context);

        String identity = SharedPreferencesUtils.getString(SHARED_PREFERENCES_DEVICE_ID, null);
        if (identity == null) {
            // use UUID as related specification to generate a device id first time
            identity = UUID.randomUUID().toString().replace("-", "");
            SharedPreferencesUtils.putString(SHARED_PREFERENCES_DEVICE_ID, identity);
        }

        return identity;
    }
}
