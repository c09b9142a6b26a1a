/*
 * Receives the outcome of starting a screen share: success, or a failure status with optional
 * extra values.
 */
package com.ixrodor.meeting.listeners;

/**
 * 发起屏幕共享的结果
 */
public interface ScreenSharingCreateListener {

    void onShareScreenSuccessfully();

    /**
     * @param statusCode 1 没有得到共享权限（extra：错误码、应答用户），2 绑定服务失败，3 截屏失败
     */
    void onShareScreenFailed(int statusCode, Object... extra);
}
