/*
 * Process-wide entry point. A lazily created singleton runs SDK initialization once through an
 * ISdkInitInterface, SdkInitImpl by default, then builds a set of feature managers keyed by short
 * names. Callers must finish initSdk before queryManager, which throws until the static isInit
 * flag is set. Server, client-id, release and version calls are forwarded straight to the init
 * interface without checking isInit. initLogger stands apart and needs storage permissions first.
 */
package com.drabefen.base.sdk;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.drabefen.base.sdk.audio.AudioManager;
import com.drabefen.base.sdk.base.BaseManager;
import com.drabefen.base.sdk.chat.ChatManager;
import com.drabefen.base.sdk.error.SdkErrorException;
import com.drabefen.base.sdk.login.LoginManager;
import com.drabefen.base.sdk.meeting.MeetingManager;
import com.drabefen.base.sdk.permission.PermissionManager;
import com.drabefen.base.sdk.roomlist.RoomListManager;
import com.drabefen.base.sdk.share.ScreenShareManager;
import com.drabefen.base.sdk.user.UserManager;
import com.drabefen.base.sdk.util.ManagerFlag;
import com.drabefen.base.sdk.util.SdkAppUtils;
import com.drabefen.base.sdk.video.VideoManager;
import com.drabefen.base.sdk.whiteboard.WBShareManager;
import com.drabefen.log.LogCacheTree;
import com.drabefen.log.LogcatTree;
import com.drabefen.log.Logger;
import com.drabefen.sdk.callback.SetServerCallback;

import java.util.HashMap;

/**
 * sdk 统一管理类
 */
public final class SdkManager extends BaseManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static SdkManager sdkManager;

    /**
     * Filled by initManager with the keys listed there; a lookup for any other key returns null.
     */
    private HashMap<String, BaseManager> managerMap = new HashMap<>();

    private static volatile boolean isInit = false;

    /**
     * sdk初始化实现
     */
    private ISdkInitInterface initInterface;

    /**
     * 实例化全局唯一 SdkManager 对象
     *
     * @return
     */
    public static SdkManager getInstance() {
        // The unsynchronized first check avoids locking once the instance exists. The second check
        // inside the lock stops two threads that both saw null from building two instances.
        if (sdkManager == null) {
            synchronized (SdkManager.class) {
                if (sdkManager == null) {
                    sdkManager = new SdkManager();
                }
            }
        }
        return sdkManager;
    }

    private SdkManager() {
        //默认为inpor实现
        initInterface = new SdkInitImpl();
    }

    /**
     * 初始化sdk对象,向服务器注册appKey和appSecret
     *
     * @param application
     * @param appKey
     * @param appSecret
     */
    public void initSdk(Application application, String appKey, String appSecret) {
        try {
            // isInit is static and checked before any work, so once initialization has succeeded,
            // later initSdk calls return at once and ignore their new arguments.
            if (isInit) {
                return;
            }
            initInterface.initSdK(application, appKey, appSecret);
            // The managers are built only after the init interface returns without throwing, and
            // isInit is set after the map is filled, so queryManager cannot pass its check while
            // the map is still empty.
            initManager();
            isInit = true;
        } catch (Exception e) {
            // Any exception leaves the flag false, so a later initSdk call runs the whole sequence
            // again; the exception is thrown on to the caller.
            isInit = false;
            throw e;
        }
    }

    /**
     * 初始化日志模块
     */
    public void initLogger(Context context) {
        // Both the read and the write external-storage permissions must be granted. If either is
        // missing, an SdkErrorException with ERR_KEY_NO_PERMISSION is thrown and no logger is set
        // up.
        if (!SdkAppUtils.checkPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                || !SdkAppUtils.checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            throw new SdkErrorException("初始化日志模块失败,请添加读写权限", ManagerFlag.ERR_KEY_NO_PERMISSION);
        }

        LogCacheTree.LogCacheConfig cacheConfig = new LogCacheTree.LogCacheConfig();
        cacheConfig.logFileDir = SdkAppUtils.getDeviceLogDir();
        cacheConfig.curWriteFile = "android_sdk_log_cur.txt";
        cacheConfig.backupFile = "android_sdk_log_backup.txt";
        // Each log file is capped at 1024 * 1024 = 1,048,576 bytes; the config names a current
        // file and a backup file in the device log directory.
        cacheConfig.maxLogFileLength = 1024 * 1024L;
        cacheConfig.maxLogMemoryCacheSize = 0;

        // Messages at INFO and above go both to logcat and to the file-backed cache tree.
        Logger.init(1024, new LogcatTree(Log.INFO), new LogCacheTree(Log.INFO, cacheConfig));
    }

    /**
     * 初始化子管理模块
     *
     * <p>按类型名缓存各子管理模块实例，供 queryManager 查询</p>
     */
    private void initManager() {
        // Every call creates new manager objects and replaces any existing entries; the isInit
        // guard in initSdk keeps this to one successful run.
        managerMap.put("audio", new AudioManager());
        managerMap.put("chat", new ChatManager());
        managerMap.put("login", new LoginManager());
        managerMap.put("meeting", new MeetingManager());
        managerMap.put("share", new ScreenShareManager());
        managerMap.put("user", new UserManager());
        managerMap.put("video", new VideoManager());
        managerMap.put("permission", new PermissionManager());
        managerMap.put("whiteboard", new WBShareManager());
        managerMap.put("frontmeeting", new RoomListManager());
    }

    /**
     * 获取具体的管理类型对象
     *
     * @param type 管理类型
     * @param <T>  泛型
     * @return 具体的管理类型
     */
    public <T extends BaseManager> T queryManager(String type) {
        if (!isInit) {
            throw new SdkErrorException("sdk未初始化,请初始化sdk!", ManagerFlag.ERR_INIT_FAILED);
        }
        // The cast is unchecked, so the caller's T must match the stored class, as with
        // queryManager("audio") assigned to an AudioManager. A mismatch fails with
        // ClassCastException at the call site, and an unknown key returns null.
        return (T) managerMap.get(type);
    }

    /**
     * 设置服务器地址
     *
     * @param apiAddress
     * @param port
     */
    public void setServer(String apiAddress, int port, SetServerCallback callback) {
        initInterface.setServer(apiAddress, port, callback);
    }

    /**
     * 设置分配获取服务地址的key信息
     *
     * @param clientId
     * @param clientSecret
     */
    public void setClientIdInfo(String clientId, String clientSecret) {
        initInterface.setClientIdInfo(clientId, clientSecret);
    }

    /**
     * 释放SDK资源
     */
    public void releaseSdk() {
        initInterface.releaseSdK();
    }

    /**
     * 获取Sdk版本
     *
     * @return
     */
    public String getSdkVersion() {
        return initInterface.getSdKVersion();
    }

    /**
     * 释放内存资源
     */
    private void releaseManager() {
        // Drops the map and the init interface and clears the singleton, so the next getInstance
        // builds a fresh SdkManager with a new SdkInitImpl.
        if (managerMap != null) {
            managerMap.clear();
            managerMap = null;
        }

        if (initInterface != null) {
            initInterface = null;
        }

        sdkManager = null;
    }
}
