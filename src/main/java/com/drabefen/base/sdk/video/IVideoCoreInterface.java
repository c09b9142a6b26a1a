/*
 * Declares the video-model operations behind VideoManager: listener registration, the flow for
 * applying and approving video broadcasts, switching a user's video state, local preview and
 * full-screen layout. VideoCoreOpImpl implements it by forwarding to the meeting module's video
 * model, and int results come back as error codes.
 */
package com.drabefen.base.sdk.video;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.listeners.VideoModelListener;
import com.drabefen.nativeapi.adaptor.VideoChannel;

public interface IVideoCoreInterface {


    /**
     * 添加视频事件监听者
     * @param videoModelListener
     */
    void addEventListener(VideoModelListener videoModelListener);

    /**
     * 移除视频事件监听者
     * @param videoModelListener
     */
    void removeEventLisner(VideoModelListener videoModelListener);

    /**
     * 申请广播视频
     * @return 错误码
     */
    int applyOpenVideo();

    /**
     * 放弃视频
     * @return 错误码
     */
    int abandonApply();

    /**
     * 同意或者拒绝申请广播度
     * @param user
     * @param requestBroadcast  true，同意广播视频   false 不同意广播视频
     * @return
     */
    int agreeOrDisAgreeApply(BaseUser user, boolean requestBroadcast);

    /**
     * VideoManager.broadcastVideo exposes both overloads, with and without a channel.
     */
    int switchVideoState(BaseUser user,VideoChannel videoChannel);

    int switchVideoState(BaseUser user);

    int openRemoteVideo(BaseUser user);

    int closeRemoteVideo(BaseUser user);

    /**
     * VideoManager exposes this as isDisplayingLocalVideo.
     */
    boolean isEnabledPreview();

    boolean startPreviewLocalVideo();

    boolean closePreviewLocalVideo();

    void changeVideoToFirst(VideoInfo videoInfo);

    void setVideoFullScreen(VideoInfo videoInfo, boolean fullScreen);

    boolean hasFullScreenVideo();

    void setReceiveVideo(int videoId, boolean receiveState);
}
