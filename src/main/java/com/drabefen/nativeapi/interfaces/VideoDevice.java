/*
 * Declares the Java entry points of a native video device. Every member except the singleton
 * accessor is a native method, so the JNI library does all the work: camera capture, screen
 * recording, PBO texture reading and frame input. Java only hands out one shared instance.
 */
package com.drabefen.nativeapi.interfaces;

import android.graphics.SurfaceTexture;

import com.drabefen.nativeapi.adaptor.VideoParam;

/**
 * VideoDevice
 */
public class VideoDevice {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static VideoDevice videoDevice = new VideoDevice();

    /**
     * 获取单例对象
     */
    public static VideoDevice getInstance() {
        return videoDevice;
    }

    /**
     * 是否初始化VideoDevice
     */
    public native boolean isVideoComponentExist();

    /**
     * 创建VideoDevice
     */
    public native void createVideoComponent();

    /**
     * 释放VideoDevice
     */
    public native void releaseVideoComponent();

    /**
     * 清空videoDevice
     */
    public native void clearVideoDevice();

    /**
     * 设置videoDevice的EventNotify
     */
    public native void setVideoEventNotify(VideoDeviceEventNotify notify);

    /**
     * 获取摄像头设备数量
     */
    public native int getCapDevicesCount();

    /**
     * 开启摄像头
     */
    public native void startCapture(VideoParam videoParam);

    /**
     * 停止采集
     */
    public native void stopCapture();

    /**
     * 开启录屏
     */
    public native void startRecordCapEnc();

    /**
     * 停止录屏
     */
    public native void stopRecordCapEnc();

    /**
     * 初始化videoDevice流读取pbo
     */
    public native SurfaceTexture initPbo();

    /**
     * 反初始化videoDevice流读取pbo
     */
    public native void unInitPbo();

    /**
     * 采集程序调用输入数据LiveVideoDevice自采视频时使用
     */
    public native void writeVideoSample(double pts, byte[] sample, int size);

    /**
     * 采集程序调用输入数据RecordVideoDevice录屏时使用
     */
    public native void writeVideoFrame(double timestamp, byte[] frame, int dataSize, int bitsPerPixel, int width, int height, int widthStep, int origin, int isUpSideDown, int roll);

    /**
     * Has no Java body; the boolean goes straight to the native library.
     */
    public native void enableVideoDevices(boolean enable);

}
