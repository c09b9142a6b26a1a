/*
 * Holds an instant meeting's name and invite code, both kept as strings.
 */
package com.drabefen.sdk.repository.bean;

/**
 * 即时会议
 */
public class InstantMeetingInfo {
    private String meetingName;
    private String inviteCode;

    public String getMeetingName() {
        return meetingName;
    }

    public String getInviteCode() {
        return inviteCode;
    }
}
