/*
 * Plain data holder for one user's audio state, with public fields written and read directly.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * 用户的音频通道
 */
public class AudioChannel {
    public byte hasAudio;               // 是否有音频设备，非 0 为有
    public byte state;                  // 发言状态：0 空闲，1 申请中，2 发言中
    public long dwSourceID;             // 音频源ID
}
