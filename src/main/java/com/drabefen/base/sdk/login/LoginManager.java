/*
 * Login entry point that delegates room and account login to its own LoginCoreImpl. It also stores
 * a room id that callers set and read back.
 */
package com.drabefen.base.sdk.login;

import com.drabefen.base.sdk.base.BaseManager;
import com.drabefen.sdk.callback.JoinMeetingCallback;
import com.drabefen.sdk.callback.LoginStateCallback;
import com.drabefen.sdk.open.pojo.JoinMeetingParam;

public class LoginManager extends BaseManager {

    /**
     * Only the setter writes this and only the getter returns it. Neither login method reads it,
     * so the room to join must travel inside JoinMeetingParam.
     */
    private String roomId;

    /**
     * Held as the concrete class and created once in the constructor.
     */
    private LoginCoreImpl loginCore;

    public LoginManager() {
        loginCore = new LoginCoreImpl();
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * 通过房间号登陆
     *
     * @param param                房间号等信息
     * @param joinMeetingCallback  加入房间回调
     */
    public void loginRoomId(JoinMeetingParam param, JoinMeetingCallback joinMeetingCallback) {
        loginCore.loginRoomId(param, joinMeetingCallback);
    }

    /**
     * 通过账号登陆
     * @param appID appID
     * @param appSecret appSecret
     * @param serviceAddress 服务器地址
     * @param loginStateCallback 登陆回调
     */
    public void loginAccount(String appID, String appSecret, String serviceAddress, LoginStateCallback loginStateCallback) {
        loginCore.loginAccount(appID, appSecret, serviceAddress, loginStateCallback);
    }
}
