/*
 * Immutable set of values passed when joining a meeting: invite code, user name, password, node id
 * and an anonymous flag, all fixed by the constructor and read back through getters.
 */
package com.drabefen.sdk.open.pojo;

public class JoinMeetingParam {

    private long inviteCode;
    private String userName;
    private String password;
    private String nodeId;
    private boolean isAnonymous;

    public JoinMeetingParam(long inviteCode, String userName, String password) {
        // The three-argument form delegates with an empty node id and isAnonymous set to false, so
        // a plain join needs only the code, name and password.
        this(inviteCode, userName, password, "", false);
    }

    public JoinMeetingParam(long inviteCode, String userName, String password, String nodeId,
                            boolean isAnonymous) {
        this.inviteCode = inviteCode;
        this.userName = userName;
        this.password = password;
        this.nodeId = nodeId;
        this.isAnonymous = isAnonymous;
    }

    public long getInviteCode() {
        return inviteCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getNodeId() {
        return nodeId;
    }

    public boolean isAnonymous() {
        return isAnonymous;
    }
}
