/*
 * A singleton that stores nothing itself: each setter writes straight through to the GlobalConfig
 * singleton and keeps no copy.
 */
package com.example.meetingdemo.model;

import com.ixrodor.meeting.GlobalConfig;

/**
 * The app's in-memory settings: the meeting layer's GlobalConfig, which the meeting reads.
 */
public class AppCache {

    private static final AppCache INSTANCE = new AppCache();

    public static AppCache getInstance() {
        return INSTANCE;
    }

    public void setHorFlip(boolean horFlip) {
        GlobalConfig.getInstance().setHorFlip(horFlip);
    }

    public void setBeautyLevel(int beautyLevel) {
        GlobalConfig.getInstance().setBeautyLevel(beautyLevel);
    }
}
