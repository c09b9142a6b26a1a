/*
 * Holds the room ID, name and owning company ID; companyId stays 0 when the response omits it.
 */
package com.drabefen.sdk.repository.bean;

/**
 * 入会前查询到的会议室信息（会议室信息接口的 roomInfo）
 */
public class PreRoomInfo {
    private String roomId;
    private String roomName;
    private int companyId;

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getCompanyId() {
        return companyId;
    }
}
