/*
 * Reports platform connection state, including reconnect progress and the point where reconnecting
 * stops.
 */
package com.drabefen.sdk.online;

/**
 * PaaS 在线状态的监听，在主线程上回调
 */
public interface OnlineStateListener {

    void onOnline();

    void onOffline(int code);

    void onReadyReconnect();

    void onReconnectStart();

    void onReconnectSuccess();

    void onReconnectFail(int code);

    void onStopReconnect();
}
