/*
 * Gives every manager subclass access to the shared MeetingModule singleton instance.
 */
package com.drabefen.base.sdk.base;

import com.ixrodor.meeting.MeetingModule;

public abstract class BaseManager {

    public MeetingModule getMeetingModule() {
        return MeetingModule.getInstance();
    }
}
