/*
 * Persists settings in a private SharedPreferences file. Each setter opens its own editor and
 * calls apply, which updates memory at once and writes to disk in the background, so a failed
 * write is not reported to the caller.
 */
package com.example.meetingdemo.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The meeting settings kept on disk, in the SharedPreferences file "meeting_settings", under the
 * settings' own keys.
 */
public class MeetingSettings {

    private final SharedPreferences preferences;

    public MeetingSettings(Context context) {
        preferences = context.getSharedPreferences("meeting_settings", Context.MODE_PRIVATE);
    }

    public void setHorFlip(boolean horFlip) {
        preferences.edit().putBoolean("capture_flip", horFlip).apply();
    }

    public void setBeautyLevel(int beautyLevel) {
        preferences.edit().putInt("BEAUTY_LEVEL", beautyLevel).apply();
    }

    public void setWriteAudioData(boolean writeAudioData) {
        preferences.edit().putBoolean("AUDIO_DATA", writeAudioData).apply();
    }
}
