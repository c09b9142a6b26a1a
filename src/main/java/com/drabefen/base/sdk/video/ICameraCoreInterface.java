/*
 * Declares the local camera operations that VideoManager exposes, from setting options and
 * previewing to opening, flipping, beauty level and release. CameraOpImpl implements each one by
 * forwarding to the meeting module's camera model.
 */
package com.drabefen.base.sdk.video;

import android.content.Context;

import com.ixrodor.meeting.entities.CameraOption;
import com.ixrodor.meeting.listeners.CameraModelListener;

public interface ICameraCoreInterface {

    /**
     * 设置当前本地的摄像头参数
     * @param option
     */
    void setOption(CameraOption option);


    /**
     * 开始本地画面预览
     */
    void startPreview();
    /**
     * 停止本地画面预览
     */
    void stopPreview();

    /**
     * VideoManager exposes this as setCameraEnable, and isEnableLocalCamera below as
     * isCameraEnable.
     */
    void enableCamera(boolean enable);

    boolean isEnableLocalCamera();

    /**
     * 开启或切换前后摄像头
     * @param context
     * @param cameraId 摄像头id
     * @param rotateDegree  旋转角度
     */
    void openCamera(Context context, String cameraId, int rotateDegree);

    void setCameraFlip(boolean flip);
    void setCameraVerFlip(boolean verFlip);

    void setBeautyLevel(int level);


    void releaseCamera();

    /**
     * 添加摄像头监听事件
     * @param cameraModelListener
     */
    void addCameraModelListener(CameraModelListener cameraModelListener);

    /**
     * Counterpart to addCameraModelListener; the same listener object goes through unchanged.
     */
    void removeCameraModelListener(CameraModelListener cameraModelListener);

    void applyParam();

    void setOrientation(int orientation);
}
