/*
 * Offers callers the screen-share operations under manager-style names and forwards each one,
 * unchanged, to an IScreenShareInterface. Results and int return codes pass straight through; the
 * manager adds no checks or state beyond the delegate chosen at construction.
 */
package com.drabefen.base.sdk.share;

import android.app.Notification;
import android.content.Intent;
import android.view.SurfaceView;

import com.ixrodor.meeting.entities.ScreenShareOptions;
import com.ixrodor.meeting.listeners.ScreenSharingCreateListener;
import com.drabefen.base.sdk.base.BaseManager;
import com.drabefen.nativeapi.interfaces.VncViewMPNotify;

public class ScreenShareManager extends BaseManager {
    private IScreenShareInterface iScreenShareInterface;

    public ScreenShareManager() {
        // Always a ScreenShareImpl and never reassigned in this class, so every call below reaches
        // the ShareModel or VncViewMP through it.
        iScreenShareInterface = new ScreenShareImpl();
    }

    // 是否正在共享屏幕
    public boolean isScreenSharing() {
        return iScreenShareInterface.isScreenSharing();
    }

    // 添加事件
    public void addEventListener(ScreenSharingCreateListener screenSharingCreateListener) {
        iScreenShareInterface.addScreenSharingCreateListener(screenSharingCreateListener);
    }

    // 移除事件
    public void removeEventListener(ScreenSharingCreateListener screenSharingCreateListener) {
        iScreenShareInterface.removeScreenSharingCreateListener(screenSharingCreateListener);
    }

    // 设置屏幕共享质量
    public void setScreenShareQualityBias(ScreenShareOptions screenShareOptions) {
        // Despite the method's name, the whole ScreenShareOptions object is handed over, not a
        // single quality value.
        iScreenShareInterface.setScreenShareOptions(screenShareOptions);
    }

    public void setVncSurface(SurfaceView vncSurface) {
        iScreenShareInterface.setVncSurface(vncSurface);
    }

    // 开启远程屏幕共享显示
    public void startRemoteScreenShareView(final long userId, final SurfaceView surfaceView, VncViewMPNotify notify) {
        // Maps to startVncMP on the delegate; it pairs with stopRemoteScreenShareView, which calls
        // stopVncMP.
        iScreenShareInterface.startVncMP(userId, surfaceView, notify);
    }

    // 停止远程屏幕共享显示
    public void stopRemoteScreenShareView() {
        iScreenShareInterface.stopVncMP();
    }

    // 开启屏幕共享
    public int startScreenSharing(int resultCode, Intent resultData, Notification notification) {
        // The int status from the share model is returned to the caller unchanged.
        return iScreenShareInterface.startScreenSharing(resultCode, resultData, notification);
    }

    // 停止屏幕共享
    public int stopScreenSharing() {
        return iScreenShareInterface.stopScreenSharing();
    }
}
