/*
 * Forwards each video-model call, from listener registration and broadcast applications to preview
 * and full-screen control, to the model MeetingModule supplies under "VIDEO_MODEL". It returns the
 * int and boolean results untouched. VideoManager creates one per instance and uses it for
 * everything outside camera control and render windows.
 */
package com.drabefen.base.sdk.video;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.interfaces.IVideoModel;
import com.ixrodor.meeting.listeners.VideoModelListener;
import com.drabefen.nativeapi.adaptor.VideoChannel;

public class VideoCoreOpImpl implements IVideoCoreInterface {

    /**
     * The module singleton is captured when this object is built, which happens inside
     * VideoManager's field initializers; the video model itself is still looked up on every call.
     */
    private MeetingModule meetingModule = MeetingModule.getInstance();

    private IVideoModel getVideoModel() {
        // A lookup result of another type throws ClassCastException here, and a null result makes
        // the calling method throw NullPointerException.
        return (IVideoModel) meetingModule.queryInterface("VIDEO_MODEL");
    }

    @Override
    public void addEventListener(VideoModelListener videoModelListener) {
        getVideoModel().addListener(videoModelListener);
    }

    @Override
    public void removeEventLisner(VideoModelListener videoModelListener) {
        getVideoModel().removeListener(videoModelListener);
    }

    @Override
    public int applyOpenVideo() {
       // The int is passed back unchanged; VideoManager.applyBroadcastVideo calls this for true
       // and abandonApply for false.
       return getVideoModel().applyOpenVideo();
    }

    @Override
    public int abandonApply() {
        return getVideoModel().abandonApply();
    }

    @Override
    public int agreeOrDisAgreeApply(BaseUser baseUser, boolean requestBroadcast) {
        return getVideoModel().agreeOrDisAgreeApply(baseUser, requestBroadcast);
    }

    @Override
    public int switchVideoState(BaseUser baseUser, VideoChannel videoChannel) {
        return getVideoModel().switchVideoState(baseUser, videoChannel);
    }

    @Override
    public int switchVideoState(BaseUser baseUser) {
        return getVideoModel().switchVideoState(baseUser);
    }

    @Override
    public int openRemoteVideo(BaseUser baseUser) {
        return getVideoModel().openRemoteVideo(baseUser);
    }

    @Override
    public int closeRemoteVideo(BaseUser baseUser) {
        return getVideoModel().closeRemoteVideo(baseUser);
    }

    @Override
    public boolean isEnabledPreview() {
        return getVideoModel().isEnabledPreview();
    }

    @Override
    public boolean startPreviewLocalVideo() {
        return getVideoModel().startPreviewLocalVideo();
    }

    @Override
    public boolean closePreviewLocalVideo() {
        return getVideoModel().closePreviewLocalVideo();
    }

    @Override
    public void changeVideoToFirst(VideoInfo videoInfo) {
        getVideoModel().changeVideoToFirst(videoInfo);
    }

    @Override
    public void setVideoFullScreen(VideoInfo videoInfo, boolean fullScreen) {
        getVideoModel().setVideoFullScreen(videoInfo, fullScreen);
    }

    @Override
    public boolean hasFullScreenVideo() {
        return getVideoModel().hasFullScreenVideo();
    }

    @Override
    public void setReceiveVideo(int videoId, boolean receiveState) {
        // videoId and receiveState go through unchanged; VideoManager.setReceiveVideo is the
        // public entry.
        getVideoModel().setReceiveVideo(videoId, receiveState);
    }
}
