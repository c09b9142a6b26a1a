/*
 * Gives apps one object for meeting video by sending each call to one of three delegates: the
 * video model for broadcast requests, video state, preview flags and full-screen layout; the
 * camera model for device control; and the media manager for render windows. It declares no fields
 * besides those delegates, and every method returns the delegate's result unchanged, so error
 * codes and render IDs come straight from the meeting module.
 */
package com.drabefen.base.sdk.video;

import android.content.Context;
import android.view.SurfaceView;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.CameraOption;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.listeners.CameraModelListener;
import com.ixrodor.meeting.listeners.VideoModelListener;
import com.drabefen.base.sdk.base.BaseManager;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

public class VideoManager extends BaseManager {

    /**
     * Each VideoManager builds its own three delegates when it is constructed. VideoCoreOpImpl
     * captures the MeetingModule singleton at that moment, while the other two fetch the module on
     * every call.
     */
    private IVideoCoreInterface iVideoCoreInterface = new VideoCoreOpImpl();
    private ICameraCoreInterface iCameraCoreInterface = new CameraOpImpl();
    private IMediaCoreInterface iMediaCoreInterface = new MediaCoreImpl();

    /**
     * 添加视频事件监听者
     *
     * @param videoModelListener
     */
    public void addEventListener(VideoModelListener videoModelListener) {
        iVideoCoreInterface.addEventListener(videoModelListener);
    }

    /**
     * 移除视频事件监听者
     *
     * @param videoModelListener
     */
    public void removeEventLisner(VideoModelListener videoModelListener) {
        iVideoCoreInterface.removeEventLisner(videoModelListener);
    }

    /**
     * 申请广播视频
     *
     * @return 错误码
     */
    public int applyBroadcastVideo(boolean applyBroadcast) {
        // Picks between two model calls: true applies to broadcast video and false abandons the
        // application, and either call's int is returned as is.
        if (applyBroadcast) {
            return iVideoCoreInterface.applyOpenVideo();
        } else {
            return iVideoCoreInterface.abandonApply();
        }
    }

    /**
     * 同意或者拒绝申请广播度
     *
     * @param baseUser
     * @param requestBroadcast true，同意广播视频   false 不同意广播视频
     * @return
     */
    public int agreeApplyVideo(BaseUser baseUser, boolean requestBroadcast) {
        return iVideoCoreInterface.agreeOrDisAgreeApply(baseUser, requestBroadcast);
    }

    /**
     * Reaches the camera model; isDisplayingLocalVideo reads the video model's preview flag
     * instead.
     */
    public void setCameraEnable(boolean enable) {
        iCameraCoreInterface.enableCamera(enable);
    }

    public boolean isCameraEnable() {
        return iCameraCoreInterface.isEnableLocalCamera();
    }

    /**
     * Both broadcastVideo overloads map to switchVideoState; this one also passes a VideoChannel,
     * and the other uses the model's single-argument form.
     */
    public int broadcastVideo(BaseUser baseUser, VideoChannel videoChannel) {
        return iVideoCoreInterface.switchVideoState(baseUser, videoChannel);
    }

    public void setReceiveVideo(int videoId, boolean receiveState) {
        iVideoCoreInterface.setReceiveVideo(videoId, receiveState);
    }

    public int broadcastVideo(BaseUser baseUser) {
        return iVideoCoreInterface.switchVideoState(baseUser);
    }

    public void setCameraOption(CameraOption cameraOption){
        iCameraCoreInterface.setOption(cameraOption);
    }

    /**
     * Returns addLocalRender's long as is; stopLocalVideoView and setLocalRenderDisplayMode take a
     * channel plus a renderID of that type.
     */
    public long startLocalVideoView(byte channel, SurfaceView surfaceView, VideoRenderNotify videoRenderNotify){
        return iMediaCoreInterface.addLocalRender(channel, surfaceView, videoRenderNotify);
    }

    public void stopLocalVideoView(byte channel, long renderID) {
        iMediaCoreInterface.removeLocalRender(channel, renderID);
    }

    public void pauseRemoteVideoView(long renderID, byte channel, boolean isPause){
        // This maps to pauseOrResumeReceiveVideo, so isPause false resumes. The argument order is
        // renderID then channel, the reverse of stopLocalVideoView.
        iMediaCoreInterface.pauseOrResumeReceiveVideo(renderID, channel, isPause);
    }

    /**
     * Preview close and start go through the video model and return a boolean; startPreview and
     * stopPreview below reach the camera model instead and return nothing.
     */
    public boolean closePreviewLocalVideo() {
        return iVideoCoreInterface.closePreviewLocalVideo();
    }

    public boolean startPreviewLocalVideo() {
        return iVideoCoreInterface.startPreviewLocalVideo();
    }

    public long startRemoteVideoView(long userID, byte channel, SurfaceView surfaceView,
                                     VideoRenderNotify videoRenderNotify){
       // Returns addRemoteRender's long unchanged; stopRemoteVideoView, pauseRender,
       // setRemoteRenderWnd and stopReceiveVideo take a long renderID.
       return iMediaCoreInterface.addRemoteRender(userID, channel, surfaceView, videoRenderNotify);
    }

    public void stopRemoteVideoView(long renderID) {
        iMediaCoreInterface.removeRemoteRender(renderID);
    }

    /**
     * Goes to openCamera.
     */
    public void switchCamera(Context context, String cameraId, int rotateDegree) {
        // cameraId and rotateDegree go to the camera model unchanged, with no checks at this
        // layer.
        iCameraCoreInterface.openCamera(context, cameraId, rotateDegree);
    }

    public boolean hasFullScreenVideo() {
        return iVideoCoreInterface.hasFullScreenVideo();
    }

    /**
     * Reads the video model's isEnabledPreview, not the camera model's isEnableLocalCamera used by
     * isCameraEnable.
     */
    public boolean isDisplayingLocalVideo(){
        return iVideoCoreInterface.isEnabledPreview();
    }

    public void setCameraFlip(boolean flip){
        iCameraCoreInterface.setCameraFlip(flip);
    }

    public void setCameraVerFlip(boolean verFlip){
        iCameraCoreInterface.setCameraVerFlip(verFlip);
    }

    public void setBeautyLevel(int level){
        iCameraCoreInterface.setBeautyLevel(level);
    }

    public void changeVideoToFirst(VideoInfo videoInfo) {
        iVideoCoreInterface.changeVideoToFirst(videoInfo);
    }

    public void setVideoFullScreen(VideoInfo videoInfo, boolean fullScreen) {
        iVideoCoreInterface.setVideoFullScreen(videoInfo, fullScreen);
    }

    public void stopReceiveVideo(long renderID, byte channel) {
        iMediaCoreInterface.stopReceiveVideo(renderID, channel);
    }

    public void setLocalRenderDisplayMode(byte channel, long renderID, int displayMode) {
        iMediaCoreInterface.setLocalRenderDisplayMode(channel, renderID, displayMode);
    }

    /**
     * Takes an existing renderID, unlike startRemoteVideoView, which takes a userID and returns a
     * new long.
     */
    public void setRemoteRenderWnd(long renderID, SurfaceView surfaceView, VideoRenderNotify videoRenderNotify){
        iMediaCoreInterface.setRemoteRenderWnd(renderID, surfaceView, videoRenderNotify);
    }

    /**
     * Takes a userID and a streamId instead of a renderID and returns nothing, unlike
     * startRemoteVideoView.
     */
    public void startReceiveVideo(long userID, byte channel, long streamId) {
        iMediaCoreInterface.startReceiveVideo(userID, channel, streamId);
    }

    public void pauseRender(long renderID, boolean isPause){
        iMediaCoreInterface.pauseRender(renderID, isPause);
    }

    public void setRemoteRenderDisplayMode(long handle, int showMode) {
        iMediaCoreInterface.setRemoteRenderDisplayMode(handle, showMode);
    }

    public void startPreview() {
        iCameraCoreInterface.startPreview();
    }

    public void stopPreview() {
        iCameraCoreInterface.stopPreview();
    }

    public void releaseCamera() {
        iCameraCoreInterface.releaseCamera();
    }

    public void addCameraModelListener(CameraModelListener cameraModelListener) {
        iCameraCoreInterface.addCameraModelListener(cameraModelListener);
    }

    public void removeCameraModelListener(CameraModelListener cameraModelListener) {
        iCameraCoreInterface.removeCameraModelListener(cameraModelListener);
    }

    public void applyParam() {
        iCameraCoreInterface.applyParam();
    }

    public void setOrientation(int orientation) {
        iCameraCoreInterface.setOrientation(orientation);
    }
}
