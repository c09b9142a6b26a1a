/*
 * Listener for terminal login: step progress, a start signal, the activated device model, and a
 * success carrying notification content, short id and meeting server.
 */
package com.drabefen.sdk.callback;

import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.repository.bean.ActiveDeviceModel;

public interface TerminalLoginStateCallback {

    void onBlockFailed(ProcessStep step, int errorCode, String desc);

    void onState(ProcessStep step);

    void onStart();

    void onActiveSuccess(ActiveDeviceModel deviceModel);

    void onSuccess(String notificationContent, String shortId, String meetingServer);

}
