/*
 * Reports the connection lifecycle to the online platform, and lets the app decide through
 * needReconnect's return value whether reconnecting continues.
 */
package com.drabefen.nativeapi.interfaces;

/**
 * PaaS 在线状态的回调
 */
public interface PassNotify {

    void onOnline();

    void onOffline(int reason);

    void onReadyReconnect();

    void onReconnectStart();

    void onReconnectSuccess();

    void onReconnectFail(int reason);

    /**
     * @return 1 重连，2 停止重连，0 无网络
     */
    int needReconnect();

    void onMediaSessionStateChanged(int streamType);
}
