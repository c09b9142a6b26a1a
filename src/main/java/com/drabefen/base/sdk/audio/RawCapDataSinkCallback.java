package com.drabefen.base.sdk.audio;

/**
 * 原始音频数据的回调接口
 */
public interface RawCapDataSinkCallback {
    /**
     * 实时回调音频数据
     *
     * @param data            音频数据
     * @param size            音频数据大小
     * @param sinkId          录音处理SINK ID
     */
    void onRawCapDataSink(byte[] data,int size,int sinkId);
}
