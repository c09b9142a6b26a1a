/*
 * Receives invite traffic identified by inviteId and the peer's userId, bulk status changes as an
 * id array, the end of a status refresh identified by handle, and device commands.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.InviteData;

/**
 * 呼叫邀请与用户状态的回调
 */
public interface OnlineManagerNotify {

    void onInviteIncome(long inviteId, long userId, InviteData invite);

    void onInviteAccepted(long inviteId, long userId);

    void onInviteRejected(long inviteId, long userId, int reason);

    void onInviteCanceled(long inviteId, long userId, int reason);

    void onUserStatusChanged(long[] userIds);

    void onRefreshUserStatusFinished(long handle, int error);

    void onDeviceCommand(long userId, int commandType, String content);
}
