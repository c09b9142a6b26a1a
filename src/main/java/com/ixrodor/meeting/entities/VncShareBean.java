/*
 * Holds the state of an application or screen share window: the audio ID, share status, device ID,
 * audio and video activity flags, and a receive flag. The constructor fixes the base ID at 2 and
 * the type at the app share data type. The receive mode is chosen only at construction, though
 * setReceive can change it later.
 */
package com.ixrodor.meeting.entities;

import com.drabefen.nativeapi.adaptor.RoomWndState;

public class VncShareBean extends BaseShareBean {

    protected byte audioId;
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
    protected int shareStatus;
    protected int deviceId;   //视频共享id

    /**
     * isReceive false 共享显示 true 接收显示及点播
     */
    private boolean receive;

    public boolean isReceive() {
        return receive;
    }

    public void setReceive(boolean receive) {
        this.receive = receive;
    }

    private boolean audioActive;
    private boolean videoActive;

    public boolean isAudioActive() {
        return audioActive;
    }

    public void setAudioActive(boolean audioActive) {
        this.audioActive = audioActive;
    }

    public boolean isVideoActive() {
        return videoActive;
    }

    public void setVideoActive(boolean videoActive) {
        this.videoActive = videoActive;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * receive set to true means this bean is used for receiving and playing a share, and false
     * means for showing the local share.
     */
    public VncShareBean(boolean receive) {
        setId(2L);
        setType(RoomWndState.DataType.DATA_TYPE_APPSHARE);
        this.receive = receive;
    }

    /**
     * Lists the audio, status and flag fields. The device ID and the base bean fields are not
     * included.
     */
    @Override
    public String toString() {
        return "VncShareBean{" +
                "audioId=" + audioId +
                ", shareStatus=" + shareStatus +
                ", receive=" + receive +
                ", audioActive=" + audioActive +
                ", videoActive=" + videoActive +
                '}';
    }
}
