/*
 * Carries out OpenApi by creating a new flow object per request, or by calling shared singletons
 * for rights, presence, invites and config. init stores the Application that setServer and both
 * joinMeeting forms pass to their flows, so those calls need init first; before it they receive
 * null. Login, call and join results reach the caller only through the callbacks handed on to the
 * flows. Methods that go through PlatformConfig.getInstance throw if no PlatformConfig exists.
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
import com.drabefen.sdk.flow.premeeting.CallFlow;
import com.drabefen.sdk.flow.premeeting.JoinMeetingFlow;
import com.drabefen.sdk.flow.premeeting.JoinMeetingForMobileFlow;
import com.drabefen.sdk.flow.premeeting.LoginFlow;
import com.drabefen.sdk.flow.premeeting.MyRoomFlow;
import com.drabefen.sdk.flow.premeeting.SetServerFlow;
import com.drabefen.sdk.flow.premeeting.TerminalLoginFlow;
import com.drabefen.sdk.flow.premeeting.UpdateUserInfoFlow;
import com.drabefen.sdk.model.InviteStateCallbackImp;
import com.drabefen.sdk.model.OnlineStateCallbackImp;
import com.drabefen.sdk.model.UserRightModel;
import com.drabefen.sdk.online.PaasOnlineManager;
import com.drabefen.sdk.open.pojo.JoinMeetingParam;
import com.drabefen.sdk.utils.MeetingCache;
import com.drabefen.sdk.utils.MeetingInit;

import java.util.List;

public class OpenApiImpl implements OpenApi {

    private Application application;

    /**
     * Keeps the Application before handing setup to MeetingInit, which receives the numeric
     * platform code unchanged.
     */
    @Override
    public void init(Application application, String oauthId, String oauthValue, String umsKey, int platform, String terminalType) {
        this.application = application;
        MeetingInit.init(application, oauthId, oauthValue, umsKey, platform);
    }

    @Override
    public void setServer(String serverIp, int port, SetServerCallback callback) {
        SetServerFlow setServerFlow = new SetServerFlow(application);
        setServerFlow.setServer(serverIp, port, callback);
    }


    /**
     * Each login creates a fresh LoginFlow, so this class keeps no state between attempts.
     */
    @Override
    public void login(String grantType, String name, String password, LoginStateCallback loginStateCallback) {
        new LoginFlow().login(grantType, name, password, loginStateCallback);
    }

    @Override
    public void login(String grantType, String serialNumber, String appVersion, String boardVersion, TerminalLoginStateCallback loginStateCallback) {
        TerminalLoginFlow loginFlow = new TerminalLoginFlow();
        loginFlow.login(grantType, serialNumber, appVersion, boardVersion, loginStateCallback);
    }

    /**
     * Clears cached rights, marks the config logged out, then ends the PaaS session. No callback
     * is involved, and the stored Application is kept.
     */
    @Override
    public void logout() {
        UserRightModel.getInstance().clear();
        PlatformConfig.getInstance().setLoginStatus(false);
        PaasOnlineManager.getInstance().logoutPaas();
    }

    @Override
    public void updateUserInfo(String name, UpdateDeviceNameCallback cb) {
        UpdateUserInfoFlow flow = new UpdateUserInfoFlow();
        flow.updateUserInfo(name, cb);
    }

    /**
     * The anonymous flag is taken from the param itself, so callers control it through
     * JoinMeetingParam.
     */
    @Override
    public void joinMeeting(JoinMeetingParam param, String grantType, String userId, String serialNumber, JoinMeetingCallback joinMeetingCallback) {
        JoinMeetingFlow flow = new JoinMeetingFlow(application);
        flow.joinMeeting(param, param.isAnonymous(), grantType, userId, serialNumber, joinMeetingCallback);
    }

    @Override
    public void joinMeeting(JoinMeetingParam param, JoinMeetingCallback joinMeetingCallback) {
        JoinMeetingForMobileFlow joinMeetingFlow = new JoinMeetingForMobileFlow(application);
        joinMeetingFlow.joinMeeting(param, param.isAnonymous(), joinMeetingCallback);
    }

    /**
     * Rings the listed users for the given room number through a new CallFlow.
     */
    @Override
    public void makeCall(String roomNumber, List<Long> userIds, OnlineCallCallback onlineCallCallback) {
        CallFlow flow = new CallFlow();
        flow.callCompanyUsers(roomNumber, userIds, 1, onlineCallCallback);
    }

    /**
     * Passes the room id and users to PaasOnlineManager.abandonInvite; nothing reports back to the
     * caller.
     */
    @Override
    public void hangup(int roomId, List<Long> userIds) {
        PaasOnlineManager.getInstance().abandonInvite(roomId, userIds);
    }

    @Override
    public void answerCall(long inviteCode, long callerId, InviteData data, String ip, String fqdnDomain, String roomNum, JoinMeetingCallback joinMeetingCallback) {
        // Without invite data nothing happens: the invite is neither accepted nor joined, and the
        // callback never fires.
        if (data == null) {
            return;
        }
        MeetingCache meetingCache = PlatformConfig.getInstance().getFastMeetingCache();
        // The meeting number comes from the invite data, while the user name and password come
        // from the cached session of the current PlatformConfig.
        JoinMeetingParam param = new JoinMeetingParam(data.getInviteCode(), meetingCache.getUserName(), meetingCache.getPassword());
        // Acceptance is sent before the join flow starts and does not wait for the join result.
        PaasOnlineManager.getInstance().acceptInvite(inviteCode, callerId, true);
        JoinMeetingForMobileFlow joinMeetingFlow = new JoinMeetingForMobileFlow(application);
        joinMeetingFlow.joinMeeting(param, param.isAnonymous(), joinMeetingCallback);

    }

    /**
     * Makes the same PaasOnlineManager call as the accept in answerCall, with false in place of
     * true.
     */
    @Override
    public void rejectCall(long inviteCode, long callerId) {
        PaasOnlineManager.getInstance().acceptInvite(inviteCode, callerId, false);
    }

    /**
     * The listener lists live in the singletons reached here, not in this object.
     */
    @Override
    public void addOnlineStateCallBack(OnlineStateCallback onlineStateCallback) {
        OnlineStateCallbackImp.getInstance().addOnlineStateCallback(onlineStateCallback);
    }

    @Override
    public void removeOnlineStateCallback(OnlineStateCallback onlineStateCallback) {
        OnlineStateCallbackImp.getInstance().removeOnlineStateCallback(onlineStateCallback);
    }

    @Override
    public void addInviteStateCallback(InviteStateCallback inviteStateCallback) {
        InviteStateCallbackImp.getInstance().addInviteStateCallback(inviteStateCallback);
    }

    @Override
    public void removeInviteStateCallback(InviteStateCallback inviteStateCallback) {
        InviteStateCallbackImp.getInstance().removeInviteStateCallback(inviteStateCallback);
    }

    @Override
    public void queryUserState(long[] userIds) {
        PaasOnlineManager.getInstance().queryUserState(userIds);
    }

    @Override
    public void hasRight(String right, QueryUserRightCallback queryUserRightCallback) {
        UserRightModel.getInstance().hasRight(right, queryUserRightCallback);
    }

    /**
     * Throws through PlatformConfig.getInstance if no PlatformConfig has been initialised.
     */
    @Override
    public String serverType() {
        return PlatformConfig.getInstance().getFastMeetingCache().getServerType();
    }

    @Override
    public MeetingModule getMeetingModule() {
        return MeetingModule.getInstance();
    }

    /**
     * Each lookup builds a new MyRoomFlow; the room result reaches the caller through the
     * MyRoomCallback.
     */
    @Override
    public void getRoomInfo(MyRoomCallback room, String platformType, String serverVersion, String address) {
        MyRoomFlow flow = new MyRoomFlow();
        flow.getMyRoom(room, platformType, serverVersion, address);
    }


}
