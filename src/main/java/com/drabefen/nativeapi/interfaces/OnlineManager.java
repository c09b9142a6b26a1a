/*
 * Fronts the native online-presence and call-invite client. init supplies the OnlineManagerRequest
 * through which it issues HTTP calls, and the PassNotify that hears connection state. addNotify
 * registers listeners for invites and status changes. The remaining methods log in and out, query
 * or set presence, and send or answer invites.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;

/**
 * 在线状态（PaaS）与呼叫邀请的客户端，由 native 实现；HTTP 请求交给 OnlineManagerRequest
 */
public class OnlineManager {

    public native void addNotify(OnlineManagerNotify notify);

    public native void init(OnlineManagerRequest request, PassNotify passNotify);

    public native boolean loginOnlinePaas(PaasOnlineParam param, boolean isNecessary);

    public native boolean reLogin(boolean isNecessary);

    public native boolean logoutOnlinePaas();

    public native void queryUserStatus(long[] userIds, OnlineUserStateNotify notify);

    public native void setOnlineState(boolean inMeeting);

    public native boolean isInMeeting();

    public native int inviteUsers(long[] userIds, InviteData inviteData);

    public native void acceptInvite(long inviteId, long userId, boolean accept);

    public native void rejectAllInvite(int status, long[] userIds);

    public native void abandonInvite(int inviteId, long[] userIds);
}
