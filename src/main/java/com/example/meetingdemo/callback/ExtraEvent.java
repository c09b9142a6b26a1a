/*
 * Receives a named event with a payload of any type, as MeetingMoreMenuContainer emits it.
 */
package com.example.meetingdemo.callback;

/**
 * An event of the meeting page that the host app hears about (HSTModule fires it to JS as "HSTEvent").
 */
public interface ExtraEvent {

    void emit(String name, Object data);
}
