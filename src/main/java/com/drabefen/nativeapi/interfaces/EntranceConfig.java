/*
 * Native request for entrance URLs, with a timeout; release frees the native side afterwards.
 */
package com.drabefen.nativeapi.interfaces;

import android.os.Looper;

/**
 * 获取入口配置（配置中心地址），由 native 实现；结果在传入的 Looper 上回调
 */
public class EntranceConfig {

    public native void requestEntranceConfig(Looper looper, int timeout, EntranceCallback callback);

    public native void release();
}
