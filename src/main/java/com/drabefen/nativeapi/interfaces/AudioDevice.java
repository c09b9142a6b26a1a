/*
 * Eager singleton with native methods for the audio component: create, check and release it,
 * register device callbacks and raw capture sinks, start and stop capture, run a delay test, read
 * the capture format into a WaveFormatParam, and add sources and set their volume.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.WaveFormatParam;

public class AudioDevice {
    private static AudioDevice audioDevice = new AudioDevice();

    public static AudioDevice getInstance() {
        return audioDevice;
    }

    public native void createAudioComponent();

    public native boolean isAudioComponentExist();

    public native void releaseAudioComponent();

    public native void notifyAudioDeviceChange();

    /**
     * Its int result has the same type as the objId that releaseAudioDeviceCallback takes.
     */
    public native int setAudioDeviceCallback(AudioDeviceNotify audioDeviceInterface);

    public native void releaseAudioDeviceCallback(int objId);

    /**
     * 添加麦克风录音处理SINK
     */
    public native int addRawCapDataSink(int sinkId,AudioDeviceNotify audioDeviceNotify);

    /**
     * 移除麦克风录音处理SINK
     */
    public native void removeRawCapDataSink(int sinkId);

    public native void stopCapture();

    public native void startCapture(int rate);

    public native void startDelayDetect(String fileName);

    public native void getRawCapDataFormat(WaveFormatParam format);

    /**
     * The long it returns has the same type as the sourceID parameter of setSourceVolume.
     */
    public native long addSource();

    public native int getLocalStmID();

    public native void initAudioDevice(RoomUserInfo localUser);

    public native void setParam(int type, int value);

    public native void setSourceVolume(long sourceID, int volume);

}
