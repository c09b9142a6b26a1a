package com.drabefen.base.sdk.video;

import android.view.SurfaceView;

import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

/**
 * Render windows. The add methods return a render ID. The matching remove method needs that ID,
 * and the local variant also needs the same channel.
 */
public interface IMediaCoreInterface {

    /**
     * 初始化视频渲染窗口
     * @param userID
     * @param channel
     * @param surfaceView
     * @param videoRenderNotify
     * @return
     */
    long addRemoteRender(long userID,  byte channel, SurfaceView surfaceView,
                         VideoRenderNotify videoRenderNotify );

    /**
     * 释放视频渲染窗口
     * @param renderID
     */
    void removeRemoteRender(long renderID);


    /**
     * 初始化本地视频渲染窗口
     * @param channel
     * @param surfaceView
     * @param videoRenderNotify
     * @return
     */
    long addLocalRender(byte channel, SurfaceView surfaceView,
                        VideoRenderNotify videoRenderNotify);

    /**
     * 释放本地视频渲染窗口
     * @param channel
     * @param renderID
     */
    void removeLocalRender(byte channel, long renderID);

    /**
     * 暂停或恢复接收用户的视频
     * @param renderID
     * @param channel
     * @param isPause
     */
    void pauseOrResumeReceiveVideo(long renderID, byte channel, boolean isPause);

    /**
     * Takes the same render ID and channel pair as pauseOrResumeReceiveVideo.
     */
    void stopReceiveVideo(long renderID, byte channel);

    /**
     * 设置本地视频显示模式
     * @param channel
     * @param renderID
     * @param displayMode
     */
    void setLocalRenderDisplayMode(byte channel, long renderID, int displayMode);

    /**
     * 设置远端用户视频窗口
     * @param renderID
     * @param surfaceView
     * @param videoRenderNotify
     */
    void setRemoteRenderWnd(long renderID, SurfaceView surfaceView,
                            VideoRenderNotify videoRenderNotify);
    /**
     * Keyed by user ID and channel, not by a render ID.
     */
    void startReceiveVideo(long userID, byte channel, long streamId);

    /**
     * Takes a single handle and no channel.
     */
    void pauseRender(long renderID, boolean isPause);

    /**
     * Takes a handle, not a user ID. The meaning of showMode is left to the media manager.
     */
    void setRemoteRenderDisplayMode(long handle, int showMode);
}
