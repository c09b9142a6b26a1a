package com.drabefen.sdk;

import android.app.Application;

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

/**
 * Implemented by OpenApiImpl, which does the work, and by SdkMeetingEntrance, which forwards to
 * it. In OpenApiImpl, init must come first: it stores the Application that setServer, joinMeeting
 * and answerCall pass to their flows.
 */
public interface OpenApi {
    /**
     * 初始化SDK
     */
    void init(Application application, String oauthId, String oauthValue, String umsKey, int platform, String mFQDNServer);

    void setServer(String serverIp, int type, SetServerCallback callback);

    void login(String roomId, String name, String password, LoginStateCallback loginStateCallback);

    /**
     * In both implementations the first argument is a server address, not a room id.
     */
    void login(String roomId, String name, String password, String md5pwd, TerminalLoginStateCallback loginStateCallback);

    void logout();

    void updateUserInfo(String name, UpdateDeviceNameCallback cb);

    /**
     * This form goes through JoinMeetingFlow with an explicit server, room number and FQDN domain.
     */
    void joinMeeting(JoinMeetingParam joinMeetingParam, String serverIp, String roomNum, String fqdnDomain, JoinMeetingCallback joinMeetingCallback);

    /**
     * This form goes through JoinMeetingForMobileFlow.
     */
    void joinMeeting(JoinMeetingParam joinMeetingParam, JoinMeetingCallback joinMeetingCallback);

    void makeCall(String roomNumber, List<Long> userIds, OnlineCallCallback onlineCallCallback);

    void hangup(int roomId, List<Long> userIds);

    /**
     * In OpenApiImpl a null inviteData returns without accepting the invite or calling back.
     */
    void answerCall(long inviteCode, long callerId, InviteData inviteData, String ip, String fqdnDomain, String roomNum, JoinMeetingCallback joinMeetingCallback);

    void rejectCall(long inviteCode, long callerId);

    void addOnlineStateCallBack(OnlineStateCallback onlineStateCallback);

    void removeOnlineStateCallback(OnlineStateCallback onlineStateCallback);

    void addInviteStateCallback(InviteStateCallback inviteStateCallback);

    void removeInviteStateCallback(InviteStateCallback inviteStateCallback);

    void queryUserState(long[] userIds);

    void hasRight(String mic, QueryUserRightCallback queryUserRightCallback);

    String serverType();

    MeetingModule getMeetingModule();

    void getRoomInfo(MyRoomCallback room, String serverIP, String fqdndomain, String roomNum);
}
