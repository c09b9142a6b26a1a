/*
 * A process-wide singleton over native voice activity. startAudioEnergy registers a callback that
 * receives a user ID and an energy level, stopAudioEnergy ends reporting, and isStart reports
 * whether reporting is running.
 */
package com.drabefen.nativeapi.interfaces;

/**
 * 语音激励：native 回调正在说话的用户和其语音能量
 */
public class AudioEnergy {

    public interface AudioEnergyCallback {
        void onAudioEnergy(long userId, int energy);
    }

    private static final AudioEnergy s_audioEnergy = new AudioEnergy();

    public static AudioEnergy getInstance() {
        return s_audioEnergy;
    }

    public native boolean isStart();

    public native void startAudioEnergy(AudioEnergyCallback callback);

    public native void stopAudioEnergy();
}
