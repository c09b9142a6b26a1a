/*
 * Manages render windows for local and remote video. The add calls bind a SurfaceView and a
 * VideoRenderNotify and return a long, while the remove, pause and window calls take a long
 * renderID. Each VideoManager owns one instance.
 */
package com.drabefen.base.sdk.video;

import android.view.SurfaceView;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.IMediaManager;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

/**
 * Pure pass-through to IMediaManager, which takes the arguments in the same order.
 */
public class MediaCoreImpl implements IMediaCoreInterface {

    private IMediaManager getIMediaManager () {
        // Unlike the camera and video wrappers, this uses a typed getter instead of a string-key
        // lookup and cast. It is called again in every method, so no manager reference is held.
        return MeetingModule.getInstance().getMediaManager();
    }

    @Override
    public long addRemoteRender(long userID, byte channel, SurfaceView surfaceView, VideoRenderNotify videoRenderNotify) {
        return getIMediaManager().addRemoteRender(userID, channel, surfaceView, videoRenderNotify);
    }

    @Override
    public void removeRemoteRender(long renderID) {
        getIMediaManager().removeRemoteRender(renderID);
    }

    @Override
    public long addLocalRender(byte channel, SurfaceView surfaceView, VideoRenderNotify videoRenderNotify) {
        return getIMediaManager().addLocalRender(channel, surfaceView, videoRenderNotify);
    }

    @Override
    public void removeLocalRender(byte channel, long renderID) {
        // The channel comes before renderID here but after it in pauseOrResumeReceiveVideo and
        // stopReceiveVideo, so keep each order when calling.
        getIMediaManager().removeLocalRender(channel, renderID);
    }

    @Override
    public void pauseOrResumeReceiveVideo(long renderID, byte channel, boolean isPause) {
        getIMediaManager().pauseOrResumeReceiveVideo(renderID, channel, isPause);
    }

    @Override
    public void stopReceiveVideo(long renderID, byte channel) {
        getIMediaManager().stopReceiveVideo(renderID, channel);
    }

    @Override
    public void setLocalRenderDisplayMode(byte channel, long renderID, int displayMode) {
        getIMediaManager().setLocalRenderDisplayMode(channel, renderID, displayMode);
    }

    @Override
    public void setRemoteRenderWnd(long renderID, SurfaceView surfaceView, VideoRenderNotify videoRenderNotify) {
        getIMediaManager().setRemoteRenderWnd(renderID, surfaceView, videoRenderNotify);
    }

    @Override
    public void startReceiveVideo(long userID, byte channel, long streamId) {
        getIMediaManager().startReceiveVideo(userID, channel, streamId);
    }

    @Override
    public void pauseRender(long handle, boolean isPause) {
        // The parameter is named handle here and renderID in the interface; the value is passed
        // through as is.
        getIMediaManager().pauseRender(handle, isPause);
    }

    @Override
    public void setRemoteRenderDisplayMode(long handle, int showState) {
        getIMediaManager().setRemoteRenderDisplayMode(handle, showState);
    }
}
