/*
 * Routes both login paths to the SdkMeetingEntrance singleton: room-number login becomes
 * joinMeeting, and account login becomes login with the app credentials and server address. Both
 * methods return void, so results arrive only through the supplied callbacks.
 */
package com.drabefen.base.sdk.login;

import com.drabefen.sdk.SdkMeetingEntrance;
import com.drabefen.sdk.callback.JoinMeetingCallback;
import com.drabefen.sdk.callback.LoginStateCallback;
import com.drabefen.sdk.open.pojo.JoinMeetingParam;

public class LoginCoreImpl implements ILoginCoreInterface {

    @Override
    public void loginRoomId(JoinMeetingParam param, JoinMeetingCallback joinMeetingCallback) {
        SdkMeetingEntrance.getInstance().joinMeeting(param, joinMeetingCallback);
    }

    @Override
    public void loginAccount(String appID, String appSecret, String serviceAddress, LoginStateCallback loginStateCallback) {
        SdkMeetingEntrance.getInstance().login(appID, appSecret, serviceAddress, loginStateCallback);
    }
}
