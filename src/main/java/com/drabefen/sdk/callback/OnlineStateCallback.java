/*
 * Reports online state: online, offline with a code, and reconnect start.
 */
package com.drabefen.sdk.callback;

/**
 * 在线（PaaS）状态
 */
public interface OnlineStateCallback {

    void onOnline();

    void onOffline(int code);

    void onReconnectStart();
}
