/*
 * Maps a meeting-entry progress step to a localized status string. Steps 0 through 10 each have
 * their own resource; any other value, such as -1 or 11, gets the generic entering_meeting text.
 */
package com.drabefen.sdk.utils;

import android.content.Context;

import com.example.meetingdemo.R;

public class JoinUtils {

    /**
     * The progress value serves only as a lookup key; this method does not check the order of
     * steps or how far apart they are.
     */
    public static String getEnterMeetingProgress(Context context, int progress) {
        String progressInfo;
        // The cases differ only in the resource they read, so a new step needs both a string
        // resource and a case here.
        switch (progress) {
            case 0:
                progressInfo = context.getString(R.string.join_activity_enter_progress0);
                break;
            case 1:
                progressInfo = context.getString(R.string.join_activity_enter_progress1);
                break;
            case 2:
                progressInfo = context.getString(R.string.join_activity_enter_progress2);
                break;
            case 3:
                progressInfo = context.getString(R.string.join_activity_enter_progress3);
                break;
            case 4:
                progressInfo = context.getString(R.string.join_activity_enter_progress4);
                break;
            case 5:
                progressInfo = context.getString(R.string.join_activity_enter_progress5);
                break;
            case 6:
                progressInfo = context.getString(R.string.join_activity_enter_progress6);
                break;
            case 7:
                progressInfo = context.getString(R.string.join_activity_enter_progress7);
                break;
            case 8:
                progressInfo = context.getString(R.string.join_activity_enter_progress8);
                break;
            case 9:
                progressInfo = context.getString(R.string.join_activity_enter_progress9);
                break;
            case 10:
                progressInfo = context.getString(R.string.join_activity_enter_progress10);
                break;
            // Out-of-range values are neither logged nor reported; they quietly get the generic
            // text.
            default:
                progressInfo = context.getString(R.string.entering_meeting);
                break;
        }
        return progressInfo;
    }

}
