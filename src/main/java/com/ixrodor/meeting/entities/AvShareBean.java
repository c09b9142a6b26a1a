/*
 * Holds the state of one audio/video share window: the device, the audio ID, the share status, a
 * local render state and audio/video activity flags. The constructor fixes the base ID at 3 and
 * the type at the AV share data type, so every instance is identified the same way in the base
 * bean.
 */
package com.ixrodor.meeting.entities;

import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * 视频共享bean
 */
public class AvShareBean extends BaseShareBean {
    protected byte audioId;
    protected int shareStatus;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    protected int deviceId;   //视频共享id

    public int getLocalRenderState() {
        return localRenderState;
    }

    public void setLocalRenderState(int localRenderState) {
        this.localRenderState = localRenderState;
    }

    private int localRenderState;  //本地渲染的共享状态

    public boolean isAudioActive() {
        return audioActive;
    }

    public String test = "AvShareBean";

    public void setAudioActive(boolean audioActive) {
        this.audioActive = audioActive;
    }

    public boolean isVideoActive() {
        return videoActive;
    }

    public void setVideoActive(boolean videoActive) {
        this.videoActive = videoActive;
    }

    private boolean audioActive;

    private boolean videoActive;


    /**
     * Both the ID and the type are set at construction. Callers can still change them through the
     * base class setters.
     */
    public AvShareBean() {
        setId(3L);
        setType(RoomWndState.DataType.DATA_TYPE_AVSHARE);
    }


    public byte getAudioId() {
        return audioId;
    }

    public void setAudioId(byte audioId) {
        this.audioId = audioId;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(int shareStatus) {
        this.shareStatus = shareStatus;
    }
}
