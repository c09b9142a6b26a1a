/*
 * Holds meeting-wide settings in one shared instance that callers read and change through getters
 * and setters. The instance is built once through a nested holder class, so every getInstance
 * caller sees the same values. Only isAllowReceiveVideo computes anything: it combines the stored
 * receive-video network type with the current network type, read from the meeting module's
 * context.
 */
package com.ixrodor.meeting;

import android.content.Context;

public class GlobalConfig {

    private boolean broadcastAudioAtOnce;
    private boolean broadcastVideoAtOnce;
    private String mediaShareTitle;
    private String vncShareTitle;
    private boolean noDisturbing;
    private boolean horFlip;
    private boolean howlCheck;

    /**
     * Left at 0 until setOrientation is called; no range is checked here, and the same holds for
     * beautyLevel.
     */
    private int orientation;

    private int beautyLevel;
    /**
     * Network type threshold passed to NetworkUtils.isReceiveVideo; it starts at 2 until
     * setReceiveVideoNetType replaces it.
     */
    private int receiveVideoNetType = 2;

    public static GlobalConfig getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * The JVM initializes this holder, and so creates INSTANCE, only on the first getInstance
     * call, and class initialization is thread-safe.
     */
    private static class Singleton {
        private static final GlobalConfig INSTANCE = new GlobalConfig();
    }

    /**
     * Decides whether video may be received on the current network: it reads the network type from
     * the module's context and lets NetworkUtils compare it with receiveVideoNetType.
     */
    public boolean isAllowReceiveVideo() {
        Context context = MeetingModule.getInstance().getContext();
        // Without a context the network type cannot be read, so the check allows video instead of
        // blocking it.
        if (context == null) {
            return true;
        }
        int currentNet = NetworkUtils.getNetType(context);
        return NetworkUtils.isReceiveVideo(currentNet, receiveVideoNetType);
    }

    public int getReceiveVideoNetType() {
        return receiveVideoNetType;
    }

    public void setReceiveVideoNetType(int receiveVideoNetType) {
        this.receiveVideoNetType = receiveVideoNetType;
    }


    public String getMediaShareTitle() {
        return mediaShareTitle;
    }

    public void setMediaShareTitle(String mediaShareTitle) {
        this.mediaShareTitle = mediaShareTitle;
    }


    public String getVncShareTitle() {
        return vncShareTitle;
    }

    public void setVncShareTitle(String vncShareTitle) {
        this.vncShareTitle = vncShareTitle;
    }

    public boolean isBroadcastAudioAtOnce() {
        return broadcastAudioAtOnce;
    }

    public void setBroadcastAudioAtOnce(boolean broadcastAudioAtOnce) {
        this.broadcastAudioAtOnce = broadcastAudioAtOnce;
    }


    public boolean isBroadcastVideoAtOnce() {
        return broadcastVideoAtOnce;
    }

    public void setBroadcastVideoAtOnce(boolean broadcastVideoAtOnce) {
        this.broadcastVideoAtOnce = broadcastVideoAtOnce;
    }

    public boolean isNoDisturbing() {
        return noDisturbing;
    }

    public void setNoDisturbing(boolean noDisturbing) {
        this.noDisturbing = noDisturbing;
    }

    public boolean isHorFlip() {
        return horFlip;
    }

    public void setHorFlip(boolean horFlip) {
        this.horFlip = horFlip;
    }

    public boolean isHowlCheck() {
        return howlCheck;
    }

    public void setHowlCheck(boolean howlCheck) {
        this.howlCheck = howlCheck;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    public void setBeautyLevel(int beautyLevel) {
        this.beautyLevel = beautyLevel;
    }
}
