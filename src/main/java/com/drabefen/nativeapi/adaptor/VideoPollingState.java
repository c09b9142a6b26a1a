package com.drabefen.nativeapi.adaptor;

/**
 * 视频轮询状态
 */
public class VideoPollingState {
}
