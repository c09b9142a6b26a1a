/*
 * Room video settings: a byte flag that is 1 when video is enabled, and the dimensions as longs.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * 会议室配置
 */
public class RoomConfig {
    public byte isEnableVideo;          // 是否启用视频，1 启用
    public long dwVideoWidth;           // 视频宽度
    public long dwVideoHeight;          // 视频高度
}
