/*
 * Listener for joining a meeting: it gets the Procedure at onStart, progress through onState as an
 * int step with text, and the outcome through onSuccess, onFailed or onBlockFailed, while the
 * room-info and password hooks default to doing nothing.
 */
package com.drabefen.sdk.callback;

import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.kit.workflow.Procedure;
import com.drabefen.sdk.open.pojo.InputPassword;
import com.drabefen.sdk.repository.bean.PreRoomInfo;

public interface JoinMeetingCallback {

    void onState(int step, String desc);

    void onBlockFailed(ProcessStep step, int errorCode, String desc);

    default void onGetRoomInfo(PreRoomInfo roomInfo) {}

    void onStart(Procedure procedure);

    default void onInputPassword(boolean isReinput, InputPassword inputPassword){}

    void onSuccess();

    void onFailed();
}
