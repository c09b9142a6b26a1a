/*
 * Invitation record filled in through setters. Of its four fields, only inviteCode has a getter,
 * so force, roomCompanyId and inviter can be set but not read back through this class.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * 邀请信息
 */
public class InviteData {
    private boolean force;              // 是否强制邀请
    private int roomCompanyId;          // 会议室所属企业ID
    private long inviteCode;            // 会议邀请码
    private Inviter inviter;            // 邀请人

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setRoomCompanyId(int roomCompanyId) {
        this.roomCompanyId = roomCompanyId;
    }

    public long getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(long inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setInviter(Inviter inviter) {
        this.inviter = inviter;
    }
}
