package com.drabefen.base.sdk.video;

import android.view.SurfaceView;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.IMediaManager;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

/**
 * Pure pass-through to IMediaManager. Parameter names differ from the interface, but the order is
 * kept exactly.
 */
public class MediaCoreImpl implements IMediaCoreInterface {

    /**
     * Fetched on every call, so no reference to the manager is cached here.
     */
    private IMediaManager getIMediaManager () {
        return MeetingModule.getInstance().getMediaManager();
    }

    @Override
    public long addRemoteRender(long l, byte b, SurfaceView surfaceView, VideoRenderNotify videoRenderNotify) {
        return getIMediaManager().addRemoteRender(l, b, surfaceView, videoRenderNotify);
    }

    @Override
    public void removeRemoteRender(long l) {
        getIMediaManager().removeRemoteRender(l);
    }

    @Override
    public long addLocalRender(byte b, SurfaceView surfaceView, VideoRenderNotify videoRenderNotify) {
        return getIMediaManager().addLocalRender(b, surfaceView, videoRenderNotify);
    }

    @Override
    public void removeLocalRender(byte b, long l) {
        getIMediaManager().removeLocalRender(b, l);
    }

    @Override
    public void pauseOrResumeReceiveVideo(long l, byte b, boolean b1) {
        getIMediaManager().pauseOrResumeReceiveVideo(l, b, b1);
    }

    @Override
    public void stopReceiveVideo(long l, byte b) {
        getIMediaManager().stopReceiveVideo(l, b);
    }

    /**
     * The order is byte, long, int, matching the interface's index, channel and monitorIndex.
     */
    @Override
    public void setLocalRenderDisplayMode(byte b, long l, int i) {
        getIMediaManager().setLocalRenderDisplayMode(b, l, i);
    }

    @Override
    public void setRemoteRenderWnd(long l, SurfaceView surfaceView, VideoRenderNotify videoRenderNotify) {
        getIMediaManager().setRemoteRenderWnd(l, surfaceView, videoRenderNotify);
    }

    /**
     * l1 is the interface's playSorceSize and is passed on unchanged.
     */
    @Override
    public void startReceiveVideo(long userID, byte channel, long l1) {
        getIMediaManager().startReceiveVideo(userID, channel, l1);
    }

    @Override
    public void pauseRender(long handle, boolean isPause) {
        getIMediaManager().pauseRender(handle, isPause);
    }

    @Override
    public void setRemoteRenderDisplayMode(long handle, int showState) {
        getIMediaManager().setRemoteRenderDisplayMode(handle, showState);
    }
}
