package com.ixrodor.meeting.interfaces;

import android.content.Context;
import android.util.Size;

import com.ixrodor.meeting.entities.CameraOption;
import com.ixrodor.meeting.listeners.CameraModelListener;

/**
 * <code>ICameraModel</code>功能描述: 摄像头相关操作接口
 * <p/>
 */
public interface ICameraModel {

    /**
     * 打开摄像头
     *
     * @param context
     * @param cameraId
     * @param rotateDegree
     */
    void openCamera(Context context, String cameraId, int rotateDegree);

    /**
     * 释放摄像头
     */
    void releaseCamera();

    /**
     * 开始预览
     */
    void startPreview();

    /**
     * 结束预览
     */
    void stopPreview();

    /**
     * 是否开启本地视频
     *
     * @return true 表示开启，false表示关闭
     */
    boolean isEnableLocalCamera();

    /**
     * 开启本地摄像头
     *
     * @param enable true，则启动，false，则关闭
     */
    void enableCamera(boolean enable);

    /**
     * 设置摄像头分辨率
     *
     * @param witdh  像素宽
     * @param heigth 像素高
     */
    void setCameraResolution(int witdh, int heigth);

    /**
     * 获取预览尺寸
     *
     * @return 预览尺寸
     */
    Size getPreviewSize();

    /**
     * 设置角度
     *
     * @param degree
     */
    void setOrientation(int degree);

    /**
     * 获取角度
     *
     * @return
     */
    int getOrientation();

    /**
     * 设置摄像头采集左右反转
     *
     * @param isFlip true 反转，false 不反转
     */
    void setCameraFlip(boolean isFlip);

    /**
     * 设置摄像头采集上下反转
     *
     * @param isFlip Ture 反转，false 不反转
     */
    void setCameraVerFlip(boolean isFlip);

    /**
     * 设置帧率，
     *
     * @param frameRate 20帧对应 20
     */
    void setFrameRate(int frameRate);

    /**
     * 获取帧率
     *
     * @return frameRate 20帧对应 20
     */
    int getFrameRate();

    /**
     * 设置码率
     *
     * @param bitrate 码率，单位为：kbps
     */
    void setBitrate(int bitrate);

    /**
     * 获取码率
     *
     * @return bitRate 码率，单位为kbps
     */
    int getBitrate();

    /**
     * 添加相机监听函数
     *
     * @param cameraModelListener
     */
    void addCameraModelListener(CameraModelListener cameraModelListener);

    /**
     * 移除相机监听函数
     *
     * @param cameraModelListener
     */
    void removeCameraModelListener(CameraModelListener cameraModelListener);

    /**
     * 设置摄像头属性
     *
     * @param cameraOption
     */
    void setOption(CameraOption cameraOption);

    /**
     * 视频设备改变后通知
     */
    void notifyVideoDeviceChanged();

    /**
     * 应用视频相关参数
     */
    void applyParam();

    /**
     * 设置美颜度
     *
     * @param beautyLevel 美颜度,1-5,5最高
     */
    void setBeautyLevel(int beautyLevel);
}
