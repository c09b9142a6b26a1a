/*
 * Lazily created singleton with native methods for a key-value configuration store. The
 * constructor calls the native init. release removes any registered property inquiry callback,
 * calls unInit and clears the instance. setPropGetInterface keeps at most one callback registered
 * by removing the old id before it stores the new one. isHardwareDecode reads the locally cached
 * HW_DECODE value and treats only a positive digit string as on.
 */
package com.drabefen.nativeapi.interfaces;

import android.text.TextUtils;

import com.drabefen.nativeapi.adaptor.GetClientProperty;
import com.drabefen.nativeapi.adaptor.LocalConfig;

/**
 * 配置通道
 */
public class ConfigChannel {
    // 硬解码的配置
    public static final String HW_DECODE = "avcore.video.gpu.dec.num";

    // 多尺寸的配置
    public static final String SVC_ENABLE_KEY = "avcore.video.svc2.onoff";
    public static final String SVC_MAX_SIZE_KEY = "avcore.video.svc2.maxwh";
    public static final String SVC_MAX_FRAME_RATE_KEY = "avcore.video.svc2.maxfr";

    /**
     * Declared volatile so that double-checked locking in getInstance never hands another thread a
     * partly built channel.
     */
    private static volatile ConfigChannel instance;

    /**
     * Id of the registered inquiry callback; 0 means there is none to remove.
     */
    private int objId;

    private ConfigChannel() {
        init();
    }

    /**
     * 单例的获取
     */
    public static ConfigChannel getInstance() {
        // The unlocked check skips locking once the channel exists, and the check under the lock
        // stops two threads from both building a channel and calling native init twice.
        if (instance == null) {
            synchronized (ConfigChannel.class) {
                if (instance == null) {
                    instance = new ConfigChannel();
                }
            }
        }
        return instance;
    }

    /**
     * Clears instance, so a later getInstance builds and initialises a new channel.
     */
    public static void release() {
        // The check inside the lock repeats this one, so a release racing with another release
        // still uninitialises only once.
        if (instance == null) {
            return;
        }
        synchronized (ConfigChannel.class) {
            if (instance != null) {
                if (instance.objId != 0) {
                    instance.removePropInquiryInterface(instance.objId);
                }
                // The callback is removed before unInit runs, and the instance is cleared only
                // after both steps.
                instance.unInit();
                instance = null;
            }
        }
    }

    /**
     * 设置配置接口
     */
    public void setPropGetInterface(GetClientProperty interfaceProc) {
        if (objId != 0) {
            removePropInquiryInterface(objId);
        }
        // If the native call returns 0, objId stays 0 and a later call removes nothing.
        objId = setPropInquiryInterface(interfaceProc);
    }

    /**
     * 获取本地解码配置
     */
    public boolean isHardwareDecode() {
        String value = localGet(HW_DECODE);
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        // "4" gives true and "0" gives false, while "-1" fails isDigitsOnly and gives false
        // without parsing. A digit string beyond the int range, such as "99999999999", passes
        // isDigitsOnly, and parseInt then throws NumberFormatException.
        return TextUtils.isDigitsOnly(value) && Integer.parseInt(value) > 0;
    }

    /**
     * 获取配置
     */
    public native String get(String key);

    /**
     * 本地获取配置，获取本地内存缓存的键值
     */
    public native String localGet(String key);

    /**
     * jni层本地保存配置，并进行刷新
     */
    public native boolean localSet(String key, LocalConfig.Condition[] conditions, String value);

    /**
     * 设置配置
     */
    public native boolean set(String key, String value);

    /**
     * 移除配置
     */
    public native boolean remove(String key);

    public native int size();

    public native boolean clear();

    /**
     * 初始化配置通道
     */
    private native boolean init();

    /**
     * 反初始化配置通道
     */
    private native void unInit();

    /**
     * 设置回调接口
     */
    private native int setPropInquiryInterface(GetClientProperty interfaceProc);

    /**
     * 移除回调接口
     */
    private native void removePropInquiryInterface(int objId);
}
