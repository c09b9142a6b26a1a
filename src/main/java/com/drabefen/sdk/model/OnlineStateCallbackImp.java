/*
 * Relays connection-state events from PaasOnlineManager to a deduplicated list of SDK-level
 * OnlineStateCallback objects. The lazily built single instance registers through
 * addOnlineUserStateNotify, which posts the registration to the main thread, so events are
 * delivered only after that posted task has run. Online, offline and ready-to-reconnect events are
 * forwarded. The manager's reconnect start, success, failure and stop events reach the empty
 * methods here and go no further.
 */
package com.drabefen.sdk.model;

import com.drabefen.sdk.callback.OnlineStateCallback;
import com.drabefen.sdk.online.OnlineStateListener;
import com.drabefen.sdk.online.PaasOnlineManager;

import java.util.ArrayList;

/**
 * 在线状态的回调
 */
public class OnlineStateCallbackImp implements OnlineStateListener {

    /**
     * Registered callbacks in insertion order, guarded by this instance's lock.
     */
    private ArrayList<OnlineStateCallback> sdkOnlineStateCallbacks = new ArrayList<>();

    private OnlineStateCallbackImp() {
        // The manager adds this listener in a task posted to the main looper, not right away, so
        // an event posted before that task misses this instance.
        PaasOnlineManager.getInstance().addOnlineUserStateNotify(this);
    }

    private static class Singleton {
        /**
         * Built once, on the first getInstance call, when the JVM initializes this holder class.
         */
        private static OnlineStateCallbackImp INSTANCE = new OnlineStateCallbackImp();
    }

    public static OnlineStateCallbackImp getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * 添加在线状态回调，已存在则不重复添加
     * @param callback 回调
     */
    public synchronized void addOnlineStateCallback(OnlineStateCallback callback) {
        // Duplicate check uses equals, so each callback is notified at most once per event.
        if (!sdkOnlineStateCallbacks.contains(callback)) {
            sdkOnlineStateCallbacks.add(callback);
        }
    }

    /**
     * 移除在线状态回调
     * @param callback 回调
     */
    public synchronized void removeOnlineStateCallback(OnlineStateCallback callback) {
        sdkOnlineStateCallbacks.remove(callback);
    }

    /**
     * 成功上线
     */
    @Override
    public synchronized void onOnline() {
        for (OnlineStateCallback callback : sdkOnlineStateCallbacks) {
            callback.onOnline();
        }
    }

    /**
     * 离线
     * @param code 错误码
     */
    @Override
    public synchronized void onOffline(int code) {
        for (OnlineStateCallback callback : sdkOnlineStateCallbacks) {
            callback.onOffline(code);
        }
    }

    /**
     * 准备重连
     */
    @Override
    public synchronized void onReadyReconnect() {
        for (OnlineStateCallback callback : sdkOnlineStateCallbacks) {
            // The manager's ready-to-reconnect event reaches SDK callbacks as onReconnectStart.
            callback.onReconnectStart();
        }
    }

    /**
     * 开始重连
     */
    @Override
    public synchronized void onReconnectStart() {

    }

    /**
     * 重连成功
     */
    @Override
    public synchronized void onReconnectSuccess() {

    }

    /**
     * 重连失败
     * @param code 错误码
     */
    @Override
    public synchronized void onReconnectFail(int code) {

    }

    /**
     * 停止重连
     */
    @Override
    public synchronized void onStopReconnect() {

    }
}
