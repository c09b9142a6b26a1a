/*
 * A process-wide singleton that wraps the SDK's login manager for two paths: joining a room by
 * number, and logging in with an account and then joining. Each path wraps the caller's callback
 * in one that reposts every SDK callback to the main looper. On login success the account path
 * chains into the room path by reusing loginRoomId, so its callbacks reach the main thread through
 * that method's own posting and are not posted twice.
 */
package com.example.meetingdemo.login;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drabefen.base.sdk.SdkManager;
import com.drabefen.base.sdk.login.LoginManager;
import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.callback.JoinMeetingCallback;
import com.drabefen.sdk.callback.LoginStateCallback;
import com.drabefen.sdk.callback.SetServerCallback;
import com.drabefen.sdk.kit.workflow.Procedure;
import com.drabefen.sdk.open.pojo.InputPassword;
import com.drabefen.sdk.open.pojo.JoinMeetingParam;

/**
 * Logs in and joins meetings through the SDK's managers. The SDK calls back on worker threads;
 * every callback is handed on to the main thread, where the pages touch their dialogs.
 */
public class JoinMeetingManager {

    private static final JoinMeetingManager INSTANCE = new JoinMeetingManager();

    /**
     * Bound to the main looper when it is built, so posts land on the main thread whatever thread
     * the SDK calls back on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static JoinMeetingManager getInstance() {
        return INSTANCE;
    }

    public void initSdk(Application application, String clientId, String clientSecret) {
        SdkManager.getInstance().initSdk(application, clientId, clientSecret);
    }

    public void setServer(String address, int port, SetServerCallback callback) {
        SdkManager.getInstance().setServer(address, port, callback);
    }

    /**
     * Looked up by name on each call rather than cached, so every login uses the login manager the
     * SDK holds at that moment.
     */
    private LoginManager loginManager() {
        return SdkManager.getInstance().queryManager("login");
    }

    /**
     * Joins a room by its number, with the nickname and the room password.
     */
    public void loginRoomId(String roomId, String nickName, String roomPwd, boolean anonymous,
                            JoinMeetingCallback callback) {
        // roomId must be decimal text that fits a long: "12345" becomes 12345L, while null, empty
        // or non-numeric text makes Long.parseLong throw NumberFormatException on the caller's
        // thread before any SDK call.
        JoinMeetingParam param = new JoinMeetingParam(Long.parseLong(roomId), nickName, roomPwd, "", anonymous);
        loginManager().loginRoomId(param, new JoinMeetingCallback() {
            @Override
            public void onState(int step, String desc) {
                // Every callback goes into the same FIFO message queue, so the page sees them in
                // the order the SDK delivered them.
                mainHandler.post(() -> callback.onState(step, desc));
            }

            @Override
            public void onBlockFailed(ProcessStep step, int errorCode, String desc) {
                mainHandler.post(() -> callback.onBlockFailed(step, errorCode, desc));
            }

            @Override
            public void onStart(Procedure procedure) {
                mainHandler.post(() -> callback.onStart(procedure));
            }

            @Override
            public void onInputPassword(boolean isReinput, InputPassword inputPassword) {
                mainHandler.post(() -> callback.onInputPassword(isReinput, inputPassword));
            }

            @Override
            public void onSuccess() {
                mainHandler.post(callback::onSuccess);
            }

            @Override
            public void onFailed() {
                mainHandler.post(callback::onFailed);
            }
        });
    }

    /**
     * Logs in with an account and then joins roomId as that user; with no room id the login alone
     * counts as success.
     */
    public void loginAccount(String roomId, String userName, String userPwd, LoginMeetingCallBack callback) {
        loginManager().loginAccount("password", userName, userPwd, new LoginStateCallback() {
            @Override
            public void onBlockFailed(ProcessStep step, int errorCode, String desc) {
                mainHandler.post(() -> callback.onBlockFailed(step, errorCode, desc));
            }

            // The login's own steps are dropped, so LoginMeetingCallBack.onState only ever reports
            // the join's steps, which joinAsAccount forwards.
            @Override
            public void onState(ProcessStep step) {
            }

            @Override
            public void onStart(Procedure procedure) {
                mainHandler.post(() -> callback.onStart(procedure));
            }

            @Override
            public void onConflict(boolean needCompleteInfo) {
                mainHandler.post(() -> callback.onConflict(needCompleteInfo));
            }

            @Override
            public void onSuccess() {
                // TextUtils.isEmpty treats null and "" alike, so either one ends the flow here
                // with a posted success and no room join.
                if (TextUtils.isEmpty(roomId)) {
                    mainHandler.post(callback::onJoinMeetingSuccess);
                } else {
                    // Called on the SDK's thread without posting, because the room join starts a
                    // new SDK call that posts its own callbacks.
                    joinAsAccount(roomId, userName, callback);
                }
            }

            @Override
            public void onFailed() {
                mainHandler.post(callback::onFailed);
            }
        });
    }

    /**
     * Joins with the account's user name as nickname, an empty room password and anonymous set to
     * false. It maps JoinMeetingCallback onto LoginMeetingCallBack: onSuccess becomes
     * onJoinMeetingSuccess, and the password prompt passes straight through.
     */
    private void joinAsAccount(String roomId, String userName, LoginMeetingCallBack callback) {
        // loginRoomId hands these on to the main thread.
        loginRoomId(roomId, userName, "", false, new JoinMeetingCallback() {
            @Override
            public void onState(int step, String desc) {
                // Only the step number passes on and desc is dropped; LoginStateUtil can turn the
                // number into text.
                callback.onState(step);
            }

            @Override
            public void onBlockFailed(ProcessStep step, int errorCode, String desc) {
                callback.onBlockFailed(step, errorCode, desc);
            }

            @Override
            public void onStart(Procedure procedure) {
                callback.onStart(procedure);
            }

            @Override
            public void onInputPassword(boolean isReinput, InputPassword inputPassword) {
                callback.onInputPassword(isReinput, inputPassword);
            }

            @Override
            public void onSuccess() {
                callback.onJoinMeetingSuccess();
            }

            @Override
            public void onFailed() {
                callback.onFailed();
            }
        });
    }
}
