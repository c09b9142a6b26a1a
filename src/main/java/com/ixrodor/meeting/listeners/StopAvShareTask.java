/*
 * A deferred task that stops the local render of one wireless-share device. It holds the model
 * only through a SoftReference, so if the model has been collected, run does nothing; deviceId
 * stays 0 unless setDeviceId is called before it runs.
 */
package com.ixrodor.meeting.listeners;

import com.ixrodor.meeting.modules.AVShareDevModel;

import java.lang.ref.SoftReference;

public class StopAvShareTask implements Runnable {
    private int deviceId;

    public int getDeviceId() {
        return deviceId;
    }
    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }
    private SoftReference<AVShareDevModel> avShareDevModelReference;

    public StopAvShareTask(AVShareDevModel avShareDevModel) {
        avShareDevModelReference = new SoftReference<>(avShareDevModel);
    }

    @Override
    public void run() {
        // Read the reference once into a local variable, so the null check and the call use the
        // same object.
        final AVShareDevModel avShareDevModel = avShareDevModelReference.get();
        if (avShareDevModel != null) {
            avShareDevModel.stopLocalRender(deviceId);
        }
    }
}
