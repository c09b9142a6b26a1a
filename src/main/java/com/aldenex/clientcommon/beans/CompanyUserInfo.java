/*
 * A contact in an organisation tree that implements IOrgNode with userId as its node id, its
 * equality key and its hash. It is a plain bean filled through setters; getName picks a display
 * label, and updateNode refreshes only meetingState from a newer copy of the same contact.
 */
package com.aldenex.clientcommon.beans;

import android.text.TextUtils;

public class CompanyUserInfo implements IOrgNode {

    /**
     * 排序
     */
    private int sorting;
    private int depId;
    //昵称
    private String displayName;

    //用户id
    private long userId;
    //平台中用户的唯一标识
    private String userName;

    /**
     * 当前是否在会议中
     */
    private int meetingState;

    public int getSorting() {
        return sorting;
    }

    public void setSorting(int sorting) {
        this.sorting = sorting;
    }

    public int getDepId() {
        return depId;
    }

    public void setDepId(int depId) {
        this.depId = depId;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Falls back in order: displayName, then userName, then userId as a decimal string;
     * TextUtils.isEmpty treats both null and "" as missing, so with both names empty and userId 42
     * the result is "42".
     */
    public String getName(){
        if(!TextUtils.isEmpty(displayName)){
            return displayName;
        }
        if(!TextUtils.isEmpty(userName)){
            return userName;
        }
        return new StringBuffer().append(userId).toString();
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Despite the "is" prefix, this returns the raw int stored by setMeetingState, not a boolean.
     */
    public int isMeetingState() {
        return meetingState;
    }

    public void setMeetingState(int meetingState) {
        this.meetingState = meetingState;
    }


    @Override
    public long getId() {
        return userId;
    }

    @Override
    public void updateNode(IOrgNode node) {
        // Copies only meetingState; every other field keeps its current value. The node must be a
        // CompanyUserInfo, or the cast throws ClassCastException.
        meetingState = ((CompanyUserInfo)node).meetingState;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits of userId into the low 32, the same way Long.hashCode does, so it
        // agrees with equals, which compares only userId; for example, (1L << 32) | 3 hashes to 1
        // ^ 3 = 2.
        return (int) (userId ^ (userId >>> 32));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // The exact-class check means an instance of a subclass never equals an instance of this
        // class, even when userId matches.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CompanyUserInfo other = (CompanyUserInfo) obj;
        if (this == other) {
            return  true;
        }
        // Two contacts with the same userId are equal even if their names, department or meeting
        // state differ.
        if (userId == other.getUserId()) {
            return true;
        }
        return false;
    }
}
