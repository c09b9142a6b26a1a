/*
 * Contract for screen sharing. It covers reporting whether local sharing is active, registering
 * ScreenSharingCreateListener objects, and setting share options and a VNC surface. It also starts
 * local sharing from an Intent result and a Notification, returning an int status, stops it the
 * same way, and shows or stops a remote user's shared screen on a SurfaceView.
 */
package com.drabefen.base.sdk.share;

import android.app.Notification;
import android.content.Intent;
import android.view.SurfaceView;

import com.ixrodor.meeting.entities.ScreenShareOptions;
import com.ixrodor.meeting.listeners.ScreenSharingCreateListener;
import com.drabefen.nativeapi.interfaces.VncViewMPNotify;

public interface IScreenShareInterface {
    boolean isScreenSharing();

    void addScreenSharingCreateListener(ScreenSharingCreateListener screenSharingCreateListener);

    void removeScreenSharingCreateListener(ScreenSharingCreateListener screenSharingCreateListener);

    void setScreenShareOptions(ScreenShareOptions screenShareOptions);

    void setVncSurface(SurfaceView vncSurface);

    int startScreenSharing(int resultCode, Intent resultData, Notification notification);

    int stopScreenSharing();

    /**
     * Shows the screen share of the user userId on surfaceView and reports through notify.
     */
    void startVncMP(final long userId, SurfaceView surfaceView, VncViewMPNotify notify);

    void stopVncMP();

}
