/*
 * Process-wide singleton that drives meeting-room startup through a StartupRoomConfState and
 * relays that object's notifications to one StartupRoomCallback. Each enter method writes the
 * login parameters and the current room into the ConfDataContainer cache, pushes the local config
 * file to the frame core, arms a three-minute timeout on the main-thread Handler, and then asks
 * the conf state to start. The constructor registers this object with initAction, so the conf
 * state calls back into the StartupRoomConfStateNotify methods. Most of those callbacks clear the
 * pending timeout and forward the event only while the callback reports isInterfaceActive.
 */
package com.drabefen.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.StartupRoomConfState;
import com.drabefen.nativeapi.interfaces.StartupRoomConfStateNotify;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.configcenter.ConfigChannelModel;
import com.drabefen.sdk.configcenter.ConfigModel;
import com.drabefen.sdk.digest.JWTGenerator;

/**
 * 会议启动管理类
 */
public class StartupRoomManager implements StartupRoomConfStateNotify {

    private static final String TAG = "StartupRoomManager";

    /**
     * 使用 UserName 方式登录
     */
    private static final int LOGIN_TYPE_ACCOUNT = 1;

    /**
     * 匿名登录
     */
    private static final int LOGIN_TYPE_ANONYMOUS = 2;

    /**
     * 会议启动监听
     */
    private StartupRoomCallback startupRoomCallback;

    /**
     * 获取会议启动状态
     */
    private StartupRoomConfState startupRoomConfState;

    /**
     *会议异步状态处理
     */
    private Handler handler;

    /**
     * getInstance()单例生成
     */
    private static StartupRoomManager instance;

    /**
     * 1000 * 60 * 3 = 180000 ms, so a startup that gets no terminal notification within three
     * minutes reports onTimeout.
     */
    private static final long TIMEOUT = 1000 * 60 * 3;

    /**
     * 会议开启超时
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "timeoutTask");
            if (startupRoomCallback != null && startupRoomCallback.isInterfaceActive()) {
                startupRoomCallback.onTimeout();
            }
        }
    };

    /**
     * Lazily creates the single instance on the first call; later calls return that same object
     * and its shared conf state and handler.
     */
    public static StartupRoomManager getInstance() {
        if(instance == null){
            instance = new StartupRoomManager();
        }
        return instance;
    }

    private StartupRoomManager() {
        Log.d(TAG, "StartupRoomManager()");
        startupRoomConfState = new StartupRoomConfState();
        // Registers this object as the notify target, so the conf state's events come back through
        // onUserCancel, onState and the other overrides below.
        startupRoomConfState.initAction(this);

        handler = new Handler(Looper.getMainLooper());
    }

    public void exitStartUpMeetingRoom(){
        startupRoomConfState.exitStartupMeetingRoom();
    }

    /**
     * 添加监听器
     * @param startupRoomCallback 监听回调
     */
    public void setStartupRoomCallback(StartupRoomCallback startupRoomCallback) {
        this.startupRoomCallback = startupRoomCallback;
    }

    /**
     * 使用房间ID直接启动会议
     * @param dwRoomID 房间ID
     * @param strLastNickName 昵称
     * @param strRoomPassword 房间密码
     */
    public boolean enterMeeting(long dwRoomID, String strLastNickName, String strRoomPassword){
        // Account login using the stored platform user name and password, with
        // isLoginWithUnRegister false; the seven-argument overload takes its token directly from
        // PlatformConfig.
        setLoginParam(
                PlatformConfig.getInstance().getUserName(),
                PlatformConfig.getInstance().getPassword(),
                strLastNickName,
                strRoomPassword,
                LOGIN_TYPE_ACCOUNT,
                false,
                dwRoomID);


        ConfDataContainer confDataContainer = ConfDataContainer.getInstance();
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.dwRoomID = dwRoomID;
        // If the room cannot be set, the method returns false before any timeout is armed or
        // startup begins.
        boolean isSuccess = confDataContainer.setCurrentRoomInfo(roomInfo);
        if(!isSuccess){
            Log.e(TAG, "filed to setCurrentRoomInfo()");
            return false;
        }
        // Logging the config map is wrapped so that any exception while building the JSON is only
        // logged and startup still goes ahead.
        try {
            Log.i("Config","Config Get : " + new Gson().toJson(ConfigChannelModel.getInstance().getConfigMap()));
        }catch (Exception e){
            Log.e(TAG,e.getMessage());
        }

        ConfigModel.getInstance().setToFrameCore( ConfigModel.getInstance().getLocalConfigFromFile());

        // The timeout is armed before startup is requested, so a failure in the startup request
        // still ends in onTimeout.
        watchTimeout();
        startupRoomConfState.startupMeetingRoom();
        return true;
    }

    /**
     * 使用房间ID直接启动会议
     * @param dwRoomID 房间ID
     * @param strRoomPassword 房间密码
     */
    public boolean enterMeeting(long dwRoomID, String strRoomPassword) {
        // Leaves the cached login parameters as they are and selects the room by id and password,
        // so it relies on login data written earlier.
        ConfDataContainer confDataContainer = ConfDataContainer.getInstance();

        boolean isSuccess = confDataContainer.setCurrentRoomInfoByRoomID(dwRoomID,strRoomPassword);
        if (!isSuccess) {
            Log.e(TAG, "filed to setCurrentRoomInfoByRoomID()");
            return false;
        }

        ConfigModel.getInstance().setToFrameCore( ConfigModel.getInstance().getLocalConfigFromFile());

        watchTimeout();
        startupRoomConfState.startupMeetingRoom();

        return true;
    }


    /**
     * 使用房间ID直接启动会议,第一步
     * @param dwRoomID 房间ID
     * @param strLastNickName 昵称
     * @param strRoomPassword 房间密码
     */
    public boolean enterMeetingByAnon(long dwRoomID, String strLastNickName, String strRoomPassword){

        // Anonymous login by default, but the five-argument overload can switch it to account
        // login, depending on the login status and the config flags.
        setLoginParam(
                strLastNickName,
                strRoomPassword,
                LOGIN_TYPE_ANONYMOUS,
                true,
                dwRoomID);


        ConfDataContainer confDataContainer = ConfDataContainer.getInstance();
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.dwRoomID = dwRoomID;
        boolean isSuccess = confDataContainer.setCurrentRoomInfo(roomInfo);
        if(!isSuccess){
            Log.e(TAG, "filed to setCurrentRoomInfo()");
            return false;
        }

        ConfigModel.getInstance().setToFrameCore( ConfigModel.getInstance().getLocalConfigFromFile());
        watchTimeout();


        // When getFspConfigState is on and the user is not logged in, startup waits for the user's
        // room choice; otherwise it starts the meeting directly.
        if (ConfigChannelModel.getInstance().getFspConfigState() && !PlatformConfig.getInstance().isLoginStatus()) {
            startupRoomConfState.startupMeetingRoomWhenUserSelectedRoom();
        } else {
            startupRoomConfState.startupMeetingRoom();
        }


        return true;
    }

    /**
     * 取消启动会议
     */
    public void cancelStartup(){
        removeTimeoutTask();
        startupRoomConfState.cancelStartup();
        if(startupRoomCallback != null){
            startupRoomCallback.onUserCancel();
        }
    }

    /**
     * 退出教室
     */
    public void exitRoom(){
        // Unlike cancelStartup, this neither clears the pending timeout nor notifies the callback.
        startupRoomConfState.cancelStartup();
    }

    /**
     * 设置房间密码
     * @param strRoomPassword 房间密码
     */
    public void setRoomPassword(String strRoomPassword){
        // Read-modify-write of the cached LoginParam: only the room password changes, and the
        // cache is then persisted with saveLoginParamFromCache.
        ConfDataContainer confDataContainer = ConfDataContainer.getInstance();
        LoginParam loginParam = confDataContainer.getLoginInfoFromCache();
        loginParam.strRoomPassword = strRoomPassword;
        confDataContainer.setLoginInfoToCache(loginParam);
        confDataContainer.saveLoginParamFromCache();
    }

    /**
     * 使用房间密码启动会议
     */
    public void startupWhenInputRoomPassword(boolean needRetry){
        // Restarts the three-minute window, because inputRoomPassword cleared it while the app
        // waited for the user; the password must already be in the cache, for example through
        // setRoomPassword.
        watchTimeout();
        startupRoomConfState.startupMeetingRoomWhenInputRoomPassWord(needRetry);
    }

    /**
     * 使用房间密码启动会议
     */
    public void startupWhenInputRoomPassword(boolean needRetry,String roomPassword){
        // Stores the password first, so the startup request below reads it from the cache.
        setRoomPassword(roomPassword);

        try {
            Log.i("Config","Config Get : " + new Gson().toJson(ConfigChannelModel.getInstance().getConfigMap()));
        }catch (Exception e){
            Log.e(TAG,e.getMessage());
        }
        watchTimeout();
        startupRoomConfState.startupMeetingRoomWhenInputRoomPassWord(needRetry);
    }

    /**
     * 设置登录信息
     * @param strLastUserName
     * @param strUserPassword
     * @param strLastNickName
     * @param strRoomPassword
     * @param userLoginType
     * @param isLoginWithUnRegister
     * @param dwLoginRoomID
     */
    private void setLoginParam(String strLastUserName,
                               String strUserPassword,
                               String strLastNickName,
                               String strRoomPassword,
                               int userLoginType,
                               boolean isLoginWithUnRegister,
                               long dwLoginRoomID){
        // Overwrites every login field of the cached LoginParam and takes the token from
        // PlatformConfig, then saves the cache.
        ConfDataContainer confDataContainer = ConfDataContainer.getInstance();
        LoginParam  loginParam = confDataContainer.getLoginInfoFromCache();
        loginParam.strLastUserName = strLastUserName;
        loginParam.strUserPassword = strUserPassword;
        loginParam.strLastNickName = strLastNickName;
        loginParam.strRoomPassword = strRoomPassword;
        loginParam.userLoginType = userLoginType;
        loginParam.isLoginWithUnRegister = isLoginWithUnRegister;
        loginParam.dwLoginRoomID = dwLoginRoomID;
        loginParam.token = PlatformConfig.getInstance().getToken();
        confDataContainer.setLoginInfoToCache(loginParam);
        confDataContainer.saveLoginParamFromCache();
    }

    /**
     * 设置登录信息
     * @param strLastNickName
     * @param strRoomPassword
     * @param userLoginType
     * @param isLoginWithUnRegister
     * @param dwLoginRoomID
     */
    private void setLoginParam( String strLastNickName,
                               String strRoomPassword,
                               int userLoginType,
                               boolean isLoginWithUnRegister,
                               long dwLoginRoomID){
        ConfDataContainer confDataContainer = ConfDataContainer.getInstance();
        LoginParam  loginParam = confDataContainer.getLoginInfoFromCache();
        loginParam.strLastNickName = strLastNickName;
        loginParam.strRoomPassword = strRoomPassword;

        // All three conditions together force account login: with the user logged in and both
        // getFspConfigState and getSSConfigState true, an anonymous call that passed type 2 and
        // true is saved as type 1 and false.
        boolean isLoginStatus = PlatformConfig.getInstance().isLoginStatus();
        boolean executeStartUpByConfig = ConfigChannelModel.getInstance().getSSConfigState();
        boolean callNotifyStartupByConfig = ConfigChannelModel.getInstance().getFspConfigState();

        if (isLoginStatus && callNotifyStartupByConfig && executeStartUpByConfig) {
            loginParam.userLoginType = LOGIN_TYPE_ACCOUNT;
            loginParam.isLoginWithUnRegister = false;
        } else {
            loginParam.userLoginType = userLoginType;
            loginParam.isLoginWithUnRegister = isLoginWithUnRegister;
        }
        loginParam.dwLoginRoomID = dwLoginRoomID;

        // 使用 OauthValue 作为密钥，在本地签名生成 token
        loginParam.token = JWTGenerator.getInstance().setHeadClaims().setPayloadClaims(PlatformConfig.getInstance().getOauthId()).getSignToken(PlatformConfig.getInstance().getOauthValue());

        Logger.info("token","local token generated");
        Logger.info("no fsp token","local oauthvalue used");
        confDataContainer.setLoginInfoToCache(loginParam);
        confDataContainer.saveLoginParamFromCache();
    }


    /**
     * 会议开启超时
     */
    private void watchTimeout(){
        Log.d(TAG, "watchTimeout()");
        // Removing first keeps at most one pending timeoutTask, so each call restarts the full
        // three-minute countdown.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, TIMEOUT);
    }

    private void removeTimeoutTask(){
        Log.d(TAG, "removeTimeoutTask()");
        handler.removeCallbacks(timeoutTask);
    }

    @Override
    public void onUserCancel() {
        removeTimeoutTask();
        if (startupRoomCallback != null && startupRoomCallback.isInterfaceActive()) {
            startupRoomCallback.onUserCancel();
        }
    }

    @Override
    public void onSessionClosed() {
        removeTimeoutTask();
        if (startupRoomCallback != null && startupRoomCallback.isInterfaceActive()) {
            startupRoomCallback.onSessionClosed();
        }
    }

    @Override
    public void onSessionCreateFailed() {
        removeTimeoutTask();
        if (startupRoomCallback != null && startupRoomCallback.isInterfaceActive()) {
            startupRoomCallback.onSessionCreateFailed();
        }
    }

    @Override
    public void onState(int dwReason) {
        if (startupRoomCallback != null && startupRoomCallback.isInterfaceActive()) {
            startupRoomCallback.onState(dwReason);
        }
    }

    @Override
    public void inputRoomPassword(boolean isCheckPassRst) {
        removeTimeoutTask();
        if (startupRoomCallback != null && startupRoomCallback.isInterfaceActive()) {
            startupRoomCallback.inputRoomPassword(isCheckPassRst);
        }
    }

    @Override
    public void onNeedUpdate(boolean cantCancel, String version, String[] urls) {
        removeTimeoutTask();
        if (startupRoomCallback != null && startupRoomCallback.isInterfaceActive()) {
            startupRoomCallback.onNeedUpdate(cantCancel, version, urls);
        }
    }

    @Override
    public void onActionResult(int result) {
        removeTimeoutTask();
        if (startupRoomCallback != null && startupRoomCallback.isInterfaceActive()) {
            startupRoomCallback.onActionResult(result);
        }
    }

    @Override
    public void onComponentFail(int type, int results) {
        Log.d(TAG, "onComponentFail : component = " + type + ", err = " + results);
    }

    public StartupRoomConfState getStartupRoomConfState() {
        return startupRoomConfState;
    }



    /**
     * Receiver for startup events; apart from the direct onUserCancel call in cancelStartup, every
     * event reaches it only while isInterfaceActive returns true at that moment.
     */
    public interface StartupRoomCallback{

        /**
         * 接口是否处于激活状态
         * @return true:激活，false：未激活
         */
        boolean isInterfaceActive();

        /**
         * 用户取消
         */
        void onUserCancel();

        /**
         * 会议会话关闭
         */
        void onSessionClosed();

        /**
         * 会议会话创建失败
         */
        void onSessionCreateFailed();

        /**
         * onState
         * @param dwReason 状态
         */
        void onState(int dwReason);

        /**
         * 当输入房间密码
         * @param isCheckPassRst 是否输入正确
         */
        void inputRoomPassword(boolean isCheckPassRst);

        /**
         * 当需要更新应用
         * @param cantCancel 是否可以取消使用
         * @param version 新版本
         * @param urls 连接
         */
        void onNeedUpdate(boolean cantCancel, String version, String[] urls);

        /**
         * 启动结果
         * @param result 结果
         */
        void onActionResult(int result);

        /**
         * 会议启动超时
         */
        void onTimeout();

    }

}
