/*
 * Share tab that carries one vote record; the type is fixed to vote in the constructor, and the
 * vote record starts null.
 */
package com.ixrodor.meeting.entities;

import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VoteInfo;

/**
 * 投票bean
 */
public class VoteShareBean extends BaseShareBean {

    private VoteInfo voteInfo;

    public VoteShareBean() {
        setType(RoomWndState.DataType.DATA_TYPE_VOTE);
    }

    public VoteInfo getVoteInfo() {
        return voteInfo;
    }

    public void setVoteInfo(VoteInfo voteInfo) {
        this.voteInfo = voteInfo;
    }
}
