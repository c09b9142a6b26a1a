/*
 * Describes one video tile: whose video it is, which media channel, its position, the full-screen
 * and receive flags, polling state and render bookkeeping. Two instances are equal when they share
 * the user ID and media ID, so the same user with two media IDs counts as two tiles. Most queries
 * delegate to the attached BaseUser, so a user must be set before calling getUserId, isLocalUser,
 * equals, hashCode or toString. copyTo makes a shallow copy into a new or given object.
 */
package com.ixrodor.meeting.entities;

import com.drabefen.nativeapi.adaptor.VideoPollingState;

import java.util.Objects;

/**
 * 视频信息
 * <p>
 * 不同的用户同屏多开描述为不同的视频信息
 */
public class VideoInfo {

    /**
     * 视频用户
     */
    private BaseUser videoUser;
    /**
     * 视频媒体
     */
    protected byte mediaId;
    /**
     * 视频位置
     */
    protected int position;
    /**
     * 是否为全屏
     */
    protected boolean isFullScreen;
    /**
     * 是否接收视频
     */
    protected boolean isReceiveVideo;

    /**
     * 记录轮询视频流的状态
     */
    private VideoPollingState pollingState;

    /**
     * 建立渲染时记录的渲染id
     */
    private long tempRenderId;

    /**
     * 视频渲染成功
     */
    private boolean isVideoRenderSucceed;

    /**
     * Assigns the same field as setVideoUser.
     */
    public void setUser(BaseUser videoUser) {
        this.videoUser = videoUser;
    }

    /**
     * 获取视频用户
     *
     * @return 视频用户
     */
    public BaseUser getVideoUser() {
        return videoUser;
    }

    /**
     * 设置视频用户
     *
     * @param videoUser 视频用户
     */
    public void setVideoUser(BaseUser videoUser) {
        this.videoUser = videoUser;
    }

    /**
     * 获取用户id
     *
     * @return 用户id
     */
    public long getUserId() {
        return videoUser.getUserId();
    }

    /**
     * 获取视频媒体
     *
     * @return 视频媒体
     */
    public byte getMediaId() {
        return mediaId;
    }

    /**
     * 设置视频媒体
     *
     * @param mediaId 视频媒体
     */
    public void setMediaId(byte mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * 获取视频位置
     *
     * @return 视频位置
     */
    public int getPosition() {
        return position;
    }

    /**
     * 设置视频位置
     *
     * @param position 视频位置
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 是否为本地用户
     *
     * @return 是否为本地用户
     */
    public boolean isLocalUser() {
        return videoUser.isLocalUser();
    }

    /**
     * 是否为全屏显示
     *
     * @return 是否为全屏显示
     */
    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * 设置是否为全屏显示
     *
     * @param isFullScreen 是否为全屏显示
     */
    public void setFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    /**
     * 是否接收视频
     *
     * @return 是否接收视频
     */
    public boolean isReceiveVideo() {
        return isReceiveVideo;
    }

    public void setReceiveVideo(boolean isReceiveVideo) {
        this.isReceiveVideo = isReceiveVideo;
    }

    public VideoPollingState getPollingState() {
        return pollingState;
    }

    public void setPollingState(VideoPollingState pollingState) {
        this.pollingState = pollingState;
    }

    /**
     * 获取renderId
     *
     * @return 渲染id
     */
    public long getRenderId() {
        return tempRenderId;
    }

    /**
     * 设置renderId
     *
     * @param renderId 渲染id
     */
    public void setRenderId(long renderId) {
        this.tempRenderId = renderId;
    }

    /**
     * 视频渲染成功
     *
     * @return 视频渲染
     */
    public boolean isVideoRenderSucceed() {
        return isVideoRenderSucceed;
    }

    /**
     * 设置视频渲染成功
     *
     * @param isVideoRenderSucceed 视频渲染成功
     */
    public void setVideoRenderSucceed(boolean isVideoRenderSucceed) {
        this.isVideoRenderSucceed = isVideoRenderSucceed;
    }

    /**
     * 拷贝自身
     *
     * @return 拷贝的新对象
     */
    public VideoInfo copyTo() {
        return copyTo(null);
    }

    /**
     * 拷贝自身到给定的VideoInfo
     *
     * @param info 给定的VideoInfo
     * @return 拷贝的新对象
     */
    public VideoInfo copyTo(VideoInfo info) {
        // With null, a new object is filled and returned. Otherwise the given object is
        // overwritten and returned. The user and polling state are shared references rather than
        // copies.
        if (info == null) {
            info = new VideoInfo();
        }
        info.mediaId = mediaId;
        info.position = position;
        info.isFullScreen = isFullScreen;
        info.isReceiveVideo = isReceiveVideo;
        info.videoUser = videoUser;
        info.pollingState = pollingState;
        info.tempRenderId = tempRenderId;
        return info;
    }

    @Override
    public int hashCode() {
        // The hash comes from the user ID and media ID joined as text. For example, user 12 with
        // media 3 and user 1 with media 23 both give "123". equals still tells them apart because
        // it compares the two numbers separately.
        return Objects.hash(getUserId() + "" + mediaId);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof VideoInfo &&
                mediaId == ((VideoInfo) obj).mediaId &&
                getUserId() == ((VideoInfo) obj).getUserId();
    }

    @Override
    public String toString() {
        return "VideoInfo{" +
                "videoUser=" + (videoUser == null ? "null" : videoUser.getNickName()) +
                ", userId=" + getUserId() +
                ", mediaId=" + mediaId +
                ", position=" + position +
                ", isLocalUser=" + isLocalUser() +
                ", isFullScreen=" + isFullScreen +
                ", isReceiveVideo=" + isReceiveVideo +
                '}';
    }
}
