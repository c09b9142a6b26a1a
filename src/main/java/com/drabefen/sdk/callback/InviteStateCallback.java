package com.drabefen.sdk.callback;

import com.drabefen.nativeapi.adaptor.InviteData;

/**
 * Every method has an empty default, so implementers override only the invite events they need. An
 * event that is not overridden is silently ignored.
 */
public interface InviteStateCallback {

    /**
     * 收到讨论邀请
     *
     * @param roomId 讨论组所在的会议房间ID
     * @param userId 发出讨论邀请的用户
     * @param data   讨论组相关信息
     */
    default void onInviteIncome(long roomId, long userId, InviteData data) {
    }

    /**
     * 邀方收到被邀方接受连麦
     *
     * @param roomId 讨论组所在的会议房间ID
     * @param userId 被邀请的用户
     */
    default void onInviteAccepted(long roomId, long userId) {
    }

    /**
     * 邀方收到被邀方拒绝连麦
     *
     * @param roomId 讨论组所在的会议房间ID
     * @param userId 被邀请的用户
     * @param reason 拒绝的原因
     */
    default void onInviteRejected(long roomId, long userId, int reason) {
    }


    /**
     * 邀方收到被邀方连麦取消
     *
     * @param roomId 讨论组所在的会议房间ID
     * @param userId 被邀请的用户
     * @param reason 取消的原因
     */
    default void onInviteCanceled(long roomId, long userId, int reason) {
    }
}
