/*
 * Integer constants naming the two Android audio module status values.
 */
package com.drabefen.base.sdk.state;

public class AudioModelState {
    /**
     * Android 音频模块状态
     */
    public static final int AUDIO_MODEL_STATUS_NULL = -1;   // 无声音

    public static final int AUDIO_MODEL_STATUS_OK = 0;      // 正常
}
