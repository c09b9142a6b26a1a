package com.drabefen.nativeapi.interfaces;

/**
 * Every callback defaults to no-op. In handleDelayDetectCallBack, res is one of the DELAY_DETECT_*
 * values.
 */
public interface AudioDeviceNotify {
    /**
     * 延时测试失败
     */
    int DELAY_DETECT_FAIL = 0;
    /**
     * 延时测试成功
     */
    int DELAY_DETECT_SUCC = 1;
    /**
     * 文件结束
     */
    int DELAY_DETECT_FILE_END = 2;

    /**
     * 延迟检测回调
     */
    default void handleDelayDetectCallBack(int res, int delay) {
    }

    /**
     * 声音啸叫检测回调
     */
    default void handleHowlChanged(int state) {
    }

    /**
     * 返回音频录制数据
     * @param data 音频数据
     * @param size 音频数据大小
     * @param sinkId 录音处理SINK ID
     */
    default void onRawCapDataSink(byte[] data, int size,int sinkId) {
    }
}
