package com.drabefen.nativeapi.interfaces;

/**
 * 视频设备事件的回调
 */
public interface VideoDeviceEventNotify {
}
