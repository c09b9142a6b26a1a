/*
 * Builds the meeting page and uses two boolean intent extras to decide whether it is in a room. In
 * a room it prepares audio, starts the meeting room, registers a room listener and a user
 * listener, and fills in the room name and participant list. The user listener redraws the list on
 * the main thread on each change. A room close and onDestroy both call removeListeners, which
 * takes effect only once.
 */
package com.example.meetingdemo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.drabefen.base.sdk.SdkManager;
import com.drabefen.base.sdk.audio.AudioManager;
import com.drabefen.base.sdk.meeting.MeetingManager;
import com.drabefen.base.sdk.user.UserManager;
import com.example.meetingdemo.R;
import com.example.meetingdemo.presenter.MeetingMoreMenuContainer;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.listeners.MeetingModelListener;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;

/**
 * The meeting page: starts the meeting room, shows its name and participants, and leaves through
 * the "more" menu. When the room closes it finishes with a result whose "respond" tells why.
 * Opened after a login without a room, it starts no meeting and its menu only finishes it.
 */
public class MobileMeetingActivity extends Activity {

    /**
     * Set only in a room; whether it is null tells removeListeners whether listeners are still
     * registered.
     */
    private MeetingManager meetingManager;
    private UserManager userManager;
    private TextView participantsView;

    private final MeetingModelListener meetingListener = new MeetingModelListener() {
        @Override
        public void onMeetingRoomClosed(int reasonCode) {
            // The room's managers go with the room: drop the listeners now, not in onDestroy.
            removeListeners();
            // The close reason code is formatted into the string resource used for the respond
            // extra.
            setResult(RESULT_OK, new Intent().putExtra("respond", getString(R.string.meeting_closed, reasonCode)));
            finish();
        }
    };

    // 1 add, 2 batch add, 4 remove, 8 user info
    private final UserModelListenerImpl userListener =
            new UserModelListenerImpl(1 | 2 | 4 | 8, UserModelListenerImpl.ThreadMode.MAIN) {
                @Override
                public void onUserChanged(int updateType, BaseUser user) {
                    // Redraws the whole list on any change rather than applying only the changed
                    // user.
                    showParticipants();
                }

                @Override
                public void onBatchUserChanged(int updateType, BaseUser[] users) {
                    showParticipants();
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_meeting);
        participantsView = findViewById(R.id.meeting_participants);
        // Either extra being true counts as being in a room; if both are missing or false, the
        // managers stay null and every SDK call is skipped.
        boolean inRoom = getIntent().getBooleanExtra("EXTRA_ANONYMOUS_LOGIN", false)
                || getIntent().getBooleanExtra("EXTRA_ANONYMOUS_LOGIN_WITH_ROOMID", false);
        if (inRoom) {
            SdkManager sdkManager = SdkManager.getInstance();
            AudioManager audioManager = sdkManager.queryManager("audio");
            meetingManager = sdkManager.queryManager("meeting");
            userManager = sdkManager.queryManager("user");

            audioManager.initAudioRes(this);
            meetingManager.startMeetingRoom();
            meetingManager.addEventListener(meetingListener);
            userManager.addEventListener(userListener);

            ((TextView) findViewById(R.id.meeting_room_name)).setText(meetingManager.getRoomInfo().strRoomName);
            // Draws the list once now rather than waiting for the first user change.
            showParticipants();
        }
        // The menu is built in both cases; inRoom tells it whether to exit a meeting or only
        // finish the page.
        MeetingMoreMenuContainer moreMenu = new MeetingMoreMenuContainer(this, inRoom);
        findViewById(R.id.meeting_more).setOnClickListener(v -> moreMenu.show());
    }

    /**
     * Only reached in a room, where userManager is set. Each nickname gets a trailing newline and
     * trim drops the last one, so users Ann and Bo give two lines with no blank line after them,
     * and no users give empty text.
     */
    private void showParticipants() {
        StringBuilder names = new StringBuilder();
        for (BaseUser user : userManager.getAllUsers()) {
            names.append(user.getNickName()).append('\n');
        }
        participantsView.setText(names.toString().trim());
    }

    private void removeListeners() {
        // meetingManager doubles as the registered flag: setting it to null makes the second call,
        // after a room close or in onDestroy, do nothing.
        if (meetingManager != null) {
            meetingManager.removeEventListener(meetingListener);
            userManager.removeEventListener(userListener);
            meetingManager = null;
        }
    }

    @Override
    protected void onDestroy() {
        removeListeners();
        super.onDestroy();
    }
}
