/*
 * Fans invite events out from PaasOnlineManager to any number of SDK-level InviteStateCallback
 * objects. The single instance is built on the first getInstance call through the holder class,
 * and its constructor registers it with PaasOnlineManager. From then on, each accepted, rejected,
 * incoming or canceled invite reaches every callback in the list, in the order the callbacks were
 * added. Add, remove and the four dispatch methods all synchronize on the instance, so another
 * thread cannot change the list while a dispatch loop runs.
 */
package com.drabefen.sdk.model;

import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.sdk.callback.InviteStateCallback;
import com.drabefen.sdk.online.InviteStateListener;
import com.drabefen.sdk.online.PaasOnlineManager;

import java.util.ArrayList;

/**
 * 邀请状态的回调
 */
public class InviteStateCallbackImp implements InviteStateListener {

    /**
     * Registered callbacks in insertion order, guarded by this instance's lock;
     * addInviteStateCallback keeps out entries that are equal to ones already present.
     */
    private ArrayList<InviteStateCallback> sdkInviteStateCallbacks = new ArrayList<>();

    private InviteStateCallbackImp() {
        // Runs once, when the holder class initializes, so this object is registered a single time
        // for the life of the process.
        PaasOnlineManager.getInstance().addInviteStateCallback(this);
    }

    private static class Singleton {
        /**
         * The JVM initializes this holder class on first access, which is the first getInstance
         * call, and constructs the instance exactly once even under concurrent calls.
         */
        private static InviteStateCallbackImp INSTANCE = new InviteStateCallbackImp();
    }

    /**
     * 获取单例
     */
    public static InviteStateCallbackImp getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * 添加邀请状态回调，已存在则不重复添加
     * @param callback 回调
     */
    public synchronized void addInviteStateCallback(InviteStateCallback callback) {
        // contains compares with equals, so adding the same callback twice leaves one entry and it
        // receives each event once.
        if (!sdkInviteStateCallbacks.contains(callback)) {
            sdkInviteStateCallbacks.add(callback);
        }
    }

    /**
     * 移除邀请状态回调
     * @param callback 回调
     */
    public synchronized void removeInviteStateCallback(InviteStateCallback callback) {
        // Removing a callback that was never added leaves the list unchanged.
        sdkInviteStateCallbacks.remove(callback);
    }

    /**
     * 邀请成功
     * @param inviteId 邀请id
     * @param userId 被邀用户id
     */
    @Override
    public synchronized void onInviteAccepted(long inviteId, long userId) {
        // Runs on the caller's thread; PaasOnlineManager calls these methods from tasks posted to
        // the main-thread Handler.
        for (InviteStateCallback callback : sdkInviteStateCallbacks) {
            callback.onInviteAccepted(inviteId, userId);
        }
    }

    /**
     * 邀请失败
     * @param inviteId 邀请id
     * @param userId 被邀用户id
     * @param code 结果码
     */
    @Override
    public synchronized void onInviteRejected(long inviteId, long userId, int code) {
        for (InviteStateCallback callback : sdkInviteStateCallbacks) {
            callback.onInviteRejected(inviteId, userId, code);
        }
    }

    /**
     * 收到被邀请
     * @param inviteId 邀请id
     * @param userId 邀请人id
     * @param info 被邀请的会议信息
     */
    @Override
    public synchronized void onInviteIncome(long inviteId, long userId, InviteData info) {
        for (InviteStateCallback callback : sdkInviteStateCallbacks) {
            callback.onInviteIncome(inviteId, userId, info);
        }
    }

    /**
     * 取消被邀请
     * @param inviteId 邀请id
     * @param userId 邀请人id
     * @param reason 取消原因
     */
    @Override
    public synchronized void onInviteCanceled(long inviteId, long userId, int reason) {
        for (InviteStateCallback callback : sdkInviteStateCallbacks) {
            callback.onInviteCanceled(inviteId, userId, reason);
        }
    }
}
