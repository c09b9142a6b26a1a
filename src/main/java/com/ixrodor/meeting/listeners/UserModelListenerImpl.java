/*
 * A base class rather than an interface, so subclasses override only the callbacks they need. The
 * mask and thread mode are fixed at construction and only read back, for the code that delivers
 * updates to decide which types reach this listener and on which thread. The types are bit flags,
 * so a mask of 1 | 4 = 5 selects joins and leaves only.
 */
package com.ixrodor.meeting.listeners;

import com.ixrodor.meeting.entities.BaseUser;

/**
 * 用户模块的监听。只收到掩码中包含的更新类型：1 加入，2 批量加入，4 离开，32 视频状态，
 * 32768 人数变化，262144 申请管理员的结果；其它为用户信息的更新。
 */
public class UserModelListenerImpl {

    public enum ThreadMode {
        /**
         * 在通知的线程上回调
         */
        POSTING,
        /**
         * 在主线程上回调
         */
        MAIN
    }

    private final int updateTypeMask;
    private final ThreadMode threadMode;

    public UserModelListenerImpl(int updateTypeMask, ThreadMode threadMode) {
        this.updateTypeMask = updateTypeMask;
        this.threadMode = threadMode;
    }

    public int getUpdateTypeMask() {
        return updateTypeMask;
    }

    public ThreadMode getThreadMode() {
        return threadMode;
    }

    public void onUserChanged(int updateType, BaseUser user) {
    }

    public void onBatchUserChanged(int updateType, BaseUser[] users) {
    }

    public void onUserCountChanged(int count) {
    }

    public void onApplyManagerDefeated(int updateType, int result) {
    }
}
