package com.drabefen.sdk.online;

import com.drabefen.nativeapi.adaptor.InviteData;

/**
 * 邀请状态监听
 */
public interface InviteStateListener {
    /**
     * 邀请成功
     */
    default void onInviteAccepted(long inviteId, long userId) {
    }

    /**
     * 邀请被取消
     */
    default void onInviteCanceled(long inviteId, long userId, int status) {

    }

    /**
     * 收到邀请
     */
    default void onInviteIncome(long inviteId, long userId, InviteData invite) {

    }

    /**
     * 邀请被拒绝
     */
    default void onInviteRejected(long inviteId, long userId, int errorCode) {

    }
}
