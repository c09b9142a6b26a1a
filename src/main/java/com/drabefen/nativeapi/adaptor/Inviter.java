/*
 * Inviter details attached to an InviteData through setInviter; the class has setters only, so
 * userId, userName and terminal cannot be read back through it.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * 邀请人
 */
public class Inviter {
    private long userId;                // 用户ID
    private String userName;            // 用户名
    private String terminal;            // 终端类型

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }
}
