/*
 * Holds the user ID and terminal number as strings. With no setters or constructor, the fields are
 * set only by reflection, such as JSON parsing.
 */
package com.drabefen.sdk.repository.bean;

/**
 * 终端激活的结果：终端的用户 ID 和终端号
 */
public class ActiveDeviceModel {
    private String userId;
    private String terminalNumber;

    public String getUserId() {
        return userId;
    }

    public String getTerminalNumber() {
        return terminalNumber;
    }
}
