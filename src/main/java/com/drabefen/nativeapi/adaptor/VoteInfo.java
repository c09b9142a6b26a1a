/*
 * Vote record: voteId and voteName can only be read, while startTime, giveUp and vote can only be
 * written, so the local user's state is set on an existing record without being read back through
 * this class.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * 投票信息
 */
public class VoteInfo {
    private long voteId;                // 投票ID
    private String voteName;            // 投票名称
    private long startTime;             // 开始时间（本地毫秒）
    private boolean giveUp;             // 本地用户是否已弃权
    private boolean vote;               // 本地用户是否已投票

    public long getVoteId() {
        return voteId;
    }

    public String getVoteName() {
        return voteName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setGiveUp(boolean giveUp) {
        this.giveUp = giveUp;
    }

    public void setVote(boolean vote) {
        this.vote = vote;
    }
}
