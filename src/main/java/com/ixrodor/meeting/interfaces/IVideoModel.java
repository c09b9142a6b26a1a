/*
 * Declares the video module, which VideoModel implements through IVideoModelInner: broadcast
 * requests that return an int status, a local preview flag, the displayed order and full-screen
 * video, and per-channel receive flags. Listeners added here hear of users' video state changes.
 */
package com.ixrodor.meeting.interfaces;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.listeners.VideoModelListener;
import com.drabefen.nativeapi.adaptor.VideoChannel;

/**
 * 视频模块：视频广播的申请、审批和开关，视频的位置和全屏，本地预览
 */
public interface IVideoModel {

    void addListener(VideoModelListener listener);

    void removeListener(VideoModelListener listener);

    int applyOpenVideo();

    int abandonApply();

    int agreeOrDisAgreeApply(BaseUser baseUser, boolean agree);

    int switchVideoState(BaseUser baseUser, VideoChannel videoChannel);

    int switchVideoState(BaseUser baseUser);

    int openRemoteVideo(BaseUser baseUser);

    int closeRemoteVideo(BaseUser baseUser);

    boolean isEnabledPreview();

    boolean startPreviewLocalVideo();

    boolean closePreviewLocalVideo();

    void changeVideoToFirst(VideoInfo videoInfo);

    void setVideoFullScreen(VideoInfo videoInfo, boolean fullScreen);

    boolean hasFullScreenVideo();

    void setReceiveVideo(int videoId, boolean receive);
}
