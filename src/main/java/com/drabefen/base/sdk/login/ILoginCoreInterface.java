package com.drabefen.base.sdk.login;

import com.drabefen.sdk.callback.JoinMeetingCallback;
import com.drabefen.sdk.callback.LoginStateCallback;
import com.drabefen.sdk.open.pojo.JoinMeetingParam;

/**
 * Two ways in: joining by room number, or signing in with app credentials. LoginCoreImpl sends
 * both to SdkMeetingEntrance.
 */
public interface ILoginCoreInterface {

    /**
     * 通过房间号登陆
     * @param param  房间号等信息
     * @param joinMeetingCallback 加入房间回调
     */
    void loginRoomId(JoinMeetingParam param, JoinMeetingCallback joinMeetingCallback);

    /**
     * 通过账号登陆
     * @param appID appID
     * @param appSecret appSecret
     * @param serviceAddress 服务器地址
     * @param loginStateCallback 登陆回调
     */
    void loginAccount(String appID, String appSecret, String serviceAddress, LoginStateCallback loginStateCallback);
}
