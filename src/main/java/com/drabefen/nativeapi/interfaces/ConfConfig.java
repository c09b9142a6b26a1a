/*
 * Singleton whose native methods read the client, login, network and per-channel video settings,
 * and pass the device ID down. The settings live on the native side; the Java object holds no
 * state.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.VideoParam;

/**
 * 客户端配置（native 保存）
 */
public class ConfConfig {

    private static final ConfConfig s_confConfig = new ConfConfig();

    public static ConfConfig getInstance() {
        return s_confConfig;
    }

    public native ClientConfig readClientConfig();

    /**
     * The channel is a byte, like the channel IDs used by VideoChannelManager.
     */
    public native VideoParam readVideoParam(byte channel);

    public native LoginParam readLoginParam();

    public native NetworkParam readNetworkParam();

    public native void setDeviceId(String deviceId);
}
