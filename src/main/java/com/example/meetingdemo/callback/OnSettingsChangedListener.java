/*
 * Receives the changed setting's key and its new value of any type.
 */
package com.example.meetingdemo.callback;

/**
 * A meeting setting changed.
 */
public interface OnSettingsChangedListener {

    void onSettingsChanged(String key, Object value);
}
