/*
 * Holds one user as a node of an organization tree, identified by userId alone. getId returns
 * userId, and equals and hashCode both depend only on userId, so two instances for the same user
 * with different names or departments are treated as the same entry in sets and maps. updateNode
 * refreshes meetingState from another node for the same user.
 */
package com.drabefen.sdk.repository.bean;

public class CompanyUserInfo implements IOrgNode {

    private int depId;
    private int sorting;
    private String displayName;
    private long userId;
    private String userName;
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
        // Only meetingState is copied. The cast throws ClassCastException when node is a different
        // IOrgNode implementation, and a null node throws NullPointerException.
        meetingState = ((CompanyUserInfo)node).meetingState;
    }

    @Override
    public int hashCode() {
        // Folds the upper 32 bits into the lower ones, matching Long.hashCode, so equal userIds
        // give equal hashes as equals requires.
        return (int) (userId ^ (userId >>> 32));
    }

    @Override
    public boolean equals(Object object) {
        if (null == object) {
            return false;
        }
        // The exact class comparison means a subclass instance never equals a CompanyUserInfo.
        if (getClass() != object.getClass()) {
            return false;
        } else {
            CompanyUserInfo other = (CompanyUserInfo) object;
            if (this == object) {
                return true;
            }
            return this.userId == other.getUserId();
        }
    }

}
