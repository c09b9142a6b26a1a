/*
 * Camera callbacks on the main thread: opened, preview started or restarted, error, and video
 * enable changes.
 */
package com.ixrodor.meeting.listeners;

/**
 * 摄像头模块的回调，在主线程上调用
 */
public interface CameraModelListener {

    void onCameraOpened();

    void onStartPreview();

    /**
     * 远端修改了本地视频参数后，预览重新开始时调用一次
     */
    void onCameraParamChanged();

    /**
     * @param errorCode 20 没有可用的预览尺寸或纹理
     */
    void onCameraError(int errorCode);

    void onVideoEnableStateChanged(boolean enable);
}
