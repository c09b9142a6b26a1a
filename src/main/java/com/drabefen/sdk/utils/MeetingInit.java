/*
 * Sets up the meeting SDK in a fixed order: MMKV storage, platform selection for Terminal and
 * DevicePlatform, keys, common constants, the native library and then native crash capture.
 * initJni reads config.xml, rewrites its Version element with the app's version name and hands the
 * text to MeetingCore.init. It then reads the stored login and network params, adjusts their
 * server-address and port flags, and caches them in ConfDataContainer before setting the device
 * id. A native crash reaches a static listener whose callback only logs the crash directory path.
 */
package com.drabefen.sdk.utils;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.ixrodor.meeting.Terminal;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.Platform;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.INativeCrashNotify;
import com.drabefen.nativeapi.interfaces.MeetingCore;
import com.drabefen.nativeapi.interfaces.NativeCrashHelper;
import com.drabefen.sdk.DevicePlatform;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.server.ServerManager;
import com.tencent.mmkv.MMKV;

import java.io.File;

public class MeetingInit {

    private static final String TAG = "FastMeetingSDK";


    /**
     * MMKV.initialize runs first because MMKV stores, such as those SharedPreferencesHelper opens,
     * need it before use. targetPlatform is matched against Platform.getPlatformType(), and an
     * unmatched value falls back to ANDROID.
     */
    public static void init(Application application, String keyId, String keySecret, String umsKey, int targetPlatform) {
        String rootDir = MMKV.initialize(application);
        Logger.info(TAG, "mmkv root: " + rootDir);

        Terminal.init(choosePlatform(targetPlatform));
        DevicePlatform.setPlatform(choosePlatform(targetPlatform));
        PlatformConfig.init(keyId, keySecret, umsKey);
        CommonConstants.init(application);

        initJni(application);
        initNativeCrash();
    }


    private static void initJni(Application application) {
        // The trailing "/" makes the native side receive the files directory as a prefix ending in
        // a separator.
        String appPath = application.getFilesDir().getAbsolutePath() + "/";
        String libPath = application.getApplicationInfo().nativeLibraryDir;

        String configStr = ClientConfigUtils.readConfigToString(application,
                "config.xml");
        // replace version
        configStr = replaceAppVersion(configStr);

        // 初始化 SDK 库（JNI 方法）
        MeetingCore.getInstance().init(libPath, configStr, appPath, CommonConstants.PLATFORM_LOG_DIR, MeetingCore.PLATFORM_ANDROID);

        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        // update login server address
        ServerManager serverManager = ServerManager.getInstance();
        serverManager.init(application);
        // Only a manually chosen server sets isSetServerAddr and overwrites strLastServerAddr with
        // that server's host. Otherwise the flag is cleared and the stored address is left as
        // read.
        if (!serverManager.isManualSetup()) {
            loginParam.isSetServerAddr = false;
        } else {
            loginParam.isSetServerAddr = true;
            loginParam.strLastServerAddr = serverManager.currentServer().getHost();
        }
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);

        NetworkParam networkParam = ConfConfig.getInstance().readNetworkParam();
        // The port flag is cleared on every start, whatever was stored.
        networkParam.isSetServerPort = false;
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(networkParam);

        ConfConfig.getInstance().setDeviceId(DeviceUtils.getDeviceId(application));
    }


    /**
     * Kept in a static field, so the listener given to native code stays reachable for the life of
     * the process.
     */
    private static INativeCrashNotify iNativeCrashNotify = new INativeCrashNotify() {
        @Override
        public void onNativeCrash() {
            nativeCrashCallback(CommonConstants.FSMEETING_NATIVE_CRASH_PATH);
        }
    };


    /**
     * 初始化JNI中的NativeCrash捕捉管理器
     */
    private static void initNativeCrash() {
        try {
            File dir = new File(CommonConstants.FSMEETING_NATIVE_CRASH_PATH);
            // If the crash directory cannot be created, the native handler is not registered. Any
            // exception is logged and swallowed, so init never fails here.
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    Log.e("NativeCrashHelper", "create native crash dir fail, so return");
                    return;
                }
            }
            NativeCrashHelper.getInstance().initNative(CommonConstants.FSMEETING_NATIVE_CRASH_PATH, iNativeCrashNotify);
        } catch (Exception e) {
            Log.e("NativeCrashHelper", "", e);
        }
    }


    public static void nativeCrashCallback(String crashFilePath) {
        Log.i("NativeCrashHelper", crashFilePath + "=  crashFilePath");
    }

    /**
     * Every Platform value is scanned, and a later match overwrites an earlier one. For example, 5
     * with no platform of type 5 returns ANDROID.
     */
    private static Platform choosePlatform(int targetPlatformType) {
        Platform targetPlatform = Platform.ANDROID;

        for (Platform tmpPlatform : Platform.values()) {
            if (tmpPlatform.getPlatformType() == targetPlatformType) {
                targetPlatform = tmpPlatform;
            }
        }
        return targetPlatform;
    }


    /**
     * For "<Version>1.0</Version>" and app version "2.3", oldStr is "<Version>1.0" and newStr is
     * "<Version>2.3", giving "<Version>2.3</Version>". replace swaps every occurrence of oldStr.
     * If the closing tag is missing or comes first, the text is returned unchanged.
     */
    private static String replaceAppVersion(String xmlFileContent) {
        String appVersionName = DeviceUtils.getAppVersionName();
        if (TextUtils.isEmpty(appVersionName)) {
            Log.e(TAG, "appVersionName is null!!!");
            return xmlFileContent;
        }

        String versionTagStr = "<Version>";
        int pos = xmlFileContent.indexOf(versionTagStr);
        int end = xmlFileContent.indexOf("</Version>");
        if (pos != -1 && end > pos) {
            String oldStr = xmlFileContent.substring(pos, end);
            String newStr = versionTagStr + appVersionName;
            xmlFileContent = xmlFileContent.replace(oldStr, newStr);
            Log.d(TAG, "old version xml item:" + oldStr);
            Log.d(TAG, "new version xml item:" + newStr);
        }

        return xmlFileContent;
    }
}
