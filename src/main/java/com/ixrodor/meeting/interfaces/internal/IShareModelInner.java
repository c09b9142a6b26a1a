/*
 * Extends the public share interface with internal hooks for AV-share local rendering, VNC and
 * media share state per user, share tabs, session state and vote events, all driven by the caller.
 */
package com.ixrodor.meeting.interfaces.internal;

import android.view.SurfaceView;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.SessionState;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VoteInfo;

public interface IShareModelInner extends IShareModel {
    void handleAVShareSurfaceChanged();

    void updateVncShareAudioState(BaseUser shareUser);

    /**
     * Returns a single long id for the given native data type.
     */
    long getFirstShareIdByType(RoomWndState.DataType dataType);

    void removeLocalRender();

    void startAvShareLocalRender(SurfaceView surfaceView);

    /**
     * Unlike startAvShareLocalRender, this returns a boolean result.
     */
    boolean stopAvShareLocalRender();

    boolean isAvSharing();

    RoomWndState.DataBlock[] getShareDataBlock();

    int syncAvShareData();

    void updateMediaShareState(BaseUser user);

    void updateVncShareState(BaseUser user);

    void onShareTabSwitched(long flowData);

    void onSessionStateChanged(SessionState state);

    void onVoteStarted(long startId, VoteInfo info);

    void onVoteClosed(long userId, long voteId);

    void onVoteStopped(long voteId, long userId);

    /**
     * Overload of onVoteClosed that takes only the vote id; the other form takes a user id first.
     */
    void onVoteClosed(long voteId);

    void setWhiteBoardFolderPath(String whiteBoardFolderPath);
}
