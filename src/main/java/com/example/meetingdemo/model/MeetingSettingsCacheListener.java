/*
 * Each settings change is copied first into the shared in-memory cache, then into a settings store
 * built from the given context; keys must match exactly, and any other key is ignored.
 */
package com.example.meetingdemo.model;

import android.content.Context;

import com.example.meetingdemo.callback.OnSettingsChangedListener;

public class MeetingSettingsCacheListener implements OnSettingsChangedListener {
    private final AppCache appCache = AppCache.getInstance();
    private final MeetingSettings localCache;

    public MeetingSettingsCacheListener(Context context) {
        localCache = new MeetingSettings(context);
    }

    @Override
    public void onSettingsChanged(String key, Object value) {
        // 1. 同步到全局缓存 (内存级)
        // 2. 同步到磁盘
        switch (key) {
            case "capture_flip":
                // The value must be a Boolean here; any other type makes the cast throw.
                appCache.setHorFlip((Boolean) value);
                localCache.setHorFlip((Boolean) value);
                break;
            case "BEAUTY_LEVEL":
                appCache.setBeautyLevel((Integer) value);
                localCache.setBeautyLevel((Integer) value);
                break;
            case "AUDIO_DATA":
                // This key is written only to the context-backed store, not to the in-memory
                // cache.
                localCache.setWriteAudioData((Boolean) value);
                break;
        }
    }
}
