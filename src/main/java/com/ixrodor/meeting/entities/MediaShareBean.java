/*
 * Share tab for media sharing: audio and video stream ids, a share status and separate audio and
 * video active flags on top of the base tab fields. The receive flag is fixed at construction.
 */
package com.ixrodor.meeting.entities;

import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * 媒体共享bean
 */
public class MediaShareBean extends BaseShareBean {

    /**
     * Byte ids and status start at 0 until the setters run.
     */
    private byte audioId;
    private byte videoId;
    private int shareStatus;
    /**
     * Set only in the constructor; there is no setter.
     */
    private boolean receive;
    private boolean audioActive;
    /**
     * Both active flags start false.
     */
    private boolean videoActive;

    /**
     * Every instance gets the fixed id 1 and the media share data type.
     */
    public MediaShareBean(boolean receive) {
        setId(1L);
        setType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
        this.receive = receive;
    }

    public byte getAudioId() {
        return audioId;
    }

    public void setAudioId(byte audioId) {
        this.audioId = audioId;
    }

    public byte getVideoId() {
        return videoId;
    }

    public void setVideoId(byte videoId) {
        this.videoId = videoId;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(int shareStatus) {
        this.shareStatus = shareStatus;
    }

    public boolean isReceive() {
        return receive;
    }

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
}
