/*
 * Defines the public meeting SDK surface: setup, login, user info, joining meetings, online calls,
 * presence and invite listeners, rights checks and room lookup. OpenApiImpl carries it out, and
 * SdkMeetingEntrance implements it by forwarding to an OpenApiImpl.
 */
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

public interface OpenApi {
    /**
     * 初始化SDK
     */
    void init(Application application, String oauthId, String oauthValue, String umsKey, int platform, String terminalType);

    /**
     * The result of the server change arrives through the callback, not through a return value.
     */
    void setServer(String serverIp, int port, SetServerCallback callback);

    void login(String grantType, String name, String password, LoginStateCallback loginStateCallback);

    /**
     * Terminal form of login, told apart from the account form by its four strings and a
     * TerminalLoginStateCallback.
     */
    void login(String grantType, String serialNumber, String appVersion, String boardVersion, TerminalLoginStateCallback loginStateCallback);

    void logout();

    void updateUserInfo(String name, UpdateDeviceNameCallback cb);

    /**
     * This form goes through JoinMeetingFlow, whose terminal login takes the grant type, user id
     * and serial number.
     */
    void joinMeeting(JoinMeetingParam joinMeetingParam, String grantType, String userId, String serialNumber, JoinMeetingCallback joinMeetingCallback);

    /**
     * Form without credentials; OpenApiImpl runs it through JoinMeetingForMobileFlow.
     */
    void joinMeeting(JoinMeetingParam joinMeetingParam, JoinMeetingCallback joinMeetingCallback);

    void makeCall(String roomNumber, List<Long> userIds, OnlineCallCallback onlineCallCallback);

    void hangup(int roomId, List<Long> userIds);

    /**
     * In OpenApiImpl, a null inviteData makes this return without accepting the invite and without
     * calling the callback.
     */
    void answerCall(long inviteCode, long callerId, InviteData inviteData, String ip, String fqdnDomain, String roomNum, JoinMeetingCallback joinMeetingCallback);

    /**
     * Declines the invite identified by the code and caller id; no callback is taken.
     */
    void rejectCall(long inviteCode, long callerId);

    void addOnlineStateCallBack(OnlineStateCallback onlineStateCallback);

    void removeOnlineStateCallback(OnlineStateCallback onlineStateCallback);

    void addInviteStateCallback(InviteStateCallback inviteStateCallback);

    void removeInviteStateCallback(InviteStateCallback inviteStateCallback);

    void queryUserState(long[] userIds);

    void hasRight(String right, QueryUserRightCallback queryUserRightCallback);

    /**
     * OpenApiImpl reads this from the meeting cache of the current PlatformConfig.
     */
    String serverType();

    MeetingModule getMeetingModule();

    void getRoomInfo(MyRoomCallback room, String platformType, String serverVersion, String address);
}
