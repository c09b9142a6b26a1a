/*
 * Shows a one-item menu whose item leaves the meeting. Outside a room it sets an OK result
 * carrying a "respond" text and finishes the activity. Inside a room it tells the SDK's meeting
 * manager to exit and then emits the event if one is registered; the activity is not finished
 * here.
 */
package com.example.meetingdemo.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.drabefen.base.sdk.SdkManager;
import com.drabefen.base.sdk.meeting.MeetingManager;
import com.example.meetingdemo.R;
import com.example.meetingdemo.callback.ExtraEvent;

/**
 * The meeting page's "more" menu. Its entry leaves the meeting, which the host app hears of
 * through the ExtraEvent as "leaveMeeting" with the room's id. Without a room it only finishes the
 * page with its "respond" result.
 */
public class MeetingMoreMenuContainer {

    /**
     * Static, so one registration serves every menu instance; while it is null the leave happens
     * with no event.
     */
    private static ExtraEvent extraEvent;

    private final Activity activity;
    private final boolean inRoom;

    public MeetingMoreMenuContainer(Activity activity, boolean inRoom) {
        this.activity = activity;
        this.inRoom = inRoom;
    }

    public static void SetExtraEvent(ExtraEvent event) {
        extraEvent = event;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setItems(new CharSequence[]{activity.getString(R.string.meeting_leave)}, (dialog, which) -> leaveMeeting())
                .show();
    }

    private void leaveMeeting() {
        if (!inRoom) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("respond", activity.getString(R.string.meeting_no_room)));
            activity.finish();
            return;
        }
        MeetingManager meetingManager = SdkManager.getInstance().queryManager("meeting");
        // Read before exitMeeting, so the emitted id is the one read while still in the room.
        long roomId = meetingManager.getRoomInfo().dwRoomID;
        meetingManager.exitMeeting();
        if (extraEvent != null) {
            extraEvent.emit("leaveMeeting", roomId);
        }
    }
}
