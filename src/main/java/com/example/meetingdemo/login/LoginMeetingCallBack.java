/*
 * Implemented for JoinMeetingManager.loginAccount. onJoinMeetingSuccess also fires for a login
 * without a room, and onState carries only the room join's steps.
 */
package com.example.meetingdemo.login;

import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.kit.workflow.Procedure;
import com.drabefen.sdk.open.pojo.InputPassword;

/**
 * An account login followed by joining the room: the login's and the join's callbacks in one,
 * delivered on the main thread.
 */
public interface LoginMeetingCallBack {

    /**
     * Passed straight on from the login's own onConflict.
     */
    void onConflict(boolean needCompleteInfo);

    void onStart(Procedure procedure);

    /**
     * @param state the room start-up state (see LoginStateUtil)
     */
    void onState(int state);

    void onBlockFailed(ProcessStep step, int errorCode, String desc);

    void onFailed();

    void onJoinMeetingSuccess();

    void onInputPassword(boolean isReinput, InputPassword inputPassword);
}
