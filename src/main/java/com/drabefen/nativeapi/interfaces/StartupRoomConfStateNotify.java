/*
 * Receives the startup sequence: progress states, requests for a password or an update, component
 * failures, and the final result or a cancel or session failure.
 */
package com.drabefen.nativeapi.interfaces;

/**
 * 启动会议室的回调
 */
public interface StartupRoomConfStateNotify {

    void onUserCancel();

    void onSessionClosed();

    void onSessionCreateFailed();

    /**
     * 启动过程中的状态
     */
    void onState(int dwReason);

    /**
     * 需要输入房间密码
     */
    void inputRoomPassword(boolean isCheckPassRst);

    void onNeedUpdate(boolean cantCancel, String version, String[] urls);

    /**
     * 启动结果，0 为成功
     */
    void onActionResult(int result);

    void onComponentFail(int type, int results);
}
