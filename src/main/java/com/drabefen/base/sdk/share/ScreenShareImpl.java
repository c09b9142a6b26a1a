/*
 * Implements the screen-share contract without state of its own. Local-sharing calls go to the
 * ShareModel fetched from MeetingModule, and remote-view calls go to the VncViewMP singleton.
 * Listeners, options and the surface therefore live in those objects, and return values pass back
 * unchanged.
 */
package com.drabefen.base.sdk.share;

import android.app.Notification;
import android.content.Intent;
import android.view.SurfaceView;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.ScreenShareOptions;
import com.ixrodor.meeting.listeners.ScreenSharingCreateListener;
import com.ixrodor.meeting.modules.ShareModel;
import com.drabefen.nativeapi.interfaces.VncViewMP;
import com.drabefen.nativeapi.interfaces.VncViewMPNotify;

public class ScreenShareImpl implements IScreenShareInterface {
    /**
     * Looked up from the MeetingModule singleton on every call rather than cached, so each method
     * acts on whatever is currently registered as "SHARE_MODEL"; the cast throws
     * ClassCastException if that object is not a ShareModel.
     */
    private ShareModel getShareModel() {
        return (ShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");
    }

    @Override
    public boolean isScreenSharing() {
        return getShareModel().isScreenSharing();
    }

    @Override
    public void addScreenSharingCreateListener(ScreenSharingCreateListener screenSharingCreateListener) {
        getShareModel().addScreenSharingCreateListener(screenSharingCreateListener);
    }

    @Override
    public void removeScreenSharingCreateListener(ScreenSharingCreateListener screenSharingCreateListener) {
        getShareModel().removeScreenSharingCreateListener(screenSharingCreateListener);
    }

    @Override
    public void setScreenShareOptions(ScreenShareOptions screenShareOptions) {
        getShareModel().setScreenShareOptions(screenShareOptions);
    }

    @Override
    public void setVncSurface(SurfaceView vncSurface) {
        getShareModel().setVncSurface(vncSurface);
    }

    @Override
    public int startScreenSharing(int resultCode, Intent resultData, Notification notification) {
        return getShareModel().startScreenSharing(resultCode, resultData, notification);
    }

    @Override
    public int stopScreenSharing() {
        return getShareModel().stopScreenSharing();
    }

    @Override
    public void startVncMP(final long userId, final SurfaceView surfaceView, VncViewMPNotify notify) {
        // Remote viewing skips getShareModel entirely and goes to VncViewMP, so it does not depend
        // on the "SHARE_MODEL" lookup.
        VncViewMP.getInstance().startVncMP(userId, surfaceView, notify);
    }

    @Override
    public void stopVncMP() {
        VncViewMP.getInstance().stopVncMP();
    }
}
