/*
 * Turns a room start-up step number into the SDK's progress text, using the Context that
 * SdkMeetingEntrance holds.
 */
package com.example.meetingdemo.login;

import com.drabefen.sdk.SdkMeetingEntrance;
import com.drabefen.sdk.utils.JoinUtils;

public class LoginStateUtil {

    /**
     * @return the SDK's progress text for a room start-up state
     */
    public static String convertStateToString(int state) {
        return JoinUtils.getEnterMeetingProgress(SdkMeetingEntrance.getInstance().getContext(), state);
    }
}
