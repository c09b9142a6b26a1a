/*
 * Drives the receiving of the single media share tab through IMediaManager: audio starts as soon
 * as the share is received, while video also needs the global receive-video switch and a surface.
 * setSurface, the start and the stop methods share this object's lock, and each step records its
 * progress on the bean and passes it to ShareModel. Render events from the native side come in
 * through onVideoRenderNotify and move the bean to rendering. initRelatedModel must run before
 * anything else, since every path uses shareModel and mediaManager without a null check.
 */
package com.ixrodor.meeting.modules;

import android.util.Log;
import android.view.SurfaceView;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.MediaShareBean;
import com.ixrodor.meeting.interfaces.IMediaManager;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

/**
 * Receives a remote user's media share (its audio and video streams) into a SurfaceView and
 * reports progress through numeric states on the share bean, kept under key 1L: 10 audio
 * receiving, 11 video started, 12 waiting for a surface, 13 rendering, 15 video not allowed,
 * 0 stopped.
 * <p>
 * The streams are those of the sharer: audio is received as (userId, audioId) and video as
 * (userId, videoId), the ids the room reports as audioShareID and videoShareID. An id of 0 or -1
 * means the share has no such stream.
 */
class MediaShareModel extends ModelBase implements VideoRenderNotify {

    private static final String TAG = "MediaShareModel";

    /**
     * 渲染器画出了第一帧
     */
    private static final int RENDER_EVENT_DRAWN = 0;

    private ShareModel shareModel;
    private IMediaManager mediaManager;
    private SurfaceView surface;

    @Override
    public void initRelatedModel() {
        // Both references are fetched once here and used unchecked everywhere after.
        this.shareModel = (ShareModel) getProxy().queryInterface("SHARE_MODEL");
        this.mediaManager = getProxy().getMediaManager();
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void release() {
        // 释放资源 停止接收媒体共享
        stopMediaShare((MediaShareBean) shareModel.getShareBean(1L));
        // Runs after stopMediaShare, so when the share was being received the video is already
        // inactive and this only drops the surface.
        setSurface(null);
    }

    /**
     * Called on the jni thread. Only the first-frame event is handled: it marks the bean as
     * rendering (13).
     */
    @Override
    public void onVideoRenderNotify(int type, long param1, long param2) {
        Log.i(TAG, "onVideoRenderNotify type = " + type);
        // Every other event type is only logged.
        if (type != RENDER_EVENT_DRAWN) {
            return;
        }
        MediaShareBean bean = (MediaShareBean) shareModel.getShareBean(1L);
        // An event arriving after the video stopped leaves the state alone.
        if (bean == null || !bean.isVideoActive()) {
            return;
        }
        bean.setState(13);
        shareModel.notifyMediaShareReceivingStatusChanged(bean, 13);
    }

    /*-------------------------------------------外部接口--------------------------------------------*/

    /**
     * 设置媒体共享的显示画面；null 停止视频。正在渲染时只更换渲染窗口
     * <p>
     * ShareModel calls into this model while holding its own lock, so the bean is looked up
     * before this model's lock is taken, never under it.
     */
    void setSurface(SurfaceView surface) {
        MediaShareBean bean = (MediaShareBean) shareModel.getShareBean(1L);
        synchronized (this) {
            // A null surface stops the video only; audio keeps running and the bean's state is
            // left as it was, because stopReceiveVideo leaves the state to its caller.
            if (surface == null) {
                stopReceiveVideo(bean);
                this.surface = null;
                return;
            }
            this.surface = surface;
            if (bean != null && bean.isVideoActive()) {
                mediaManager.setRemoteRenderWnd(bean.getUserId(), surface, this);
            } else {
                // A null bean makes startReceiveVideo return at once, and it may still end in
                // state 12 or 15 instead of receiving; being synchronized on the same object, it
                // simply re-enters the lock held here.
                startReceiveVideo(bean);
            }
        }
    }

    /**
     * 开始接收媒体共享的音频和视频
     */
    synchronized void startReceiveMediaShare(MediaShareBean bean) {
        if (bean == null) {
            return;
        }
        Log.i(TAG, "startReceiveMediaShare : userId = " + bean.getUserId()
                + ", audioId = " + bean.getAudioId() + ", videoId = " + bean.getVideoId());
        // Audio goes first, so with a video stream the final state is the video's (11, 12, 13 or
        // 15); without one it stays 10.
        startReceiveAudio(bean);
        startReceiveVideo(bean);
    }

    /**
     * 开始接收共享者的音频
     */
    private void startReceiveAudio(MediaShareBean bean) {
        // No null check here; startReceiveMediaShare has already rejected a null bean.
        if (!hasStream(bean.getAudioId())) {
            return;
        }
        // 本地没有在接收此音频时，才调用接收音频流的方法
        if (!bean.isAudioActive()) {
            mediaManager.startReceiveAudio(bean.getUserId(), bean.getAudioId());
            bean.setAudioActive(true);
        }
        // 10 is set and announced even when audio was already active, so each call notifies again.
        bean.setState(10);
        shareModel.notifyMediaShareReceivingStatusChanged(bean, 10);
    }

    /**
     * 开始接收共享者的视频，没有显示画面时等待 setSurface
     */
    synchronized void startReceiveVideo(MediaShareBean bean) {
        if (bean == null || !hasStream(bean.getVideoId())) {
            return;
        }

        // 判断视频是否打开
        if (!getProxy().getGlobalConfig().isAllowReceiveVideo()) {
            // With the global switch off, video is never started even if a surface is set, and an
            // active video is not stopped here.
            bean.setState(15);
            shareModel.notifyMediaShareReceivingStatusChanged(bean, 15);
            return;
        }

        // Already receiving: only the state is refreshed to 13.
        if (bean.isVideoActive()) {
            bean.setState(13);
            shareModel.notifyMediaShareReceivingStatusChanged(bean, 13);
            return;
        }

        // State 12 waits for setSurface, which calls this method again once a surface is given.
        if (surface == null) {
            Log.w(TAG, "waiting for surface");
            bean.setState(12);
            shareModel.notifyMediaShareReceivingStatusChanged(bean, 12);
            return;
        }

        // The share's video id is both the stream type and the stream id: no other id of the
        // media video stream is known.
        mediaManager.addRemoteRender(bean.getUserId(), bean.getVideoId(), surface, this);
        // The stream starts after the render is attached, the reverse of stopReceiveVideo, which
        // removes the render before stopping the stream.
        mediaManager.startReceiveVideo(bean.getUserId(), bean.getVideoId(), bean.getVideoId());
        bean.setVideoActive(true);

        // 11 means started but not yet drawn; onVideoRenderNotify moves it to 13 at the first
        // frame.
        bean.setState(11);
        shareModel.notifyMediaShareReceivingStatusChanged(bean, 11);
    }

    /**
     * 停止接收共享者的视频，状态由调用者决定
     */
    synchronized void stopReceiveVideo(MediaShareBean bean) {
        if (bean == null || !bean.isVideoActive()) {
            return;
        }
        // The render is removed before the stream stops.
        mediaManager.removeRemoteRender(bean.getUserId());
        mediaManager.stopReceiveVideo(bean.getUserId(), bean.getVideoId());
        bean.setVideoActive(false);
    }

    /**
     * Called only from stopMediaShare, which has already rejected a null bean under the lock.
     */
    private void stopReceiveAudio(MediaShareBean bean) {
        if (!bean.isAudioActive()) {
            return;
        }
        mediaManager.stopReceiveAudio(bean.getUserId(), bean.getAudioId());
        bean.setAudioActive(false);
    }

    /**
     * 停止接收媒体共享, 不通知全局状态
     */
    synchronized void stopMediaShare(MediaShareBean bean) {
        // A bean not marked as received is left untouched, state included.
        if (bean == null || !bean.isReceive()) {
            return;
        }
        stopReceiveAudio(bean);
        stopReceiveVideo(bean);
        bean.setState(0);
    }

    /**
     * Returns -5 for a null bean or user id 0, -2 when closing another user's share without
     * CLOSE_OTHERS_MEDIASHARE, and 0 after the local receiving stopped and the room was asked to
     * stop the share. The share is named to the room by its sharer's user id, the id its tab
     * carries in the layout.
     */
    int closeMediaShare(MediaShareBean bean) {
        if (bean == null || bean.getUserId() == 0) {
            return -5;
        }
        // Closing your own share needs no permission; only another user's share is checked against
        // CLOSE_OTHERS_MEDIASHARE.
        BaseUser localUser = getLocalUser();
        // 关闭别人的媒体共享
        if (bean.getUserId() != localUser.getUserId()
                && !RolePermissionEngine.getInstance().hasPermissions(localUser.getUserId(),
                new RolePermission[]{RolePermission.CLOSE_OTHERS_MEDIASHARE})) {
            Log.w(TAG, "local User does not have CLOSE_OTHERS_MEDIASHARE permission");
            return -2;
        }
        // Local receiving stops first, then the room is asked; the room call is made even when
        // nothing was being received, since stopMediaShare then just returns.
        stopMediaShare(bean);
        ConfDataContainer.getInstance().stopMediaShare(bean.getUserId());
        return 0;
    }

    private static boolean hasStream(byte id) {
        // Example: id 3 is a stream, while 0 and -1 mean none.
        return id != 0 && id != -1;
    }
}
