/*
 * Turns meeting events into calls on each registered MeetingModelListener. Each notify method
 * wraps the call in a lambda and hands it to notifyObserver, which posts it through
 * MeetingModule.postRunnable, so listeners are called later rather than inside the notify call.
 * The list it walks is the one MeetingModel owns and passes in, read when the posted runnable
 * runs. A few methods reshape data first: user arrays become id lists, a record-state byte becomes
 * a boolean, and subtitle fields become a MeetingRoomSubtitle.
 */
package com.ixrodor.meeting.modules;

import android.util.Log;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.MeetingRoomSubtitle;
import com.ixrodor.meeting.listeners.MeetingModelListener;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItemResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MeetingModelNotifier {
    private static final String TAG = "MeetingModelNotify";
    /**
     * The same instance as MeetingModel's list, not a copy, so registrations made there show up
     * here.
     */
    private CopyOnWriteArrayList<MeetingModelListener> listeners;

    public MeetingModelNotifier(CopyOnWriteArrayList<MeetingModelListener> listeners) {
        this.listeners = listeners;
    }

    /**
     * Arguments are captured by reference in the lambda, so a mutable object passed in is read
     * when listeners run, not when the notify method is called.
     */
    private void notifyObserver(Notify n) {
        MeetingModule.getInstance().postRunnable(() -> {
            // Iterates a snapshot, so a listener added while this loop runs is not called for this
            // event.
            for (MeetingModelListener listener : listeners) {
                n.notify(listener);
            }
        });
    }

    public void notifyMeetingRename(String meetingName) {
        notifyObserver((listener) -> listener.onMeetingRename(meetingName));
    }

    public void notifyMeetingRoomClosed(int reason) {
        notifyObserver((listener) -> listener.onMeetingRoomClosed(reason));
    }

    public void notifyMainSpeakerChanged(BaseUser speaker) {
        notifyObserver((listener) -> listener.onMainSpeakerChanged(speaker));
    }

    public void notifyUserEnter(RoomUserInfo[] users) {
        // A null or empty array is logged, and no listener is notified.
        if (users == null || users.length == 0) {
            Log.w(TAG, "notifyUserEnter: 0 user");
            return;
        }

        final List<Long> usList = new ArrayList<>();
        for (RoomUserInfo u : users) {
            // Null entries are skipped, so the list can be shorter than the array; three entries
            // with one null give two ids. An array holding only nulls still notifies listeners,
            // with an empty list.
            if (u != null) {
                usList.add(u.dwUserID);
            }
        }

        notifyObserver((listener) -> listener.onUserEnter(usList));
    }

    public void notifyUserLeave(BaseUser user) {
        notifyObserver((listener) -> listener.onUserLeave(user));
    }

    public void notifyUserKicked(long granterId) {
        notifyObserver((listener) -> listener.onUserKicked(granterId));
    }

    public void notifyStartQuickRollCall(long userId, String content, long rollCallType) {
        notifyObserver((listener) -> listener.onStartQuickRollCall(userId, content, rollCallType));
    }

    public void notifyStopQuickRollCall(long rollCallId, String content) {
        notifyObserver((listener) -> listener.onStopQuickRollCall(rollCallId, content));
    }

    public void notifyRoomLockStateChanged(boolean isRoomLock) {
        notifyObserver((listener) -> listener.onRoomLockStateChanged(isRoomLock));
    }

    public void notifyCloudRecordStateChanged(byte recordState) {
        // 2: server recording
        final boolean isRecording = (recordState == 2);
        // A value of 2 gives true; 0 and every other byte give false.
        notifyObserver((listener) -> listener.onCloudRecordStateChanged(isRecording));
    }

    public void notifyMeetingChar(int type,
                                  int align,
                                  String content,
                                  int rollTime,
                                  int fontColor,
                                  int fontSize) {
        // Only display fields are set; the user list and duration stay at the builder's defaults.
        MeetingRoomSubtitle mc = new MeetingRoomSubtitle.Builder()
                .align(align)
                .type(type)
                .content(content)
                .rollTime(rollTime)
                .setTextColor(fontColor)
                .setTextSize(fontSize)
                .build();
        notifyObserver((listener) -> listener.onReceiveMeetingSubtitles(mc));
    }

    public void notifyMeetingCharClose() {
        notifyObserver((listener) -> listener.onMeetingSubtitlesClose());
    }

    public void notifyVoiceIncentiveStateChanged(boolean enable) {
        notifyObserver((listener) -> listener.onVoiceIncentiveStateChanged(enable));
    }

    public void notifyStartVote(long voteId, VoteInfo voteInfo) {
        notifyObserver((listener) -> listener.onReceiveVote(voteId, voteInfo));
    }

    public void notifyStopVote(long userId, long voteId) {
        // The arguments are swapped: listeners receive voteId first and then userId.
        notifyObserver((listener) -> listener.onStopVote(voteId, userId));
    }

    public void notifyCloseVote(long userId, long voteId) {
        // Same swap as notifyStopVote: voteId first, then userId.
        notifyObserver((listener) -> listener.onCloseVote(voteId, userId));
    }

    public void notifyBrdVoteResult(long voteId, VoteInfo voteInfo) {
        notifyObserver((listener) -> listener.onBroadcastVoteResult(voteId, voteInfo));
    }

    public void notifyVoteResult(long userId, long voteId, boolean success, VoteItemResult[] result) {
        // voteId and userId are swapped here too, before success and result.
        notifyObserver((listener) -> listener.onReceiveVoteResult(voteId, userId, success, result));
    }

    public void notifyReceiveSystemMsg(int type, String data) {
        notifyObserver((listener) -> listener.onReceiveSystemMsg(type, data));
    }

    /**
     * A single-method callback, so each notify method can pass a lambda to notifyObserver.
     */
    private interface Notify {
        void notify(MeetingModelListener listener);
    }
}
