/*
 * Offers the SDK's public entry object: a lazily created singleton that implements OpenApi by
 * forwarding each call, unchanged, to one OpenApiImpl made in its constructor. Besides forwarding,
 * it keeps its own copy of the Application given to init so that getContext can return it. Callers
 * must call init first. Until then getContext returns null, and calls that rely on the Application
 * or on PlatformConfig inside OpenApiImpl get null or throw.
 */
package com.drabefen.sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.ixrodor.meeting.MeetingModule;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.sdk.callback.InviteStateCallback;
import com.drabefen.sdk.callback.JoinMeetingCallback;
import com.drabefen.sdk.callback.LoginStateCallback;
import com.drabefen.sdk.callback.MyRoomCallback;
import com.drabefen.sdk.callback.OnlineCallCallback;
import com.drabefen.sdk.callback.OnlineStateCallback;
import com.drabefen.sdk.callback.QueryUserRightCallback;
import com.drabefen.sdk.callback.SetServerCallback;
import com.drabefen.sdk.callback.TerminalLoginStateCallback;
import com.drabefen.sdk.callback.UpdateDeviceNameCallback;
import com.drabefen.sdk.open.pojo.JoinMeetingParam;

import java.util.List;

public class SdkMeetingEntrance implements OpenApi {
    /**
     * Null until the first getInstance call creates it.
     */
    private static SdkMeetingEntrance sdkMeetingEntrance;
    /**
     * Set only by init; OpenApiImpl receives the same object.
     */
    private Application application;

    /**
     * Assigned once in the constructor and never replaced; every OpenApi method here forwards to
     * it.
     */
    private OpenApi openApi;

    /**
     * Lazily creates the single instance and logs at error level on every call, including later
     * ones that only return the existing object.
     */
    public static SdkMeetingEntrance getInstance() {
        if (sdkMeetingEntrance == null) {
            sdkMeetingEntrance = new SdkMeetingEntrance();
        }
        Log.e("CloudMeetingSDK", "getInstance");
        return sdkMeetingEntrance;
    }

    private SdkMeetingEntrance() {
        openApi = new OpenApiImpl();
    }

    /**
     * Returns the Application as a Context; null before init.
     */
    public Context getContext() {
        return application;
    }

    /**
     * Stores the Application here as well as passing it on, so getContext does not depend on
     * OpenApiImpl's copy.
     */
    @Override
    public void init(Application application, String oauthId, String oauthValue, String umsKey, int platform, String terminalType) {
        this.application = application;
        openApi.init(application, oauthId, oauthValue, umsKey, platform, terminalType);
    }

    /**
     * This and the following methods pass their arguments straight through; any checks, such as
     * answerCall ignoring null invite data, happen in OpenApiImpl.
     */
    public void setServer(String serverIp, int port, SetServerCallback callback) {
        openApi.setServer(serverIp, port, callback);
    }

    public void login(String grantType, String name, String password, LoginStateCallback loginStateCallback) {
        openApi.login(grantType, name, password, loginStateCallback);
    }

    public void login(String grantType, String serialNumber, String appVersion, String boardVersion, TerminalLoginStateCallback loginStateCallback) {
        openApi.login(grantType, serialNumber, appVersion, boardVersion, loginStateCallback);
    }

    public void logout() {
        openApi.logout();
    }

    public void updateUserInfo(String name, UpdateDeviceNameCallback cb) {
        openApi.updateUserInfo(name, cb);
    }

    public void joinMeeting(JoinMeetingParam joinMeetingParam, String grantType, String userId, String serialNumber, JoinMeetingCallback joinMeetingCallback) {
        openApi.joinMeeting(joinMeetingParam, grantType, userId, serialNumber, joinMeetingCallback);
    }


    public void joinMeeting(JoinMeetingParam joinMeetingParam, JoinMeetingCallback joinMeetingCallback) {
        openApi.joinMeeting(joinMeetingParam, joinMeetingCallback);
    }

    public void makeCall(String roomNumber, List<Long> userIds, OnlineCallCallback onlineCallCallback) {
        openApi.makeCall(roomNumber, userIds, onlineCallCallback);
    }

    /**
     * hangup takes an int room id, while makeCall takes a room number string.
     */
    public void hangup(int roomId, List<Long> userIds) {
        openApi.hangup(roomId, userIds);
    }

    public void answerCall(long inviteCode, long callerId, InviteData inviteData, String ip, String fqdnDomain, String roomNum, JoinMeetingCallback joinMeetingCallback) {
        openApi.answerCall(inviteCode, callerId, inviteData, ip, fqdnDomain, roomNum, joinMeetingCallback);
    }

    public void rejectCall(long inviteCode, long callerId) {
        openApi.rejectCall(inviteCode, callerId);
    }

    public void addOnlineStateCallBack(OnlineStateCallback onlineStateCallback) {
        openApi.addOnlineStateCallBack(onlineStateCallback);
    }

    public void removeOnlineStateCallback(OnlineStateCallback onlineStateCallback) {
        openApi.removeOnlineStateCallback(onlineStateCallback);
    }

    public void addInviteStateCallback(InviteStateCallback inviteStateCallback) {
        openApi.addInviteStateCallback(inviteStateCallback);
    }

    public void removeInviteStateCallback(InviteStateCallback inviteStateCallback) {
        openApi.removeInviteStateCallback(inviteStateCallback);
    }

    public void queryUserState(long[] userids) {
        openApi.queryUserState(userids);
    }

    public void hasRight(String right, QueryUserRightCallback queryUserRightCallback) {
        openApi.hasRight(right, queryUserRightCallback);
    }

    /**
     * Works only once a PlatformConfig exists, because the delegate reads the value from there.
     */
    @Override
    public String serverType() {
        return openApi.serverType();
    }

    @Override
    public MeetingModule getMeetingModule() {
        return openApi.getMeetingModule();
    }

    /**
     * Room data reaches the caller only through the MyRoomCallback passed along.
     */
    @Override
    public void getRoomInfo(MyRoomCallback room, String platformType, String serverVersion, String address) {
        openApi.getRoomInfo(room, platformType, serverVersion, address);
    }
}
